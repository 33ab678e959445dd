/*
 * Runs the program end to end through Harness in its own JVM. The first test checks the files a
 * CONFIG run writes under the run's home and work folders. The second checks the exit code and
 * dialog text when the start fails. Dialogs are checked as lines beginning with DIALOG in the
 * captured output.
 */
package com.i2.ds.install.policyagent;

import static com.i2.ds.install.policyagent.Harness.options;
import static com.i2.ds.install.policyagent.Harness.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * PolicyAgent.main run as a user would: CONFIG mode, and the ways the start fails.
 */
public class PolicyAgentTest
{
    @Test
    public void configModePreparesTheComputerFromTheServer() throws Exception
    {
        Harness h = new Harness("config");
        String server = h.serve();
        Harness.Run run = h.run(options(h.pnpServer()), server, "CONFIG");

        assertEquals(run.toString(), 0, run.exit);
        // A successful silent run prints no dialog at all.
        assertFalse(run.toString(), run.output.contains("DIALOG"));
        assertTrue(new File(h.work, "config.properties").isFile());
        assertTrue(new File(h.work, "AppStarterStandAlone.jar").isFile());
        assertTrue(read(new File(h.work, "PolicyDebug.log")).contains("Server Information for: " + server + "/i2Install/config.properties"));

        // With no directory chosen, the install cache is EnoviaSolution under the run's home.
        File cache = new File(h.home, "EnoviaSolution");
        assertTrue(read(new File(h.home, "Enovia.properties")).contains("Demo_Solution_pnp.home=" + cache));
        assertTrue(read(new File(h.home, "Enovia_Demo_Solution.properties")).contains("SOLUTION_TITLE=Demo Solution"));
        String policy = read(new File(h.home, ".java.policy"));
        // The policy file writes each path separator as ${/}; for a cache at
        // /r/home/EnoviaSolution the expected entry is ${/}r${/}home${/}EnoviaSolution${/}-.
        assertTrue(policy, policy.contains("grant codeBase \"http://localhost:8000/-\" {\n"
            + "  permission java.io.FilePermission \"" + cache.getPath().replace("/", "${/}") + "${/}-\", \"read,write,delete\";\n"));
        assertTrue(policy, policy.contains("grant codeBase \"file:" + cache + "/-\" {\n  permission java.security.AllPermission;\n};"));
        // The cached jar must have the same content as the served one, compared as UTF-8 text.
        assertEquals(read(new File(h.served, "AppStarterStandAlone.jar")), read(new File(cache, "AppStarterStandAlone.jar")));
        assertEquals("java -DEnovia.SOLUTION_ID=\"Demo Solution\" -Di2.UPDATER_DISABLED=TRUE -mx256M  -jar AppStarterStandAlone.jar",
                     read(new File(cache, "AppStarterWithoutUpdater.sh")));
        assertTrue(read(new File(cache, "AppStarterWithUpdater.sh")).contains("-Di2.UPDATER_DISABLED=FALSE"));
    }

    @Test
    public void startFailsWithAMessage() throws Exception
    {
        // An address without a scheme is fetched over https.
        int port;
        // Binding port 0 and closing the socket at once gives a port that nothing is expected to
        // be listening on.
        try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
        Harness.Run run = new Harness("unreachable").run(options(), "localhost:" + port, "CONFIG");
        assertEquals(run.toString(), 1, run.exit);
        assertTrue(run.toString(), run.output.contains("DIALOG Unable to download: https://localhost:" + port + "/i2Install/config.properties"));

        // There is no serve() here, so run() has no server to stop; SILENT is not an accepted mode
        // and ends with the usage dialog.
        run = new Harness("badflag").run(options(), "localhost:" + port, "SILENT");
        assertEquals(run.toString(), 1, run.exit);
        assertTrue(run.toString(), run.output.contains("DIALOG Usage: java -jar PolicyAgent.jar"));
    }
}
