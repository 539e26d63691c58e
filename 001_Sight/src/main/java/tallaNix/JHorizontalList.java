package tallaNix;

import javax.swing.JList;

/**
 * A list of values shown in one row.
 */
public class JHorizontalList extends JList {
  public JHorizontalList() {
    setLayoutOrientation(HORIZONTAL_WRAP);
    setVisibleRowCount(1);
  }

  /** Shows the values; null shows none. */
  public void setList(String[] values) {
    setListData(values == null ? new String[0] : values);
  }
}
