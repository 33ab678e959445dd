/*
 * Checks AgentSupport inside the test JVM by setting the system properties it reads. java.version
 * and JVM_VERSION drive testVersion, and POLICY_FILE drives modifyPolicyFile. setUp points
 * user.home at a Harness home before AgentSupport is first used, so the policy merge writes its
 * .java.policy there. tearDown restores java.version and clears the other two properties, so later
 * tests in the same JVM see their defaults.
 */
package com.i2.ds.install.policyagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of AgentSupport in this process, with the stand-in server's config.properties:
 * the JRE version comparison and the policy file merge.
 */
public class AgentSupportTest
{
    /**
     * Passed to every AgentSupport built here; the merged grants below expect localhost:8000 as
     * the server code base.
     */
    private static final String config = "stubs/server/i2Install/";
    private static File home;
    /**
     * Captured when the class loads, before any test overwrites java.version, so tearDown can
     * restore it.
     */
    private static String javaVersion = System.getProperty("java.version");

    @BeforeClass
    public static void setUp() throws Exception
    {
        // Before AgentSupport is loaded: it keeps user.home in a static field.
        home = new Harness("support").home;
        System.setProperty("user.home", home.getPath());
    }

    @AfterClass
    public static void tearDown()
    {
        System.setProperty("java.version", javaVersion);
        System.clearProperty("JVM_VERSION");
        System.clearProperty("POLICY_FILE");
    }

    /**
     * Builds a fresh AgentSupport after setting both properties, so testVersion reads the new
     * values. Returns whether the running version meets the configured one.
     */
    private static boolean versionPasses(String running, String configured) throws Exception
    {
        System.setProperty("java.version", running);
        System.setProperty("JVM_VERSION", configured);
        return new AgentSupport(config).testVersion();
    }

    @Test
    public void versionsCompareByMainVersionThenPatch() throws Exception
    {
        // The main version 1.4.2 is the same on both sides, so the patch decides: running 09 beats
        // 08, equals 09 and falls below 10, and the -b05 build suffix does not change that. 101
        // against 91 shows that patches compare as numbers.
        assertTrue(versionPasses("1.4.2_09-b05", "1.4.2_08"));
        assertTrue(versionPasses("1.4.2_09-b05", "1.4.2_09"));
        assertFalse(versionPasses("1.4.2_09-b05", "1.4.2_10"));
        assertTrue(versionPasses("1.8.0_101", "1.8.0_91"));
        // A lower main version fails whatever its patch.
        assertFalse(versionPasses("1.4.2_09", "1.5"));
        // One side without a patch: an empty configured patch passes, an empty running one fails.
        assertTrue(versionPasses("1.4.2_09", "1.4.2"));
        assertFalse(versionPasses("1.4.2", "1.4.2_09"));
        // A running version with no digits must throw rather than return, and its message is
        // checked exactly.
        try
        {
            versionPasses("Apache_Harmony", "1.4.2");
            fail("a running version without digits");
        }
        catch (Exception e)
        {
            assertEquals("No digits in the JRE version string", e.getMessage());
        }
    }

    /**
     * Counts non-overlapping occurrences of part. Splitting on the quoted literal with limit -1
     * keeps trailing empty pieces, so n matches always give n + 1 pieces, even when text ends with
     * part.
     */
    private static int count(String text, String part)
    {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void policyMergeKeepsExistingGrantsAndAddsOnlyWhatIsMissing() throws Exception
    {
        File policy = new File(home, ".java.policy");
        // The file starts with a server codeBase grant that lacks two permissions, a signedBy
        // grant and two separate grants without a codeBase.
        Harness.write(policy, "grant codeBase \"http://localhost:8000/-\" {\n"
            + "  permission java.lang.RuntimePermission \"exitVM\";\n"
            + "  permission java.util.PropertyPermission \"user.home\", \"read\";\n"
            + "};\n"
            + "grant signedBy \"alice\" {\n  permission java.io.FilePermission \"/a\", \"read\";\n};\n"
            + "grant {\n  permission java.util.PropertyPermission \"x\", \"read\";\n};\n"
            + "grant {\n  permission java.util.PropertyPermission \"y\", \"read\";\n};\n");
        // Two merges with fresh instances: every count of exactly 1 below would be 2 if the second
        // run appended again.
        AgentSupport support = new AgentSupport(config);
        support.modifyPolicyFile("/opt/cache");
        support = new AgentSupport(config);
        support.modifyPolicyFile("/opt/cache");

        String merged = Harness.read(policy);
        // The existing grant keeps its two permissions in order and gains the cache
        // FilePermission, written with ${/} separators, followed by the SocketPermission.
        assertEquals(merged, 1, count(merged, "grant codeBase \"http://localhost:8000/-\" {\n"
            + "  permission java.lang.RuntimePermission \"exitVM\";\n"
            + "  permission java.util.PropertyPermission \"user.home\", \"read\";\n"
            + "  permission java.io.FilePermission \"${/}opt${/}cache${/}-\", \"read,write,delete\";\n"
            + "  permission java.net.SocketPermission \"localhost:8000\", \"connect,resolve\";\n};"));
        assertEquals(merged, 1, count(merged, "grant codeBase \"http://localhost:8000/AppStarter.jar\" {\n"
            + "  permission java.security.AllPermission;\n};"));
        assertEquals(merged, 1, count(merged, "grant codeBase \"http://localhost:8000/tools/i2FrogPlaf.jar\" {\n"
            + "  permission java.lang.RuntimePermission \"createClassLoader\";\n"
            + "  permission java.lang.RuntimePermission \"getClassLoader\";\n"
            + "  permission java.lang.RuntimePermission \"setContextClassLoader\";\n};"));
        assertEquals(merged, 1, count(merged, "grant codeBase \"file:/opt/cache/-\" {\n"
            + "  permission java.security.AllPermission;\n};"));
        // Four codeBase grants in all: three for the server and the file: grant for the cache.
        assertEquals(merged, 4, count(merged, "grant codeBase"));
        // Grants without a codeBase stay apart by signer; default grants are joined.
        assertEquals(merged, 1, count(merged, "grant signedBy \"alice\" {\n  permission java.io.FilePermission \"/a\", \"read\";\n};"));
        assertEquals(merged, 1, count(merged, "grant {\n  permission java.util.PropertyPermission \"x\", \"read\";\n"
            + "  permission java.util.PropertyPermission \"y\", \"read\";\n};"));

        // An invalid POLICY_FILE must fail, and the last assertion shows the file is left exactly
        // as the merges wrote it.
        System.setProperty("POLICY_FILE", "somewhere");
        try
        {
            support.modifyPolicyFile("/opt/cache");
            fail("an illegal POLICY_FILE");
        }
        catch (Exception e)
        {
            assertTrue(e.getMessage(), e.getMessage().endsWith("POLICY_FILE value: somewhere"));
        }
        assertEquals(merged, Harness.read(policy));
    }
}
