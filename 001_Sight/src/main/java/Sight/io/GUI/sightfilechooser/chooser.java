/*
 * Draws a scrollable list of one folder's files, or of the file system roots when the folder is
 * null, and handles hover, clicks and selection. getFileList builds the sorted files array, which
 * painting and sizing build on first use. setCurrentFolder tells the parent frame and then
 * rebuilds the list. A parent frame must be set before the list is built.
 */
package Sight.io.GUI.sightfilechooser;

import Sight.Agents.util.Pind;
import Sight.tools.xCreator.Options;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.metal.MetalIconFactory;

public class chooser
    extends JComponent {
  frame parent = null;

  public chooser() {
    try {
      // The icons are static and shared, so they load only while one of the first three is unset;
      // if the icon factory throws, every icon falls back to one image from Pind.
      if (folderIcon == null || javaIcon == null || classIcon == null) {
        try {
          folderIcon = MetalIconFactory.
              getTreeFolderIcon();
          javaIcon = MetalIconFactory.getTreeLeafIcon();
          classIcon = MetalIconFactory.
              getTreeComputerIcon();

          htmlIcon = MetalIconFactory.
              getTreeFloppyDriveIcon();
          rootIcon = MetalIconFactory.
              getTreeHardDriveIcon();
        }
        catch (Exception exc) { // fall back to a single icon for everything
          Pind.loadIcons();
          ImageIcon icon=Pind.icons[0];

          rootIcon=htmlIcon=classIcon=javaIcon=folderIcon=icon;
        }

      }

      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Null means the roots are listed instead of a folder's contents.
   */
  File current = new File(Options.defaultWorkFolder);
  public record_[] files = null;

  protected void getFileList() {
    int i = 0;
    SortedSet fs = new TreeSet();

    if (current != null) {
      File[] fl = current.listFiles();

      if (fl != null) {
        for (i = 0; i < fl.length; i++) {
          // Only folder contents pass the filter; every root is listed and named by its absolute
          // path.
          if (fileFilter == null || fileFilter.accept(fl[i]))
            fs.add(new record_(fl[i]));
        }
      }
    }
    else {
      File[] fl = File.listRoots();
      for (i = 0; i < fl.length; i++) {
        fs.add(new record_(fl[i],fl[i].getAbsolutePath(),true));
      }
    }
    record_[] rt = new record_[fs.size()];
    Iterator iter = fs.iterator();
    i = 0;
    while (iter.hasNext()) {
      rt[i++] = (record_) iter.next();
    }
    files = rt;
    // Each rebuild changes the row count, so the size is revalidated and the scroll returns to the
    // top.
    revalidate();
    parent.jScroll.getVerticalScrollBar().setValue(0);
  }

  /**
   * Pixels by which highlights and icons sit below the row's top, also trimmed from the highlight
   * width.
   */
  static int selectionShift = 3;
  /**
   * Holds a Dimension for reuse; paintComponent or getPreferredSize takes it and clears the field,
   * so one object is never handed out twice.
   */
  Dimension freeDimension = null;
  Rectangle freeRect = null;
  private Color selectedBackground = Color.blue.darker();
  private boolean multipleSelectionEnabled;
  private Color selectedForeground;
  private boolean folderSelectionEnabled;
  private FileFilter fileFilter;

  /**
   * Draws the visible rows: icon and name, with focus and selection highlights.
   */
  protected void paintComponent(Graphics g) {
    g.setFont(getFont());
    if (files == null)
      getFileList();

    Dimension size;
    if (freeDimension != null) {
      size = freeDimension;
      freeDimension = null;
    }
    else
      size = new Dimension();

    size = getSize(size);
    Rectangle visible = getVisibleRect();
    FontMetrics f = getFontMetrics(g.getFont());
    int h = f.getHeight();
    LH = h;
    // Only rows in the visible rectangle are painted, and y is the baseline of the first one; with
    // h = 15 and visible.y = 40, painting starts at row 2 with y = 15 - 10 + 40 = 45, the bottom
    // of that row.
    int y = h - visible.y % h;
    int x = 10;
    int xF = 2 * (h - selectionShift);

    int paintFrom = visible.y / h, paintTo = (visible.y + visible.height) / h;
    y += visible.y;

    // The last row is clamped to the list, so an empty list paints nothing.
    if (paintTo > files.length - 1)
      paintTo = files.length - 1;
    if (paintFrom < 0)
      paintFrom = 0;

    for (int i = paintFrom; i <= paintTo; i++) {
      if (i == focused) {
        g.setColor(focusedColor);
        g.fillRect(0, y - h + selectionShift, size.width - selectionShift, h);
        g.setColor(this.getForeground());
      }

      if (files[i].icon != null) {
        files[i].icon.paintIcon(this, g, x, y - h + selectionShift);
        g.setColor(this.getForeground());
      }

      // The selection band is drawn after the icon but starts just left of the name, so the icon
      // keeps its background.
      if (files[i].selected) {
        g.setColor(selectedBackground);
        g.fillRect(xF + x - selectionShift, y - h + selectionShift,
                   size.width - selectionShift, h);
        g.setColor(selectedForeground);
        g.drawString(files[i].name, xF + x, y);
        g.setColor(this.getForeground());
      }
      else {
        g.drawString(files[i].name, xF + x, y);
      }
      y += h;
    }
    freeDimension = size;
  }

  private void jbInit() throws Exception {
    this.setBackground(UIManager.getColor("TextArea.background"));
    this.setFont(new Font("Dialog", 0, 12));
    this.addMouseListener(new MouseAdapter() {
      public void mouseExited(MouseEvent e) {
        this_mouseExited(e);
      }
    });

    this.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        this_mouseMoved(e);
      }
    });

    this.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        this_mouseClicked(e);
      }
    });

  }

  /**
   * Preferred size: at least 100 wide or the widest name, and tall
   * enough for all rows plus one.
   */
  public Dimension getPreferredSize() {
    if (files == null)
      getFileList();

    FontMetrics f = getFontMetrics(getFont());
    int widest = 100;
    for (int i = 0; i < files.length; i++) {
      int w = f.stringWidth(files[i].name);
      if (w > widest) {
        widest = w;
      }
    }
    int h = (files.length + 1) * f.getHeight();
    if (freeDimension != null) {
      Dimension d = freeDimension;
      freeDimension = null;
      d.setSize(widest, h);
      return d;
    }
    else {
      return new Dimension(widest, h);
    }
  }

  void this_mouseClicked(MouseEvent e) {
    // A click acts on the row mouseMoved marked as focused, not on the click position; with no
    // focused row it does nothing.
    if (focused < 0)
      return;
    int row = focused;
    File F = null;
    try {
      F = files[row].file;
    }
    catch (ArrayIndexOutOfBoundsException exc) {
      return;
    }
    // Without folder selection, one click opens a folder. With it, the first click selects the
    // folder and the second opens it. The count lives in the record, so it resets whenever the
    // list is rebuilt.
    if (F.isDirectory()) {
      if (!folderSelectionEnabled) {
        setCurrentFolder(F);
        return;
      }

      // a second click on a folder opens it
      files[row].clicks++;
      if (files[row].clicks > 1) {
        setCurrentFolder(F);
        return;
      }
      // else blank our selection
      clearSelection();

    }

    try {
      // In single mode, selecting a row clears the others first; clicking a selected row deselects
      // it in either mode.
      if (!files[row].selected && !multipleSelectionEnabled) {
        clearSelection();
      }
      files[row].selected = !files[row].selected;
    }
    catch (ArrayIndexOutOfBoundsException e1) {
    }
    repaint(20);
  }

  public void clearSelection() {
    if (files != null) {
      for (int i = 0; i < files.length; i++)
        files[i].selected = false;
    }
  }

  /**
   * At a root getParentFile yields null, which lists the roots; while the roots are shown, current
   * is null, so up does nothing.
   */
  public void up() {
    try {
      setCurrentFolder(current.getParentFile());
    }
    catch (Exception e) {}
  }

  public void roots() {
    setCurrentFolder(null);
  }

  public void setSelectedBackground(Color newSelectedBackground) {
    selectedBackground = newSelectedBackground;
  }

  public Color getSelectedBackground() {
    return selectedBackground;
  }

  /**
   * Returns the first selected file, or null when nothing is selected or no list exists.
   */
  public File getSelectedFile() {
    if (this.isMultipleSelectionEnabled()) {
      throw new Error("Allowed multiple selection and now requesting single.");
    }
    if (files == null)
      return null;
    for (int i = 0; i < files.length; i++)
      if (files[i].selected)
        return files[i].file;
    return null;
  }

  /**
   * An empty array means nothing is selected; null means no list was built.
   */
  public File[] getSelectedFiles() {
    if (files == null)
      return null;
    int N = 0;
    for (int i = 0; i < files.length; i++)
      if (files[i].selected)
        N++;
    File[] sf = new File[N];
    int n = 0;
    for (int i = 0; i < files.length; i++)
      if (files[i].selected)
        sf[n++] = files[i].file;
    return sf;
  }

  public void setMultipleSelectionEnabled(boolean newMultipleSelectionEnabled) {
    multipleSelectionEnabled = newMultipleSelectionEnabled;
  }

  public boolean isMultipleSelectionEnabled() {
    return multipleSelectionEnabled;
  }

  public void setSelectedForeground(Color newSelectedForeground) {
    selectedForeground = newSelectedForeground;
  }

  public Color getSelectedForeground() {
    return selectedForeground;
  }

  public void setFolderSelectionEnabled(boolean newFolderSelectionEnabled) {
    folderSelectionEnabled = newFolderSelectionEnabled;
  }

  public boolean isFolderSelectionEnabled() {
    return folderSelectionEnabled;
  }

  /**
   * The parent hears the old and new folder before the field changes.
   */
  public void setCurrentFolder(File F) {
    parent.folderChangedTo(current, F);
    current = F;
    getFileList();

    repaint(20);
  }

  public void setFileFilter(FileFilter newFileFilter) {
    fileFilter = newFileFilter;
  }

  public FileFilter getFileFilter() {
    return fileFilter;
  }

  static class record_
      implements Comparable {
    public File file;
    public String name;

    /**
     * Root records always get the folder flag and the root icon; the name is the absolute path
     * only when root is true.
     */
    public record_(File file, String name, boolean root) {
      this.file = file;
      this.root = root;
      this.icon = rootIcon;
      this.folder = true;
      if (root)
        this.name = file.getAbsolutePath();
      else
        this.name = file.getName();
    }

    public record_(File file) {
      this.file = file;
      this.name = file.getName();
      this.folder = file.isDirectory();

      if (this.folder)
        this.icon = folderIcon;
      else if (name.endsWith(".java"))
        this.icon = javaIcon;
      else if (name.endsWith(".class"))
        this.icon = classIcon;
      else if (name.endsWith(".html") || name.endsWith(".htm") ||
               name.endsWith(".txt"))
        this.icon = htmlIcon;
    }

    public boolean selected = false;
    public int clicks = 0;
    public boolean folder = false;
    public boolean root = false;
    public Icon icon = null;

    /**
     * Rules are tried in turn: roots first, then folders. A name that is not .java sorts after a
     * .java name, a name without a '$' past its first character sorts before one with it, and a
     * name that is not .class sorts before a .class name. Anything else falls back to plain name
     * order.
     */
    public int compareTo(Object o) {
      record_ r = (record_) o;
      if (r.root && !root)
        return 1;
      if (root && !r.root)
        return -1;
      if (r.folder && !folder)
        return 1;
      if (folder && !r.folder)
        return -1;
      if (r.name.endsWith(".java") && !name.endsWith(".java"))
        return 1;
      if (r.name.indexOf('$') > 0 && name.indexOf('$') <= 0)
        return -1;
      if (r.name.endsWith(".class") && !name.endsWith(".class"))
        return -1;
      return name.compareTo(r.name);
    }
  }

  static Icon folderIcon;
  static Icon javaIcon;
  static Icon classIcon;
  static Icon htmlIcon;
  static Icon rootIcon;

  int focused = -1;
  private Color focusedColor = Color.lightGray;
  /**
   * Row height from the last paint; it is -1 until then, so earlier mouse moves are ignored.
   */
  public int LH = -1;

  void this_mouseMoved(MouseEvent e) {
    if (LH < 0)
      return;
    int y = e.getY();
    // For example, y = 47 with LH = 15 is row 3; a row past the list keeps the old focus but still
    // repaints.
    int row = y / LH;
    if (row == focused)
      return;
    if (row >= 0 && row < files.length)
      focused = row;
    repaint(20);
  }

  public void setFocusedColor(Color newFocusedColor) {
    focusedColor = newFocusedColor;
  }

  public Color getFocusedColor() {
    return focusedColor;
  }

  /**
   * Drops the focus highlight when the mouse leaves.
   */
  void this_mouseExited(MouseEvent e) {
    focused = -1;
    repaint(1000);
  }

}
