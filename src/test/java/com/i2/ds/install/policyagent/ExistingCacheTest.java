/*
 * Drives the wizard through Driver steps after recordCache has written an Enovia.properties that
 * points Demo_Solution_pnp.home at a cache folder, either empty or holding old.txt. Each test
 * checks which card appears, which dialogs show, and what becomes of the cache and the policy
 * file.
 */
package com.i2.ds.install.policyagent;

import static com.i2.ds.install.policyagent.Harness.options;
import static com.i2.ds.install.policyagent.Harness.read;
import static com.i2.ds.install.policyagent.Harness.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The wizard with a cache directory that an earlier run recorded in Enovia.properties.
 */
public class ExistingCacheTest
{
    private File recordCache(Harness h, boolean withFiles) throws Exception
    {
        h.local();
        File cache = new File(h.root, "cache");
        cache.mkdirs();
        if (withFiles)
            write(new File(cache, "old.txt"), "cached");
        // The key Demo_Solution_pnp.home is how the run finds the earlier cache.
        write(new File(h.home, "Enovia.properties"), "Demo_Solution_pnp.home=" + cache + "\n");
        return cache;
    }

    @Test
    public void aCacheWithFilesShowsTheChangeOptions() throws Exception
    {
        Harness h = new Harness("options");
        File cache = recordCache(h, true);
        // After these steps both messages below appear, old.txt survives and no policy file is
        // written.
        Harness.Run run = h.run(options("-Dsteps=Next,show,Change Location,None,Finish"));

        // Two spaces follow TEXT because Driver prints an empty string when the selected-directory
        // label is hidden.
        assertTrue(run.toString(), run.output.contains("CARD secondA TEXT  FINISH true"));
        assertTrue(run.toString(), run.output.contains("DIALOG The COPY options have not yet been implemented"));
        assertTrue(run.toString(), run.output.contains("DIALOG Do you want to continue using the original cache location"));
        assertEquals(run.toString(), 0, run.exit);
        assertTrue(new File(cache, "old.txt").exists());
        assertFalse(new File(h.home, ".java.policy").exists());
    }

    @Test
    public void anEmptyCacheShowsThePartialInstallCard() throws Exception
    {
        Harness h = new Harness("partial");
        recordCache(h, false);
        // With an empty cache the secondB card has Finish disabled and no browser open; a second
        // Next opens the directory browser.
        Harness.Run run = h.run(options("-Dsteps=Next,show,Next,show"));

        assertTrue(run.toString(), run.output.contains("CARD secondB TEXT  FINISH false BROWSER false"));
        assertTrue(run.toString(), run.output.contains("BROWSER true"));
    }

    @Test
    public void deleteCachePurgesItAndPutsTheStarterBack() throws Exception
    {
        Harness h = new Harness("purge");
        File cache = recordCache(h, true);
        // Driver answers the purge confirmation with its first button. Afterwards old.txt is gone,
        // the starter files are back in the same folder, and the policy grants that folder.
        Harness.Run run = h.run(options("-Dsteps=Next,Finish"));

        assertTrue(run.toString(), run.output.contains("DIALOG Are you certain you want to purge the previous cache?"));
        assertEquals(run.toString(), 0, run.exit);
        assertFalse(new File(cache, "old.txt").exists());
        assertTrue(new File(cache, "AppStarterStandAlone.jar").isFile());
        assertTrue(new File(cache, "AppStarterWithUpdater.sh").isFile());
        assertTrue(read(new File(h.home, ".java.policy")).contains("grant codeBase \"file:" + cache + "/-\""));
    }
}
