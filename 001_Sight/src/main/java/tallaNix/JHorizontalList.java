package tallaNix;

import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A list of values shown in one row, a gap after each.
 */
public class JHorizontalList extends JList {
  public JHorizontalList() {
    // HORIZONTAL_WRAP with a single visible row lays the values out left to right in one row
    // instead of a column.
    setLayoutOrientation(HORIZONTAL_WRAP);
    setVisibleRowCount(1);
    setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        JComponent c = (JComponent) super.getListCellRendererComponent(list, value, index, selected, focus);
        // The empty 10 pixel right border is the gap after each value. It is set on every call
        // because the renderer hands back the same component each time.
        c.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        return c;
      }
    });
  }

  /** Shows the values; null shows none. */
  public void setList(String[] values) {
    setListData(values == null ? new String[0] : values);
  }
}
