package Sight.util.ssh;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Collections;

import Sight.Agents.Agent;
import Sight.Structures.AMap;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.nativefs.NativeFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.Test;

/** Runs an agent's command on a local SSH server (Apache MINA sshd on loopback). */
public class ServerTest
{
    @Test
    public void agentRunsItsCommandWithARequestFileOverSsh() throws Exception
    {
        File dir = Files.createTempDirectory("ssh").toFile();
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port. getPort() reads the port back once the server
        // has started.
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(dir, "host.key").toPath()));
        sshd.setPasswordAuthenticator((user, password, session) -> "sight".equals(user) && "pw".equals(password));
        // Each exec request runs its whole command line through /bin/sh -c.
        sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        // true makes the home folder if it is missing. Every user's home is the temporary folder,
        // so uploaded files land under it.
        NativeFileSystemFactory fs = new NativeFileSystemFactory(true);
        fs.setUsersHomeDir(dir.getAbsolutePath());
        sshd.setFileSystemFactory(fs);
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.start();
        String home = System.getProperty("user.home");
        try
        {
            // The generated host key goes into known_hosts, so the host check accepts this server.
            // A non-standard port needs the [host]:port form.
            KeyPair key = sshd.getKeyPairProvider().loadKeys(null).iterator().next();
            new File(dir, ".ssh").mkdirs();
            FileWriter known = new FileWriter(new File(dir, ".ssh/known_hosts"));
            known.write("[127.0.0.1]:" + sshd.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n");
            known.close();
            // Points user.home at the folder that holds .ssh/known_hosts. The finally block
            // restores it.
            System.setProperty("user.home", dir.getAbsolutePath());
            // Registers user sight for this host with no stored password. The password comes from
            // ssh:password, and the map is cleared afterwards.
            Server.credentials.put("127.0.0.1", new String[] {"sight", null});

            AMap m = new AMap();
            m.add("exe:command", "tr a-z A-Z");
            // file:< supplies the text fed to the command, which tr turns into ACGT.
            m.add("file:<", "acgt\n");
            m.add("ssh:host", "127.0.0.1");
            m.add("ssh:port", "" + sshd.getPort());
            m.add("ssh:password", "pw");
            m.add("ssh:prolog", "echo start");
            String out = new Agent().readToString(m);
            // The prolog's output comes first. Carriage returns are removed before comparing.
            assertEquals("start\nACGT\n", out.replace("\r", ""));
            // Request files prefixed sight_req_ must be gone after the run. The sight folder must
            // exist, or list gives null and this line fails.
            assertEquals(0, new File(dir, "sight").list((d, n) -> n.startsWith("sight_req_")).length);
        }
        finally
        {
            System.setProperty("user.home", home);
            Server.credentials.clear();
            sshd.stop();
        }
    }
}
