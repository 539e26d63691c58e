/*
 * Submits a form on a background thread. A new FormAcceptor runs with the form's arguments and
 * preScan setting, its server response is added to the frame, and that response goes with the
 * acceptor's master URL and host to nextStepExpert. Any exception is printed and reported through
 * Pind as a network or server problem. Success or failure, the thread ends by resetting the
 * buttons.
 */
package Sight.tools;

import Sight.Agents.FormAcceptor;
import Sight.Agents.ServerResponse;
import Sight.Agents.util.Pind;
import Sight.Generators.Form;
import Sight.tools.xForm.nextStepExpert;

class FormThread extends Thread
  {
    private final Form form;
    private final frmCreateRobot host;
    private final frmCreateRobot frame;
    FormThread(frmCreateRobot frame, Form form, frmCreateRobot host)
      {
        this.frame = frame;
        this.form = form;
        this.host = host;
      }
    public void run()
      {
        try
          {
            FormAcceptor acceptor = new FormAcceptor();
            // jTila is given this thread and the acceptor before go starts, so both are set for
            // the whole request.
            frame.jTila.setThread(this);
            frame.jTila.setAgent(acceptor);
            acceptor.preScan = form.preScan;
            ServerResponse response =
                    ((FormAcceptor.Result) acceptor.go(form.getArgs())).response;
            frame.addServerResponse(response);
            nextStepExpert.proceed(response, acceptor.getMasterURL(), host);
          } catch (Exception exc)
          {
            if (exc != null)
              System.out.println(exc.getMessage());
            exc.printStackTrace();
            String message = "";
            if (exc != null && exc.getMessage() != null)
              message = exc.getMessage();
            Pind.Net("Network or server problem", Pind.ERROR, message);
          }
        // Reached after success and failure alike: submit becomes available again, wake and cancel
        // are turned off.
        frame.bSubmitForm.setEnabled(true);
        frame.bWake.setEnabled(false);
        frame.bCancel.setEnabled(false);
        Pind.Net("Done", Pind.NET_OFF, "To get other sample, press 'submit' again.");
      }//run
  }
