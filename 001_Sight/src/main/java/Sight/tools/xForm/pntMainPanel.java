package Sight.tools.xForm;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Panel of pntForm. Inside a scroll pane it takes the width of the viewport, so the form
 * elements are laid out to the visible width and only scroll vertically.
 */
class pntMainPanel extends JPanel implements Scrollable {
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
    return 16;
  }

  public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
    // A page step scrolls by one visible height.
    return visible.height;
  }

  /**
   * True lets the viewport set this panel's width, so no horizontal scroll bar appears and the
   * layout wraps to the visible width.
   */
  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }
}
