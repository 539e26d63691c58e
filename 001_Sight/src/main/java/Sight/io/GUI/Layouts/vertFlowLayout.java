/*
 * Stacks a container's visible components in one column, each as tall as its preferred height and
 * stretched across the container's width, with fixed gaps around and between them; the minimum
 * size is the same as the preferred size.
 */
package Sight.io.GUI.Layouts;

public class vertFlowLayout extends java.awt.FlowLayout {

  int h_gap=4;
  int v_gap=4;

  public java.awt.Dimension preferredLayoutSize(java.awt.Container target) {
    int nc=target.getComponentCount();
    java.awt.Insets insets=target.getInsets();
    // Height starts with the insets and a gap above and below; each visible component adds its
    // height, and one gap is added per component, visible or not.
    int ht=insets.top+insets.bottom+2*v_gap;
    int w=-1;

    for (int i=0; i<nc; i++) {
      java.awt.Component m=target.getComponent(i);

      if (m.isVisible()) {
        java.awt.Dimension d=m.getPreferredSize();

        if (w<d.width) {
          w=d.width;
        }

        ht+=d.height;
      }
    }

    return new java.awt.Dimension(w+insets.left+insets.right+h_gap*2,
                                  ht+nc*v_gap);
  }

  public java.awt.Dimension minimumLayoutSize(java.awt.Container target) {
    return preferredLayoutSize(target);
  }

  /**
   *  Stacks the visible components top to bottom, each stretched to the
   *  container's width.
   */
  public final void layoutContainer(java.awt.Container target) {
    int nc=target.getComponentCount();
    preferredLayoutSize(target);

    int width=target.getWidth()-2*h_gap;

    int y=v_gap;

    for (int i=0; i<nc; i++) {
      java.awt.Component m=target.getComponent(i);

      if (m.isVisible()) {
        java.awt.Dimension d=m.getPreferredSize();
        m.setSize(width, d.height);

        m.setLocation(h_gap, y);
        y+=v_gap+d.height;
      }
    }
  }
}
