/*
 * Drives the wizard in local mode, with config.properties and the jar placed in work/ and no
 * program arguments. The steps property scripts button presses, chooser actions and show, which
 * prints the current card as a CARD line with its text and the state of Finish and the browser.
 * The answers property lists replies for the confirmation dialogs that the steps raise.
 */
package com.i2.ds.install.policyagent;

import static com.i2.ds.install.policyagent.Harness.options;
import static com.i2.ds.install.policyagent.Harness.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The wizard in local mode: its start, a fresh install and the ways out of it.
 */
public class WizardTest
{
    @Test
    public void localModeNeedsBothFiles() throws Exception
    {
        Harness h = new Harness("local");
        h.local();
        Harness.Run run = h.run(options("-Dsteps=show"));
        // Exit 99 is expected once the script runs out while the wizard is still open.
        assertEquals(run.toString(), 99, run.exit);
        assertTrue(run.toString(), run.output.contains("CARD first TEXT  FINISH false BROWSER false"));

        // Without config.properties the start ends with exit 1 and a dialog naming the file.
        new File(h.work, "config.properties").delete();
        run = h.run(options("-Dsteps=show"));
        assertEquals(run.toString(), 1, run.exit);
        assertTrue(run.toString(), run.output.contains("DIALOG Unable to find the required file: config.properties"));
    }

    @Test
    public void freshInstallIntoTheChosenDirectory() throws Exception
    {
        Harness h = new Harness("fresh");
        h.local();
        File choice = new File(h.root, "choice");
        choice.mkdirs();
        // The script goes to the second card and shows it, moves on, picks choice in the chooser
        // and accepts, then shows the third card and finishes.
        Harness.Run run = h.run(options("-Dsteps=Next,show,Next,select:" + choice + ",Accept,show,Finish"));

        assertTrue(run.toString(), run.output.contains("CARD second TEXT  FINISH false BROWSER false"));
        // With a directory chosen, the third card shows its path and enables Finish.
        assertTrue(run.toString(), run.output.contains("CARD third TEXT " + choice + " FINISH true BROWSER false"));
        assertEquals(run.toString(), 0, run.exit);
        assertTrue(read(new File(h.home, "Enovia.properties")).contains("Demo_Solution_pnp.home=" + choice));
        assertTrue(read(new File(h.home, "Enovia_Demo_Solution.properties")).contains("CONFIG=default"));
        assertTrue(read(new File(h.home, ".java.policy")).contains("grant codeBase \"file:" + choice + "/-\""));
        assertTrue(new File(choice, "AppStarterStandAlone.jar").isFile());
        assertTrue(new File(choice, "AppStarterWithoutUpdater.sh").isFile());
    }

    @Test
    public void noDirectoryChosenThenBackAndCancel() throws Exception
    {
        Harness h = new Harness("cancel");
        h.local();
        // close dismisses the chooser with no choice; the first Cancel is answered No and the
        // wizard stays, the second Yes and it exits.
        Harness.Run run = h.run(options("-Dsteps=Next,Next,close,show,Back,show,Back,show,Cancel,Cancel",
                                        "-Danswers=No,Yes"));

        assertTrue(run.toString(), run.output.contains(
            "CARD third TEXT No directory was selected. Press Back to choose one. FINISH false BROWSER false\n"
            + "CARD second TEXT  FINISH false BROWSER false\nCARD first TEXT  FINISH false BROWSER false"));
        // Counts the exit dialogs by splitting on their text; split drops trailing empty strings,
        // so this relies on some output following the last one.
        assertEquals(run.toString(), 2, run.output.split("DIALOG Are you sure you want to exit\\?").length - 1);
        assertEquals(run.toString(), 0, run.exit);
        // Leaving by Cancel writes neither the properties nor the policy file.
        assertFalse(new File(h.home, "Enovia.properties").exists());
        assertFalse(new File(h.home, ".java.policy").exists());
    }
}
