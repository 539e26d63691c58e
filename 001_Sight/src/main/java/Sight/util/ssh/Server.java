package Sight.util.ssh;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs commands on a remote host over SSH and puts files there over SFTP (work done by
 * com.github.mwiede:jsch). User name and password (unless given) are asked once per host and program run.
 */
public class Server {

    /** host -> {user, password} */
    static Map credentials = new HashMap();

    Session session;
    ChannelSftp sftp;

    public Server(String host, int port, final String password) throws Exception {
        final String[] c = credentials(host, password);
        JSch jsch = new JSch();
        // Host keys are checked against the user's known_hosts; an unknown host key goes to
        // promptYesNo.
        jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
        session = jsch.getSession(c[0], host, port);
        session.setUserInfo(new UserInfo() {
            public String getPassphrase() { return null; }
            // A password passed in takes precedence over the stored one.
            public String getPassword() { return password != null ? password : c[1]; }
            // Returning true lets JSch take the password from getPassword without asking again.
            public boolean promptPassword(String message) { return true; }
            public boolean promptPassphrase(String message) { return false; }
            public boolean promptYesNo(String message) {
                // Without a display the question goes to the console, and only an answer starting
                // with "y" accepts.
                if (GraphicsEnvironment.isHeadless()) return ask(message + " (yes/no)", false).startsWith("y");
                return JOptionPane.showConfirmDialog(null, message, "SSH", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
            }
            public void showMessage(String message) { System.out.println(message); }
        });
        try {
            session.connect();
        } catch (JSchException e) {
            // A wrong user name or password is asked again next time.
            credentials.remove(host);
            throw e;
        }
    }

    /**
     * Synchronized, so two connections to the same host ask for credentials only once.
     */
    static synchronized String[] credentials(String host, String password) {
        String[] c = (String[]) credentials.get(host);
        if (c == null) {
            c = new String[] {ask("User name for " + host + ":", false),
                              password != null ? password : ask("Password for " + host + ":", true)};
            credentials.put(host, c);
        }
        return c;
    }

    static String ask(String question, boolean secret) {
        if (GraphicsEnvironment.isHeadless()) {
            System.out.print(question + " ");
            if (System.console() != null)
                return secret ? new String(System.console().readPassword()) : System.console().readLine();
            try {
                String s = new BufferedReader(new InputStreamReader(System.in)).readLine();
                return s == null ? "" : s;
            } catch (Exception e) { return ""; }
        }
        JTextField f = secret ? new JPasswordField() : new JTextField();
        // Cancel is treated the same as OK: the text of the field is returned either way.
        JOptionPane.showConfirmDialog(null, new Object[] {question, f}, "SSH", JOptionPane.OK_CANCEL_OPTION);
        return f.getText();
    }

    /**
     * Runs the script in the remote shell and waits for it to end.
     * Lines that are just "null" (an absent prolog or epilog) are left out.
     * @return the standard output; the error output goes to System.out
     */
    public String execute(String script) throws Exception {
        ChannelExec ch = (ChannelExec) session.openChannel("exec");
        // (?m) makes ^ and $ match at each line, so only lines that are exactly "null" are
        // emptied.
        ch.setCommand(script.replaceAll("(?m)^null$", ""));
        // true keeps System.out open when the channel closes.
        ch.setErrStream(System.out, true);
        // The stream is taken before connect, so output that comes at once is not lost.
        InputStream in = ch.getInputStream();
        ch.connect();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads until the remote command closes its output.
        for (int n; (n = in.read(b)) >= 0; ) out.write(b, 0, n);
        ch.disconnect();
        // Decoded with the platform's default charset.
        return out.toString();
    }

    /** @return absolute remote path of the new file, in the remote home folder */
    public String upload(String content, String name) throws Exception {
        ChannelSftp c = sftp();
        // The relative name puts the file in the SFTP working folder, which is the remote home at
        // first. The content is encoded with the default charset.
        c.put(new ByteArrayInputStream(content.getBytes()), name);
        return c.pwd() + "/" + name;
    }

    public void delete(String remotePath) {
        try {
            sftp().rm(remotePath);
        } catch (Exception e) {
            System.out.println("Cannot delete " + remotePath + ": " + e);
        }
    }

    /**
     * One SFTP channel is opened on first use and reused by upload and delete.
     */
    ChannelSftp sftp() throws JSchException {
        if (sftp == null) {
            sftp = (ChannelSftp) session.openChannel("sftp");
            sftp.connect();
        }
        return sftp;
    }

    public void disconnect() {
        if (sftp != null) sftp.disconnect();
        session.disconnect();
    }
}
