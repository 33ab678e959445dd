package com.i2.ds.install.policyagent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Helper for updating the java.policy and java.security files from config.properties.
 */

public
class AgentSupport {


    private static String policyStart1 = "grant codeBase ";
    private static String policyStart2 = "grant";
    private static String policyEnd = " {";
    private static String policyTerm = "};\n";
    private static String replaceLoc = "{cache_loc}";
    private static String javaSep = "${/}";
    private static String userHome = System.getProperty("user.home");
    private static String javaHome = System.getProperty("java.home");
    private static String sep = System.getProperty("file.separator");


    private static String sPreUserDirProp = "preuser.dir";
    private static String sPreUserDir = "";


    private static final String sPolicyError = "Error: unable to find the 'policy.url' entries in the java.security file";
    private static final String sTmpFileError = "Error: unable to create a back up file for java.security ";
    private static final String sPropError = "Unable to find the property in the config.properties file: ";
    private static final String sPOLICY_FILE_Error = "An illegal value was found in the config.properties file's POLICY_FILE value: ";



    private Hashtable policyFileObject = new Hashtable();
    private Properties  configProps = new Properties();
    private int writePolicyIndex;


    /**
     * Loads in the config.properties file.
     */
    public
    AgentSupport()
 	throws Exception {

        sPreUserDir = System.getProperty(sPreUserDirProp, "");
        if ( (!sPreUserDir.equals("")) && (!sPreUserDir.endsWith(sep)) ) {
            sPreUserDir += sep;
        }


        try {

            FileInputStream fis = null;
            String sConfigPropsFile = "";

            if (!sPreUserDir.equals("")) {
                sConfigPropsFile = sPreUserDir + "config.properties";
            } else {
                sConfigPropsFile = "config.properties";
            }

            System.out.println("Reading config.properties: " + sConfigPropsFile);

            fis = new FileInputStream(sConfigPropsFile);
            try {
                configProps.load(fis);
            } finally {
                fis.close();
            }

        } catch(Exception ex) {
            System.out.println("Error detected while attempting to open the config.properties file...");
            throw ex;
        }
    }
    public
    AgentSupport(String dir)
      throws Exception {
        try {
            String fileName = dir + "config.properties";
            FileInputStream fis = new FileInputStream(fileName);
            try {
                configProps.load(fis);
            } finally {
                fis.close();
            }
        } catch(Exception ex) {
            System.out.println("Error detected while attempting to open the config.properties file...");
            throw ex;
        }
    }


    /**
     * Takes in a property string and returns the property value.
     * @param sProperty String name of the property
     * @param isMandatory boolean
     * @return String value of the property
     */
    public
    String getSimpleProp(String sProperty, boolean isMandatory)
	throws Exception  {

       String sSystemProp = System.getProperty (sProperty, null);
       System.out.println ("From system property: " + sProperty + "=" + sSystemProp);

       if (sSystemProp != null) {
           return sSystemProp;
       }
       String sTmp = configProps.getProperty(sProperty);

       if (sTmp == null) {
	     //
            //	 Should we exit or not?
            //
            if (isMandatory) {
                System.out.println(sPropError + sProperty);
                throw new Exception(sPropError + sProperty);
            }
        } else {
            System.out.println("From config.property: " + sProperty + "=" + sTmp);
        }

       return sTmp;
    }

    /**
     * Returns a Vector populated with values found in the config file under the passed in name.
     * @param property String name of the property
     * @return Vector
     */
    public
    Vector getListProp(String property, boolean isMandatory)
      throws Exception  {
        Vector r = new Vector();

        String p = "";
        for (int i = 1; true; i++) {
            p = property + "." + i;
            String sTmp = configProps.getProperty(p);
            if (sTmp == null) {
		  //
                 //	 Should we exit or not, only exit if array empty
                 //
                 if ( (r.isEmpty()) ) {
                     if (isMandatory) {
                         System.out.println(sPropError + property);
                         throw new Exception(sPropError + property);
                     } else {
                         return null;
                     }
                 }
                return r;
            }
            r.add(sTmp);
        }
    }

    /**
     * Compares the java JRE version with what is found in the config.properties
     * file.
     * @return boolean
     */
    public boolean testVersion()
        throws Exception {
        String javaVer = System.getProperty("java.version");
        String propVer = getSimpleProp("JVM_VERSION",true);

        if (javaVer == null || javaVer.equals("") ||
            propVer == null || propVer.equals("")) {
            return false;
        }

        System.out.println("java.version from System Properties is " + javaVer);
        System.out.println("JVM_VERSION from config.properties is " + propVer);

        String newJavaVer = "";

        int index;

        // JREs report versions in different ways
        // 1) java.version=1.3.1_05
        // 2) java.version=1.4.2_09-b05
        // 3) java.version=Apache_Harmony

        //
        // Find the first digit, and remove the leading text
        //
        String verstr = javaVer;
        int len = verstr.length();
        char [] verarray = new char[len+1];
        verstr.getChars(0, len,  verarray, 0);
        for(index = 0; index < len; index++) {
            if(verarray[index] >= '0' && verarray[index] <= '9') {
                break;
            }
        }
        if(index > 0 && index < len) {
            verstr = verstr.substring(index);
        } else if (index == 0){
            // javaVer is fine as is
        } else {
            throw new Exception("No digits in the JRE version string");
        }
        //
        // Find the first char that is not a digit, '.' or '_'
        // Discard the rest of the string
        //
        len = verstr.length();
        verarray = new char[len+1];
        verstr.getChars(0, len,  verarray, 0);
        for(index = 0; index < len; index++) {
            if(!(verarray[index] >= '0' && verarray[index] <= '9') &&
               !(verarray[index] == '.') &&
               !(verarray[index] == '_')) {
                break;
            }
        }
        if(index > 0 && index < len) {
            verstr = verstr.substring(0, index);
        } else if (index == len){
            // verstr is fine as is
        } else {
            throw new Exception("No digits in the JRE version string");
        }
        newJavaVer = verstr;
        System.out.println("revised java.version is " + newJavaVer);

        CompVer verset = new CompVer(propVer, newJavaVer);

        if(verset.Compare() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    private
    void readPolicyFile(String filename)
      throws IOException  {
        String tmp;
        String key;
        Vector vreg = null;


        File f = new File(filename);

        if (!f.exists()) {
            // no policy file, so just return.
            return;
        }

        FileReader fr = new FileReader(f);
        BufferedReader d = new BufferedReader(fr);

        Vector v = new Vector();
        String line;

        while ((line = d.readLine()) != null) {
            v.add(line);
        }
        d.close();

        Enumeration e = v.elements();

        while (e.hasMoreElements()) {
            line = (String)e.nextElement();
            vreg = new Vector();
            key = "";

            if (line.indexOf(policyStart1) == 0) {
                // start line
                key = line.substring(policyStart1.length(), line.length() - 2);
            } else if (line.indexOf(policyStart2) == 0) {
                // override start line: the key is what stands between "grant" and " {", empty
                // for the default grant and, for example, ' signedBy "alice"' for a signed one
                key = line.substring(policyStart2.length(), Math.max(policyStart2.length(), line.length() - 2));
            } else {
                // skip, not a grant line
                continue;
            }

            while (e.hasMoreElements()) {
                tmp = (String)e.nextElement();
                if (tmp.indexOf("};") != -1) {
                    // hit the end, quit.
                    break;
                }

                vreg.add(tmp);
            }

            if (policyFileObject.containsKey(key)) {
                // a second block for the same grantee keeps the permissions of the first
                vreg.addAll(0, (Vector)policyFileObject.get(key));
            }
            policyFileObject.put(key, vreg);
        }
    }

    private
    void displayPermissionObject(String header) {
        System.out.println(header);
        Enumeration e = policyFileObject.keys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            System.out.println("\n\n[" + key + "]");
            Enumeration e2 = ((Vector)policyFileObject.get(key)).elements();
            while (e2.hasMoreElements()) {
                String s = (String)e2.nextElement();
                System.out.println("   " + s);
            }
        }
        System.out.println("\n\n");
    }

    private
    Vector readSecurityFile(String filename)
      throws IOException  {
        File f = new File(filename);
        FileReader fr = new FileReader(f);
        BufferedReader d = new BufferedReader(fr);

        Vector v = new Vector();
        String line;

        while ((line = d.readLine()) != null) {
            v.add(line);
        }
        d.close();
        return v;
    }

    private
    void fileWriter(FileOutputStream out, String line)
      throws Exception  {
        out.write((line + "\n").getBytes());
        out.flush();
    }

    private
    void print(String s) {
        System.out.println(s);
    }





    /**
     * Adds the configured permissions to the correct codebase entries in the
     * java.policy file.
     */
    public
    void modifyPolicyFile(String installdir)
	throws Exception {

        System.out.println("Entering the Policy File Modification Stage...");

        Vector codeBase = getListProp("CODEBASE",true);
        Vector permission = getListProp("PERMISSION_ENTRY",true);
        String tmpPolicyFile = getSimpleProp("POLICY_FILE",true);

        int x;
        String javaCB = "";
        String remainingDir = installdir;
        while ((x = remainingDir.indexOf(sep)) != -1) {
            javaCB = javaCB + remainingDir.substring(0, x) + javaSep;
            remainingDir = remainingDir.substring(x + 1);
        }
        javaCB += remainingDir;

        System.out.println("After processing, the installation location used for " +
		replaceLoc + " replacement is: " + javaCB);

        //
        //	Process permission
        //
        Vector p = new Vector();
        Enumeration e = permission.elements();

        while (e.hasMoreElements()) {
            String line = (String)e.nextElement();
            int i;

            if (((i = line.indexOf(replaceLoc)) != -1)) {
                System.out.println("original permission: " + line);
                line = line.substring(0, i) + javaCB + line.substring(i + replaceLoc.length());
                System.out.println("modified permission: " + line);
            }

            p.add(line);
        }

        String policyFile = getPolicyFileName();
        System.out.println("The policy File being created/modified is in: " + tmpPolicyFile);
        System.out.println("     Specifically ---> " + policyFile);

        //
        //	Read in the policy file - or create it if it doesn't contain anything
        //
        readPolicyFile(policyFile);
        displayPermissionObject("\n------------------\nPolicy File object BEFORE insertion:");

        //
        //	process codebases
        //
        e = codeBase.elements();
        while (e.hasMoreElements()) {
            Vector v = null;
            String cb = (String)e.nextElement();

            if (policyFileObject.containsKey(cb)) {
                System.out.println("Modifying existing codeBase: " + cb);
                v = (Vector)policyFileObject.get(cb);
                Enumeration e2 = p.elements();
                while (e2.hasMoreElements()) {
                    String perm = "  " + (String)e2.nextElement();
                    if (!v.contains(perm)) {
                        // this is not a dup, so add it to the codebase.
                        v.add(perm);
                    }
                }
            } else {
                System.out.println("Creating new codeBase: " + cb);
                v = new Vector();
                Enumeration e2 = p.elements();
                while (e2.hasMoreElements()) {
                    String perm = "  " + (String)e2.nextElement();
                    v.add(perm);
                }
            }
            // save updates...
            policyFileObject.put(cb, v);
        }


        // Must use the install dir as is.
        // Should not translate to a Java format
        String alreadyConstructedInstallDir = installdir;

        // Update the default /-

        alreadyConstructedInstallDir = alreadyConstructedInstallDir.replace('\\', '/');
        String installDirCodeBase = "\"file:" + alreadyConstructedInstallDir + "/-\"";
        String permline = "  permission java.security.AllPermission;";
        String permline_classLoaderPermission = "  permission java.lang.RuntimePermission \"createClassLoader\";";
        String permline_getClassLoaderPermission = "  permission java.lang.RuntimePermission \"getClassLoader\";";
        String permline_setContextClassLoader = "  permission java.lang.RuntimePermission \"setContextClassLoader\";";


        String pnp = getSimpleProp("PNP_SERVER",true);
        Vector addPerm = null;

	 // Grant AllPermission to AppStarter

        String appStarterCodeBase = "\"" + pnp + "AppStarter.jar" + "\"";
        if (policyFileObject.containsKey(appStarterCodeBase)) {
            addPerm = (Vector)policyFileObject.get(appStarterCodeBase);
            if (!addPerm.contains(permline)) {
                addPerm.add(permline);
            }

        } else {
            addPerm = new Vector();
            addPerm.add(permline);
        }
        // save updates...
        policyFileObject.put(appStarterCodeBase, addPerm);


    	 // Grant i2FrogPlaf.jar permissions to createClassLoader
    	 // Grant i2FrogPlaf.jar permissions to getClassLoader
    	 // Grant i2FrogPlaf.jar permissions to setContextClassLoader


        pnp = getSimpleProp("PNP_SERVER",true);
        String frogPlafCodeBase = "\"" + pnp + "tools/i2FrogPlaf.jar" + "\"";
        if (policyFileObject.containsKey(frogPlafCodeBase)) {
            addPerm = (Vector)policyFileObject.get(frogPlafCodeBase);
            if (!addPerm.contains(permline_classLoaderPermission)) {
                addPerm.add(permline_classLoaderPermission);
            }
            if (!addPerm.contains(permline_getClassLoaderPermission)) {
                addPerm.add(permline_getClassLoaderPermission);
            }
            if (!addPerm.contains(permline_setContextClassLoader)) {
                addPerm.add(permline_setContextClassLoader);
            }
        } else {
            addPerm = new Vector();
            addPerm.add(permline_classLoaderPermission);
            addPerm.add(permline_getClassLoaderPermission);
            addPerm.add(permline_setContextClassLoader);
        }
        // save updates...
        policyFileObject.put(frogPlafCodeBase, addPerm);


        // Grant FileUrl AllPermission

        if (policyFileObject.containsKey(installDirCodeBase)) {
            addPerm = (Vector)policyFileObject.get(installDirCodeBase);
            if (!addPerm.contains(permline)) {
                addPerm.add(permline);
            }

        } else {
            addPerm = new Vector();
            addPerm.add(permline);
        }
        // save updates...
        policyFileObject.put(installDirCodeBase, addPerm);

        displayPermissionObject("\n------------------\nPolicy File object AFTER insertion:");

        FileOutputStream out = new FileOutputStream(policyFile);
        fileWriter(out, "/* Policy file automatically modified by i2 Technologies*/");
        fileWriter(out, "/* DO NOT EDIT */\n");

        // notice the remaining entries codebase is now equal to key.
        Enumeration e3 = policyFileObject.keys();
        String line = "";
        while (e3.hasMoreElements()) {
            String codebase = (String)e3.nextElement();
            Vector v3 = (Vector)policyFileObject.get(codebase);
            line = "";

            if (codebase.equals("") || codebase.startsWith(" ")) {
                // special default case, essential a "grant {", or a grant without a codeBase
                line = policyStart2 + codebase + policyEnd;
            } else {
                // normal case
                line = policyStart1 + codebase + policyEnd;
            }

            fileWriter(out, line);
            Enumeration e4 = v3.elements();

            while (e4.hasMoreElements()) {
                line = (String)e4.nextElement();
                fileWriter(out, line);
            }

            line = policyTerm;
            fileWriter(out, line);
        }


        out.close();

    }

    private
    void insertServer(FileOutputStream fos, String newServer)
      throws Exception  {
        String s = "policy.url." + String.valueOf(writePolicyIndex) + "=" + newServer + "\n";
        this.fileWriter(fos, s);
        writePolicyIndex ++;
    }

    private
    void addPolicy(Vector policyServers, String newServer, int index) {
        if(policyServers.contains(newServer)) {
            System.out.println("Policy array already contains " + newServer);
            return;
        }
        if(index == -1) {
            System.out.println("Appending policy server to the end of the list: " + newServer);
            policyServers.add(newServer);
        } else {
            System.out.println("Appending policy server '" +newServer+ "' at index: " + index);
            policyServers.add(index, newServer);
        }
    }

    /**
     * Adds the configured policy URLs to the java.security file.
     */
    public
    void modifySecurityFile()
      throws Exception  {
        System.out.println("About to configure the java.security file...");
        System.out.println("Entering the Security File Modification Stage...");

        Vector policyProp = getListProp("POLICY_URL",false);

        String idxStr = getSimpleProp("POLICY_URL_INDEX",true);
        int idx = Integer.parseInt(idxStr);
        System.out.println("Policy Index: " + idx);

        if(policyProp == null) {
            System.out.println("No POLICY_URL entries were found so the policy file will not be modified");
            return;
        }

        //
        //	Create a temp file and save original java.security file
        //
        File scratch = null;
        try {
            scratch = File.createTempFile("java.security", ".backup");
        }
        catch (Exception e) {
            StringBuffer sb = new StringBuffer();
            sb.append(sTmpFileError);
            sb.append("under the directory: ");
            sb.append(System.getProperty("java.io.tmpdir", null));


            System.out.println(sb.toString());
            throw new Exception(sb.toString());
        }
        System.out.println("Backing up the original java.security file to " +
        scratch.toString());

        FileOutputStream copy = new FileOutputStream(scratch);
        String javaSecFile = getSecurityFileName();
        System.out.println("Security file to modify: " + javaSecFile);

        Vector vsec = readSecurityFile(javaSecFile);
        Enumeration e = vsec.elements();
        String line = "";

        while (e.hasMoreElements()) {
            line = (String)e.nextElement();
            fileWriter(copy, line);
        }
        copy.close();

        FileOutputStream out = new FileOutputStream(javaSecFile);
        boolean found = false;

        e = vsec.elements();
        while (e.hasMoreElements()) {
            line = (String)e.nextElement();
            if (line.indexOf("policy.url") == 0) {
                // found start
                found = true;
                break;
            }
            fileWriter(out, line);
        }

        if (!found) {
            System.out.println(sPolicyError);
            throw new Exception(sPolicyError);
        }
        Vector vpolicy = new Vector();
        String next = "";
        while ((line.indexOf("policy.url")) != -1) {
            line = line.substring(line.indexOf("=") + 1);
            vpolicy.add(line);
            if(!e.hasMoreElements()) {
                // hit end of array: the block ends the file.
                next = "";
                break;
            }
            line = next = (String)e.nextElement();
        }

        // Do policy server additions here
        if(vpolicy.size() < idx) {
            // Append new policy to the end of the list
            Enumeration e2 = policyProp.elements();
            while (e2.hasMoreElements()) {
                line = (String)e2.nextElement();
                addPolicy(vpolicy, line, -1);
            }
        } else {
            // Add new policy servers starting at the configured index
            Enumeration e2 = policyProp.elements();
            while (e2.hasMoreElements()) {
                line = (String)e2.nextElement();
                addPolicy(vpolicy, line, idx - 1);
                idx = idx + 1;
            }
        }

        // now create the search path
        int policyIndex = 1;
        Enumeration e3 = vpolicy.elements();
        while (e3.hasMoreElements()) {
            line = (String)e3.nextElement();
            String s = "policy.url." + String.valueOf(policyIndex) + "=" + line;
            fileWriter(out, s);
            policyIndex++;
        }
        // the line that ended the block, or a blank line at the end of the file
        fileWriter(out, next);


        while (e.hasMoreElements()) {
            line = (String)e.nextElement();
            fileWriter(out, line);
        }

        out.close();
    }

    /**
     * Returns a checked filename to be the policy file.
     * @return String
     */
    public
    String getPolicyFileName()
      throws Exception  {

        String tmpPolicyFile = getSimpleProp("POLICY_FILE",true);
        if (tmpPolicyFile.equals("java.home")) {
            return javaHome + sep + "lib" + sep + "security" + sep + "java.policy";
        } else if (tmpPolicyFile.equals("user.home")) {
            return userHome + sep + ".java.policy";
        } else {
            throw new Exception(sPOLICY_FILE_Error + tmpPolicyFile);
        }
    }

    /**
     * Returns a join of the java.home with the /lib/security/java.security.
     * @return String
     */
    public
    String getSecurityFileName() {

        return javaHome + sep + "lib" + sep + "security" + sep + "java.security";
    }


    class CompVer {
        private String sBuild;
        private String sb;
        private String sRun;
        private String sr;
        private String sbVer;
        private String srVer;
        private String sbPatch;
        private String srPatch;
        private float floatbVer;
        private float floatrVer;
        private float floatbPatch;
        private float floatrPatch;

        public CompVer(String ver1, String ver2)
        {
            sBuild = ver1;
            sb = sBuild;
            sRun = ver2;
            sr = sRun;
            sbPatch = "";
            srPatch = "";
            floatbVer = 0;
            floatrVer = 0;
            floatbPatch = 0;
            floatrPatch = 0;
        }



        private void Convert(boolean built) {
            String sTmp = "";
            String sTmpVer = "";
            String sTmpPatch = "";
            float floatTmpVer = 0;
            float floatTmpPatch = 0;

            if(built) {
                sTmp = sb;
            } else {
                sTmp = sr;
            }

            System.out.println("sTmp is " + sTmp);

            //
            // Convert and '_' characters to '.'. Example "1.5.0_04"
            //
            if(sTmp.indexOf('_') > 0) {
                sTmp = sTmp.replace('_', '.');
            }

            //
            // Check for multiple '.' characters. Example "1.5.0.04"
            //
            int indextf = sTmp.indexOf('.');
            if(indextf > 0) {
                System.out.println("indexTmpVer is " + indextf);
                indextf = sTmp.indexOf('.', indextf + 1);
                if(indextf > 0) {
                    System.out.println("indexTmpVer is " + indextf);
                    sTmpVer = sTmp.substring(0, indextf);
                    System.out.println("sTmpVer is " + sTmpVer);
                    sTmpPatch = sTmp.substring(indextf + 1);
                    System.out.println("sTmpPatch is " + sTmpPatch);
                } else {
                    sTmpVer = sTmp;
                }
            } else {
                sTmpVer = sTmp;
            }

            //
            // convert to float
            //
            try {
                floatTmpVer = Float.parseFloat(sTmpVer);
                System.out.println("floatTmpVer is " + floatTmpVer);
                if(!sTmpPatch.equals("")) {
                    floatTmpPatch = Float.parseFloat(sTmpPatch);
                    System.out.println("floatTmpPatch is " + floatTmpPatch);
                }
            } catch(Exception ex) {
                System.out.println("JRE version is not a number " + sTmpVer + "." + sTmpPatch);
                ex.printStackTrace();
                System.exit(1);
            }

            if(built) {
                sbVer = sTmpVer;
                sbPatch = sTmpPatch;
                floatbVer = floatTmpVer;
                floatbPatch = floatTmpPatch;
            } else {
                srVer = sTmpVer;
                srPatch = sTmpPatch;
                floatrVer = floatTmpVer;
                floatrPatch = floatTmpPatch;
            }
        }

        private float Compare() {

            Convert(true);
            Convert(false);

            //
            // Compare main version
            //
            if(floatbVer != floatrVer) {
                return floatbVer - floatrVer;
            }

            //
            // Versions equal, check patch version
            //
            if( sbPatch.equals("") && srPatch.equals("") ) {
                // both empty strings
                return floatbVer - floatrVer;
            } else if( floatbPatch == 0 && floatrPatch == 0 ) {
                // both are zero
                return floatbVer - floatrVer;
            } else if( sbPatch.equals("") && floatrPatch == 0 ) {
                // build empty, run zero
                return floatbVer - floatrVer;
            } else if( floatbPatch == 0 && srPatch.equals("") ) {
                // build zero, run empty
                return floatbVer - floatrVer;
            } else if( sbPatch.equals("") || floatbPatch == 0 ) {
                // build empty or zero
                // upgrade
                return -1;
            } else if( srPatch.equals("") || floatrPatch == 0 ) {
                // run empty or zero
                // downgrade
                return 1;
            } else {
                // compare the patch numbers one by one, so that update 101 is above update 91
                String[] bPatch = sbPatch.split("\\.");
                String[] rPatch = srPatch.split("\\.");
                for (int k = 0; k < bPatch.length || k < rPatch.length; k++) {
                    float diff = (k < bPatch.length ? Float.parseFloat(bPatch[k]) : 0)
                               - (k < rPatch.length ? Float.parseFloat(rPatch[k]) : 0);
                    if (diff != 0) {
                        return diff;
                    }
                }
                return 0;
            }
        }
    }
}
