/*
 * Loads the page at the URL typed into the frame, on a background thread with the Go button
 * disabled. The page is read line by line through an Agent reader and shown in the HTML area. A
 * ServerResponse built from the reader and page is stored in the frame's responses under its data.
 * A read failure only shows a retry message, and Go is enabled again at the end.
 */
package Sight.tools;

import Sight.Agents.Agent;
import Sight.Agents.ServerResponse;
import Sight.Agents.util.xReader;

import javax.swing.JOptionPane;

class GoThread extends Thread
  {
    private final frmCreateRobot frame;
    GoThread(frmCreateRobot frame)
      {
        this.frame = frame;
      }
    public void run()
      {
        frame.bGo.setEnabled(false);
        try
          {
            Agent agent = new Agent();
            frame.masterURL = frame.jURL.getText().trim();
            xReader reader = agent.OpenReader(frame.masterURL);
            if (frame.masterURL.length() == 0)
              {
                JOptionPane.showMessageDialog(null, "You must provide URL for the form to read.");
              }
            // A failure during reading leaves the area empty, but a failure inside OpenReader
            // leaves the earlier text shown.
            frame.jHTML.setText("");
            StringBuffer b = new StringBuffer(2000);
            // A newline is appended after each line, so lines a and b become the text a, newline,
            // b, newline.
            for (String s; (s = reader.readLine()) != null; )
              {
                b.append(s + '\n');
              }
            reader.close();
            String page = b.toString();
            frame.jHTML.setText(page);
            ServerResponse response = new ServerResponse(reader, page);
            frame.responses.put(response.data, response);
          } catch (Exception exc)
          {
            if (exc != null)
              System.out.println(exc.getMessage());
            exc.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    "Unable to read, if you think the address is correct, retry.");
          }
        // analyse whatever page text is now shown, even after a failed read
        frame.jAnalyse_actionPerformed(null);
        frame.bGo.setEnabled(true);
      }
  }
