package Sight.tools.Extra;

import Sight.Agents.Agent;
import Sight.Log.LogFileOpener;
import Sight.tools.Team.pnTeam;
import Sight.tools.xCreator.Options;

import java.io.File;
import java.io.PrintStream;

public class scanAgents extends pnTeam{
	private PrintStream output;
	public static void main(String[] args) {
		try {
			String folder = Options.defaultPolygon;
			File scanIt=new File(folder);
			new scanAgents().Scan(scanIt);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	/**
	 * Synchronized because every row goes into the shared output field, between the opening and
	 * closing table tags written here.
	 */
	public synchronized void Scan(File folder){
		output=LogFileOpener.OpenHTML("Agents");
		output.println("<table>");
		scan(folder);
		output.print("</table>");
		output.flush();
		output.close();
	}
	private void scan(File folder){
		File[] list=folder.listFiles();
		for (int i=0;i<list.length;i++){
			File f=list[i];
			if (f.isDirectory())scan(f);
			else{
				String s=f.getAbsolutePath();
				// Skips nested and anonymous classes ('$' in the name) and any path containing
				// "_team".
				if (s.endsWith(".class")&&s.indexOf("$")<0&&s.indexOf("_team")<0){
					try{
						Agent a=(Agent) addCompileClass(f).newInstance();
						output.print("<tr>");
						cell(a.getDescription());
						cell(f.getAbsolutePath());
						cell(a.getMasterURL());
						output.println("</tr>");
					}catch(Exception exc){
						exc.printStackTrace();
					}
				}
			}
		}
	}
	void cell(String s){
		output.print("<td>");
		output.print(s);
		output.print("</td>");
	}
}
