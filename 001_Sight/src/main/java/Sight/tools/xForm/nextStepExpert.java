/*
 * Hands a server response, base and form provider straight to frmSelectRobot.proceed, adding no
 * logic of its own.
 */
package Sight.tools.xForm;

import Sight.Agents.ServerResponse;
import Sight.Generators.formProvider;
import Sight.tools.xCreator.frmSelectRobot;

public class nextStepExpert {
public nextStepExpert()
{
}
public static void proceed(ServerResponse response,String base,formProvider Provider)
{
	frmSelectRobot.proceed(response,base, Provider);
}

}
