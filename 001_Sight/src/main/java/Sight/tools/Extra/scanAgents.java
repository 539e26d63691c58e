/*
 * Walks a folder tree and writes an HTML table with one row per loadable agent class, giving its
 * description, file path and master URL. Scan opens the log into the shared output field, so it is
 * synchronized, and scan and cell write to that field only while Scan runs.
 */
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
			new scanAgents().Scan(new File(Options.defaultWorkFolder));
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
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
				String path=f.getAbsolutePath();
				// Nested classes, whose names contain "$", and any path containing "_team" are
				// skipped.
				if (path.endsWith(".class")&&path.indexOf("$")<0&&path.indexOf("_team")<0){
					try{
						// addCompileClass comes from pnTeam; a class that fails to load or is not
						// an Agent ends in the catch below and gets no row.
						Agent agent=(Agent) addCompileClass(f).newInstance();
						output.print("<tr>");
						cell(agent.getDescription());
						cell(f.getAbsolutePath());
						cell(agent.getMasterURL());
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
