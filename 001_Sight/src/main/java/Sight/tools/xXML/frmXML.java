package Sight.tools.xXML;

import Sight.hxml.converter;
import Sight.tools.xCreator.frmResponseAnalysisFrame;

import java.awt.BorderLayout;

/**
 * The window of the XML robot generator around a pnXML. Samples are XML documents; an HTML page
 * is turned into XML by Sight.hxml.converter first.
 */
public class frmXML extends frmResponseAnalysisFrame {
  pnXML pn = new pnXML();

  public frmXML() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    setTitle("Creating an XML robot");
    pn.parent = this;
    getContentPane().add(pn, BorderLayout.CENTER);
    setJMenuBar(pn.getMenu());
  }

  public void addSample(CharSequence text, String base) {
    String s = text.toString();
    // Leading whitespace and case are ignored, so "  <!DOCTYPE HTML>" counts as HTML; any other
    // text is passed on unchanged as XML.
    String start = s.trim().toLowerCase();
    if (start.startsWith("<html") || start.startsWith("<!doctype html")) s = new converter().convert(s);
    pn.addXMLResponse(s);
  }
}
