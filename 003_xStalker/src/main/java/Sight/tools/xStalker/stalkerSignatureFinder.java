package Sight.tools.xStalker;

import Sight.Stalker.central;
import Sight.tools.xCreator.Extractors;
import Sight.tools.xCreator.Sample;
import Sight.tools.xCreator.simpleSignaturesFinder;

import tallaNix.msHighLightSet;
import tallaNix.sightRegionMark;

/**
 * Learns landmarks from the field marks of the samples with Sight.Stalker.central.
 */
public class stalkerSignatureFinder extends simpleSignaturesFinder {
  central central = new central();

  public stalkerSignatureFinder() {
    setSignaturesClass(stalkerSignatures.class);
  }

  /**
   * Besides the approach marks, every mark labelled with a field number (1, 2 ..., not the "00" of
   * "No result") becomes an item of that field. A stop mark ends the labelled part of the page: the
   * text below it is not shown to the learner.
   */
  public void mind(Sample sample) {
    super.mind(sample);
    msHighLightSet s = sample.selections;
    String html = sample.html;
    // Only the first stop mark counts; the page is cut at its start.
    for (int i = 0; i < s.length(); i++)
      if ("\u00AB\u00AB".equals(s.at(i).label)) {
        html = html.substring(0, s.at(i).from);
        break;
      }
    for (int i = 0; i < s.length(); i++) {
      sightRegionMark m = s.at(i);
      try {
        // "1" becomes field 0; "00" gives -1 and is skipped, like any label that is not a number.
        int field = Integer.parseInt(m.label) - 1;
        // Marks that reach past the cut are dropped.
        if (field >= 0 && m.to <= html.length()) central.mindItem(field, m.from, m.to, html);
      } catch (NumberFormatException notAField) {}
    }
  }

  /**
   * Runs the learning; fails when the user closes its progress window.
   */
  public Extractors getSignatures() {
    stalkerSignatures s = (stalkerSignatures)super.getSignatures();
    try {
      // The learning runs here; the group and landmarks are read only after it has finished.
      central.close();
    } catch (Exception exc) {
      throw new RuntimeException(exc);
    }
    s.groups = new Signature(central.getGroup());
    // With no landmarks the signatures stay as super set them, and getIds then returns the record
    // as field 0.
    if (central.getLand() != null) {
      s.signatures = new Signature[central.getLand().length];
      for (int i = 0; i < s.signatures.length; i++)
        s.signatures[i] = new Signature(central.getLand()[i]);
    }
    return s;
  }
}
