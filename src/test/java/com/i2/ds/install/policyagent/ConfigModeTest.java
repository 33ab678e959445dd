/*
 * Runs the program end to end in CONFIG mode through Harness, giving each case its own run
 * directory named after it. Each case is judged by its exit code, by the DIALOG lines printed for
 * message boxes, and by the files left under that run's home. config() puts the run's pnpServer
 * options ahead of the case's -D options and serves the Harness server before running. The
 * security-file test instead builds a separate JRE under target/jre whose java.security the
 * program is allowed to rewrite.
 */
package com.i2.ds.install.policyagent;

import static com.i2.ds.install.policyagent.Harness.options;
import static com.i2.ds.install.policyagent.Harness.read;
import static com.i2.ds.install.policyagent.Harness.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * CONFIG mode through PolicyAgent.main: the JRE check, the policy and security files, an
 * existing cache and the cache target, with missing parents or not writable.
 */
public class ConfigModeTest
{
    /**
     * The name becomes the run directory under target/runs, where later assertions look for files.
     */
    private static Harness.Run config(String name, String... options) throws Exception
    {
        Harness h = new Harness(name);
        String server = h.serve();
        String[] all = Stream.concat(Stream.of(h.pnpServer()), Stream.of(options)).toArray(String[]::new);
        return h.run(all, server, "CONFIG");
    }

    @Test
    public void jreVersionCheck() throws Exception
    {
        // With IGNORE the check is skipped, so even a non-numeric JVM_VERSION exits 0 and shows no
        // dialog.
        Harness.Run run = config("jre-ignore", "-DJRE_VER_RPTR=IGNORE", "-DJVM_VERSION=abc");
        assertEquals(run.toString(), 0, run.exit);
        assertFalse(run.toString(), run.output.contains("DIALOG"));

        // WARNING reports with "should" and still exits 0; ERROR reports with "must" and exits 1.
        run = config("jre-warning", "-DJRE_VER_RPTR=WARNING", "-DJVM_VERSION=99");
        assertTrue(run.toString(), run.output.contains("DIALOG This computer should run Java 99, but runs Java "));
        assertEquals(run.toString(), 0, run.exit);

        run = config("jre-error", "-DJRE_VER_RPTR=ERROR", "-DJVM_VERSION=99");
        assertTrue(run.toString(), run.output.contains("DIALOG This computer must run Java 99, but runs Java "));
        assertEquals(run.toString(), 1, run.exit);

        // A non-numeric required version under WARNING is not passed over: the run exits 1.
        run = config("jre-nan", "-DJRE_VER_RPTR=WARNING", "-DJVM_VERSION=abc");
        assertEquals(run.toString(), 1, run.exit);
    }

    @Test
    public void noPolicyLeavesThePolicyFileAlone() throws Exception
    {
        // No .java.policy is created, yet the starter jar is still installed in the default
        // EnoviaSolution cache under home.
        Harness.Run run = config("nopolicy", "-Dpolicyagent.nopolicy=TRUE");
        assertEquals(run.toString(), 0, run.exit);
        File home = new File("target/runs/nopolicy/home");
        assertFalse(new File(home, ".java.policy").exists());
        assertTrue(new File(home, "EnoviaSolution/AppStarterStandAlone.jar").isFile());
    }

    @Test
    public void aTargetIsMadeWithItsParentsUnlessItCannotBeWritten() throws Exception
    {
        // A relative UNIX_DIR is placed under home, and its missing parent folder deep is created
        // with it.
        Harness.Run run = config("nested", "-DUNIX_DIR=deep/EnoviaSolution");
        assertEquals(run.toString(), 0, run.exit);
        assertTrue(new File("target/runs/nested/home/deep/EnoviaSolution/AppStarterStandAlone.jar").isFile());

        // An absolute path, used as given because UNIX_PREFIX=false. A folder below a plain file
        // can never be made, so the run must report it and exit 1.
        File plain = new File("target/runs/plain.txt").getAbsoluteFile();
        write(plain, "a file, not a folder");
        run = config("nowrite", "-DUNIX_DIR=" + plain + "/cache", "-DUNIX_PREFIX=false");
        assertTrue(run.toString(), run.output.contains("DIALOG You do not have permission to create or modify: " + plain + "/cache"));
        assertEquals(run.toString(), 1, run.exit);
    }

    @Test
    public void anExistingCacheOfTheServersRevisionIsReused() throws Exception
    {
        // The recorded revision decides reuse. With 1.0 the solution file stays unchanged and the
        // starter lands in the recorded cache. With 0.9 the file is rewritten and the default
        // EnoviaSolution cache is used instead.
        for (String revision : new String[] { "1.0", "0.9" })
        {
            Harness h = new Harness("reuse-" + revision);
            File cache = new File(h.root, "cache");
            cache.mkdirs();
            write(new File(h.home, "Enovia.properties"), "Demo_Solution_pnp.home=" + cache + "\n");
            File solution = new File(h.home, "Enovia_Demo_Solution.properties");
            write(solution, "CLIENT_SOLUTION_REV=" + revision + "\n");
            String server = h.serve();
            Harness.Run run = h.run(options(h.pnpServer()), server, "CONFIG");

            assertEquals(run.toString(), 0, run.exit);
            boolean reused = revision.equals("1.0");
            assertEquals(reused, read(solution).equals("CLIENT_SOLUTION_REV=" + revision + "\n"));
            assertEquals(reused, new File(cache, "AppStarterStandAlone.jar").isFile());
            assertEquals(!reused, new File(h.home, "EnoviaSolution/AppStarterStandAlone.jar").isFile());
        }
    }

    /**
     * A JRE that the program takes for its java.home, with a lib/security/java.security of its own.
     */
    private static File writableJre() throws Exception
    {
        // The test JVM's java.home is a JDK that keeps java.security under conf/security. The new
        // JRE gets its own copy under lib/security, where the program edits it.
        Path jdk = Paths.get(System.getProperty("java.home"));
        Path jre = Paths.get("target/jre").toAbsolutePath();
        // The JRE is built once; later calls only refresh its java.security.
        if (!Files.exists(jre.resolve("bin/java")))
        {
            Files.createDirectories(jre.resolve("bin"));
            Files.createDirectories(jre.resolve("lib/security"));
            // The launcher is copied rather than linked, so its real location, and with it
            // java.home, lies under target/jre.
            Files.copy(jdk.resolve("bin/java"), jre.resolve("bin/java"), StandardCopyOption.COPY_ATTRIBUTES);
            Files.createSymbolicLink(jre.resolve("conf"), jdk.resolve("conf"));
            for (Path lib : (Iterable<Path>)Files.list(jdk.resolve("lib"))::iterator)
            {
                String name = lib.getFileName().toString();
                // libjli.so and the server VM folder are real copies, for the same reason as the
                // launcher. security is skipped so lib/security stays private to this JRE, and
                // everything else is a symlink into the JDK.
                if (name.equals("libjli.so"))
                    Files.copy(lib, jre.resolve("lib/libjli.so"));
                else if (name.equals("server"))
                    Harness.copy(lib, jre.resolve("lib/server"));
                else if (!name.equals("security"))
                    Files.createSymbolicLink(jre.resolve("lib").resolve(name), lib);
            }
        }
        // Restored on every call, so each run starts from the JDK's own java.security.
        Files.copy(jdk.resolve("conf/security/java.security"), jre.resolve("lib/security/java.security"),
                   StandardCopyOption.REPLACE_EXISTING);
        return jre.toFile();
    }

    /**
     * Keeps only the policy.url lines, in file order, each with its newline.
     */
    private static String policyUrls(String security)
    {
        StringBuilder urls = new StringBuilder();
        for (String line : security.split("\n"))
            if (line.startsWith("policy.url"))
                urls.append(line).append('\n');
        return urls.toString();
    }

    @Test
    public void policyUrlsGoIntoTheSecurityFile() throws Exception
    {
        File jre = writableJre();
        String java = new File(jre, "bin/java").getPath();
        File security = new File(jre, "lib/security/java.security");
        // A line right after the policy URLs stays.
        write(security, read(security).replace(".java.policy\n\n", ".java.policy\n# after the policy URLs\n"));
        String original = read(security);

        Harness h = new Harness("security");
        File config = new File(h.served, "i2Install/config.properties");
        String settings = read(config);
        // The second URL is one the file already lists, as policy.url.2.
        write(config, settings + "POLICY_URL.1=http://localhost/a.policy\nPOLICY_URL.2=file:${user.home}/.java.policy\n");
        String server = h.serve();
        Harness.Run run = h.run(java, options(h.pnpServer(), "-DPOLICY_URL_INDEX=2"), server, "CONFIG");
        assertEquals(run.toString(), 0, run.exit);
        // With POLICY_URL_INDEX=2 the new URL takes number 2 and the old entry 2 moves to 3. The
        // already-listed user.home URL is not added a second time.
        assertEquals("policy.url.1=file:${java.home}/conf/security/java.policy\n"
                     + "policy.url.2=http://localhost/a.policy\n"
                     + "policy.url.3=file:${user.home}/.java.policy\n", policyUrls(read(security)));
        // Apart from the policy.url lines the file is unchanged, including the comment line placed
        // after them.
        assertEquals(original.replaceAll("policy\\.url.*\n", ""), read(security).replaceAll("policy\\.url.*\n", ""));
        // Exactly one backup is written in the run's root, and it holds the file as it was before
        // the run.
        File[] backups = h.root.listFiles((dir, name) -> name.startsWith("java.security") && name.endsWith(".backup"));
        assertEquals(1, backups.length);
        assertEquals(original, read(backups[0]));

        // An index past the list appends, also where the policy URLs end the file.
        write(security, policyUrls(read(security)));
        write(config, settings + "POLICY_URL.1=http://localhost/b.policy\n");
        server = h.serve();
        // Index 9 is past the three existing entries, so the new URL becomes policy.url.4.
        run = h.run(java, options(h.pnpServer(), "-DPOLICY_URL_INDEX=9"), server, "CONFIG");
        assertEquals(run.toString(), 0, run.exit);
        assertTrue(policyUrls(read(security)).endsWith("policy.url.3=file:${user.home}/.java.policy\n"
                                                       + "policy.url.4=http://localhost/b.policy\n"));
    }
}
