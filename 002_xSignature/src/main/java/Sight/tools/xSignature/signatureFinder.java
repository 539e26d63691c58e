package Sight.tools.xSignature;

import Sight.tools.xCreator.Extractors;
import Sight.tools.xCreator.Sample;
import Sight.tools.xCreator.simpleSignaturesFinder;

import java.util.ArrayList;

import tallaNix.msHighLightSet;

/**
 * Finds the left and right signature of each field. The left one is the text that ends every
 * context before an item of the field, the right one the text that starts every context after
 * it; a context reaches to the next marked item. Manual marks "(n" and "n)" are such contexts too.
 */
public class signatureFinder extends simpleSignaturesFinder {
  /** Per field: the reversed left contexts and the right contexts. */
  ArrayList lefts = new ArrayList(), rights = new ArrayList();

  public signatureFinder() {
    setSignaturesClass(multiSignatures.class);
  }

  /**
   * Walks the marks in order; prev is the end of the last field item, so a left context never
   * reaches back past it.
   */
  public void mind(Sample sample) {
    super.mind(sample);
    msHighLightSet s = sample.selections;
    String html = sample.html;
    int prev = 0;
    for (int i = 0; i < s.length(); i++) {
      String label = s.at(i).label;
      String text = html.substring(s.at(i).from, s.at(i).to);
      xRight c;
      // Manual left marks are reversed like the derived left contexts, which are stored reversed.
      if (label.startsWith("(") && (c = context(lefts, label.substring(1))) != null)
        c.mind(reverse(text));
      else if (label.endsWith(")") && (c = context(rights, label.substring(0, label.length() - 1))) != null)
        c.mind(text);
      else if (context(lefts, label) != null) {
        // With no later field mark, the right context runs to the end of the page.
        int next = html.length();
        // Stops at the first later mark that has a field number.
        for (int j = i + 1; j < s.length() && next == html.length(); j++)
          if (context(rights, s.at(j).label) != null) next = s.at(j).from;
        context(lefts, label).mind(reverse(html.substring(prev, s.at(i).from)));
        context(rights, label).mind(html.substring(s.at(i).to, next));
        prev = s.at(i).to;
      }
    }
  }

  /**
   * The contexts of the field numbered by label (from 1); null when label is not a field number.
   */
  xRight context(ArrayList list, String label) {
    // Labels such as "1+", "(" or "0" are not field numbers and give null.
    int n;
    try {
      n = Integer.parseInt(label);
    } catch (NumberFormatException notAField) {
      return null;
    }
    if (n < 1) return null;
    while (list.size() < n) list.add(new xRight());
    return (xRight)list.get(n - 1);
  }

  static String reverse(String s) {
    return s == null ? null : new StringBuffer(s).reverse().toString();
  }

  public Extractors getSignatures() {
    multiSignatures m = (multiSignatures)super.getSignatures();
    // As many fields as the longer list; context() fills the shorter one, so no signature side is
    // missing.
    m.signatures = new Signature[Math.max(lefts.size(), rights.size())];
    for (int i = 0; i < m.signatures.length; i++)
      m.signatures[i] = new Signature(reverse(context(lefts, "" + (i + 1)).content),
                                      context(rights, "" + (i + 1)).content);
    return m;
  }
}
