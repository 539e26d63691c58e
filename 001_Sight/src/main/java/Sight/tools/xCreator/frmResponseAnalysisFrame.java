package Sight.tools.xCreator;

import Sight.Agents.ServerResponse;
import Sight.Generators.Form;
import Sight.Generators.abstractRobotGenerator;
import Sight.Generators.formProvider;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;

/**
 * Base of the generator windows: takes server responses as samples and gets the form of the
 * agent to generate from its form provider. Closing the window only disposes it.
 */
public abstract class frmResponseAnalysisFrame extends JFrame implements abstractRobotGenerator, formProvider {
  private formProvider provider;

  public frmResponseAnalysisFrame() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  public void setFormProvider(formProvider f) {
    provider = f;
  }

  /**
   * The provider set, never this window; a window started on its own gets one that gives empty
   * forms with the output folder and package of the options.
   */
  public formProvider getFormProvider() {
    // Created once and then kept, so later calls return the same provider. setFormProvider can
    // still replace it.
    if (provider == null) provider = new formProvider() {
      public Form getForm() {
        Form f = new Form();
        // Read from the options on each getForm call, so option changes show in every later form.
        f.outputFolder = Options.current.getJavaFolder();
        f.Package = Options.current.getPackageName();
        return f;
      }
    };
    return provider;
  }

  public Form getForm() {
    return getFormProvider().getForm();
  }

  /**
   * Adds the page text of the response as a sample.
   */
  public void addSample(ServerResponse r, String base) {
    addSample(r.data, base);
  }

  /**
   * Adds a sample page; base is the URL relative links of the text resolve against.
   */
  public abstract void addSample(CharSequence text, String base);

  public Map getGeneratorDescrption() {
    Map m = new TreeMap();
    // The TreeMap keeps the keys sorted, so class comes before title.
    m.put("class", getClass().getName());
    m.put("title", getTitle());
    return m;
  }
}
