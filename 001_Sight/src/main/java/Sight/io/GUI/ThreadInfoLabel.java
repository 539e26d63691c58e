package Sight.io.GUI;

import Sight.Agents.Agent;
import Sight.Agents.util.Pind;

import javax.swing.JLabel;

/**
 * Network/status icon of one thread. Each label is bound to one thread; the texts go to the
 * tooltip, because the 32x32 label cannot show them.
 */
public class ThreadInfoLabel extends JLabel {
  /** Agent working in the bound thread */
  public Agent robot;
  Thread thread;
  long used;
  int code;
  String text, text2;
  /**
   * Shared by all labels; a higher used value means the label was handed out more recently.
   */
  static long uses = 0;

  public ThreadInfoLabel() {
    setHorizontalAlignment(CENTER);
  }

  /**
   * The label of the current thread.
   */
  public static ThreadInfoLabel getLabel(ThreadInfoLabel[] labels) {
    return getLabel(labels, Thread.currentThread());
  }

  /**
   * The label already bound to the thread; else a free one (no thread, or a finished one); else
   * the least recently used. It is bound to the thread before it is returned. Null only for an
   * empty array.
   */
  public static synchronized ThreadInfoLabel getLabel(ThreadInfoLabel[] labels, Thread t) {
    // Static synchronized, so two threads cannot both claim the same free label.
    ThreadInfoLabel l = null;
    for (int i = 0; i < labels.length && l == null; i++)
      if (labels[i].thread == t) l = labels[i];
    for (int i = 0; i < labels.length && l == null; i++)
      if (labels[i].thread == null || !labels[i].thread.isAlive()) l = labels[i];
    if (l == null)
      for (int i = 0; i < labels.length; i++)
        if (l == null || labels[i].used < l.used) l = labels[i];
    if (l == null) return null;
    l.thread = t;
    l.used = ++uses;
    return l;
  }

  public void setThread(Thread t) {
    thread = t;
  }

  public void setAgent(Agent agent) {
    robot = agent;
    tip();
  }

  /**
   * Shows the icon Pind.icons[code] (none when the image failed to load).
   */
  public void setIcon(int code) {
    this.code = code;
    // Icons are loaded before the array is indexed, so Pind.icons is filled on first use.
    Pind.loadIcons();
    setIcon(Pind.icons[code]);
    tip();
  }

  public int getCurrentIconCode() {
    return code;
  }

  /** URL or status text */
  public void setText(String s) {
    text = s;
    tip();
  }

  /** Header: agent name, sizes */
  public void setText2(String s) {
    text2 = s;
    tip();
  }

  /**
   * Tooltip order: agent name, status of code, header text, then the URL or status text.
   */
  void tip() {
    StringBuffer b = new StringBuffer();
    if (robot != null) b.append(robot.getAgentName()).append(": ");
    b.append(Pind.getStatusDescription(code));
    if (text2 != null) b.append(' ').append(text2);
    if (text != null) b.append(' ').append(text);
    setToolTipText(b.toString());
  }
}
