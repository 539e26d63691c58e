package Sight.tools.xCreator;

import Sight.Agents.ServerResponse;
import Sight.Generators.formProvider;
import Sight.tools.xCreator.Components.frmSelectGenerator;

/**
 * Hands a server response to the code generator, as frmSelectGenerator.proceed does.
 */
public class frmSelectRobot {
  public static void proceed(ServerResponse response, String base, formProvider provider) {
    // All the work happens in frmSelectGenerator.proceed; nothing is added here.
    frmSelectGenerator.proceed(response, base, provider);
  }
}
