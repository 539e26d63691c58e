/*
 * A white row panel showing two labels side by side in the default 12-point Dialog font, the
 * second label in blue.
 */
package Sight.tools.Team;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

class TreeCell extends JPanel {
     public static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
    public myL1 L1 = new myL1();
    public JLabel L2 = new JLabel();
    /**
     * One FlowLayout, with a 5-pixel horizontal gap and no vertical gap, created by the first
     * TreeCell and shared by all later ones.
     */
    static FlowLayout flowLayout = null;

    public TreeCell() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        if (flowLayout == null) {
            flowLayout = new FlowLayout();
            flowLayout.setHgap(5);
            flowLayout.setVgap(0);
        }
        L1.setFont(defaultFont);
        L2.setFont(defaultFont);
        L2.setForeground(Color.blue);
        this.setLayout(flowLayout);
        this.setBackground(Color.white);
        this.add(L1, null);
        this.add(L2, null);
    }
}
