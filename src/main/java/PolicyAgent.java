/*
 * Bootstraps a desktop agent launcher. It prepares a hidden Swing frame and look and feel,
 * redirects standard output and error into a debug log, then either checks that required files
 * exist locally or downloads them from a web server named on the command line, and finally hands
 * control to StartPolicyAgent. The arguments choose the path, and a CONFIG flag switches the
 * EXEC_MODE system property from GUI to CONFIG. Fatal problems show a localized dialog and exit
 * with status 1, and main must run first because it opens the log and creates the dialog parent.
 */
import com.i2.ds.core.sharedimages.XLImages;
import com.i2.ds.install.policyagent.AgentSupport;
import com.i2.ds.install.policyagent.PolicyAgentLocale;
import com.i2.ds.install.policyagent.StartPolicyAgent;
import com.i2.plaf.frog.i2LookAndFeel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class PolicyAgent {
  /**
   * These constants are message keys, not text; each is resolved through
   * PolicyAgentLocale.getLocaleString, and the debug log name is usually appended so the user
   * knows where details went.
   */
  private static final String sInvokeString = "PA_InvokeString";
  private static final String sDebugLogFailure = "PA_DebugLogFailure";
  private static final String sDownloadFailure = "PA_DownloadFailure";
  private static final String sCheckLogFile = "PA_CheckLogFile";
  private static final String sLaunchFailure = "PA_LaunchFailure";
  private static final String sFileError = "PA_FileError";
  private static final String sCfgFileError = "AM_CfgFileError";
  private static final String sContactIS = "AM_ContactIS";
  /**
   * Install files are fetched from this subdirectory of the server root, whereas the jar below is
   * fetched from the root itself.
   */
  private static String sourceSubDir = "i2Install/";
  private static String sAppStarterStandAloneJar = "AppStarterStandAlone.jar";
  private static String sConfigFile = "config.properties";
  /**
   * Every name here is required in local mode and downloaded in server mode, so adding an entry
   * extends both loops.
   */
  private static String sInstallFiles[] = {
    sConfigFile
  };
  private static final String sDebugFile = "PolicyDebug.log";
  private static PrintWriter debugLog = null;
  private static PrintStream debugStream = null;
  /**
   * When preuser.dir is set, the log and downloaded files are written there instead of the working
   * directory; main makes it end with the separator.
   */
  private static String sPreUserDirProp = "preuser.dir";
  private static String sPreUserDir = "";
  private static String tempDir = System.getProperty("java.io.tmpdir");
  private static String userDir = System.getProperty("user.dir");
  private static String separator = System.getProperty("file.separator");
  /**
   * EXEC_MODE is published as a system property, set to GUI at startup, switched to CONFIG by
   * checkConfigFlag, and printed before startInstall.
   */
  private static final String sRunMode = "EXEC_MODE";
  private static final String sGUIMode = "GUI";
  private static final String sCfgMode = "CONFIG";
  /**
   * The command-line flag that selects config mode; it equals sCfgMode, but one is the accepted
   * argument and the other the mode value stored.
   */
  private static final String sPnpConfig = "CONFIG";
  private static JFrame frame = null;
  private static XLImages image = null;
  private static ImageIcon icon = null;
  public static void main(String args[]) {
    // The frame is never shown; it only gives the dialogs a parent and an icon.
    frame=new JFrame();
        XLImages image=new XLImages();
        ImageIcon icon=new ImageIcon(image.getClass().getResource("explore.gif"));
        frame.setIconImage(icon.getImage());
    LookAndFeel previousLF=UIManager.getLookAndFeel();
    // If the custom look and feel fails, the previous one is restored, and if even that fails the
    // program exits.
    try {UIManager.setLookAndFeel(new i2LookAndFeel());}
    catch (Exception ex) {
    try {UIManager.setLookAndFeel(previousLF);}
    catch(Exception ex2) {ex2.printStackTrace();System.exit(1);}
    }
    int numOfFiles = sInstallFiles.length;
    int i = 0;
    boolean fileMissing = false;
    String fileNotFound = "";
    String mode = "";
    System.setProperty(sRunMode,sGUIMode);
    sPreUserDir = System.getProperty(sPreUserDirProp,"");
    if ( !sPreUserDir.equals("") && !sPreUserDir.endsWith(separator) ) {
      sPreUserDir = sPreUserDir + separator;
    }
    // Once the log opens, System.out and System.err both go into it, so every later println and
    // printStackTrace lands in the file the error dialogs name; the file is overwritten on each
    // run.
    try{
      File dFile;
      if ( !sPreUserDir.equals("") ) {
        dFile = new File(sPreUserDir+sDebugFile);
      } else {
        dFile = new File(sDebugFile);
      }
      FileOutputStream fout = new FileOutputStream(dFile);
      debugStream = new PrintStream(fout);
      debugLog = new PrintWriter(debugStream, true);
      System.setErr(debugStream);
      System.setOut(debugStream);
      printMsg("System Properties:");
      printMsg("==================");
      Enumeration en = System.getProperties().propertyNames();
      while ( en.hasMoreElements() ) {
        String name = (String)en.nextElement();
        printMsg(name + "=" + System.getProperty(name,""));
      }
    }catch(Exception fe){
      String msg = PolicyAgentLocale.getLocaleString(sDebugLogFailure) + sDebugFile;
          JOptionPane.showMessageDialog(frame,msg);
      fe.printStackTrace();
      System.exit(1);
    }
    System.out.println("java.home: " + System.getProperty("java.home"));
    System.out.println("user.home: " + System.getProperty("user.home"));
    // Local mode checks names relative to the working directory, not the preuser directory. Only
    // the first missing install file is recorded, but the jar check always runs and overwrites
    // that name if the jar is missing too.
    if (args.length == 0) {
      System.out.println("Running in local mode (no arguments)...");
      for ( i=0; i<numOfFiles; i++ ) {
        File file = new File(sInstallFiles[i]);
        if ( !file.exists() ) {
          fileMissing = true;
          fileNotFound = sInstallFiles[i];
          break;
        } else {
          System.out.println("Found: " + sInstallFiles[i]);
        }
      }
      File appStarterStandAloneJar = new File(sAppStarterStandAloneJar);
      if ( !appStarterStandAloneJar.exists() ) {
          fileMissing = true;
          fileNotFound = sAppStarterStandAloneJar;
      } else {
        System.out.println("Found: " + sAppStarterStandAloneJar);
      }
      if ( fileMissing ) {
        System.out.println("Error: Attempting to run in local mode, but unable to find: " + fileNotFound);
        String errMsg = PolicyAgentLocale.getLocaleString(sFileError) + fileNotFound;
        JOptionPane.showMessageDialog(frame,errMsg);
        System.exit(1);
      }
      System.out.println("All required files were found...");
    }
    // More than two arguments is a usage error, and displayHelp exits.
    if ( args.length > 2 || fileMissing ) {
      displayHelp();
    }
    // The length test must come first because checkConfigFlag sets EXEC_MODE as a side effect;
    // with a single CONFIG argument the mode becomes CONFIG but mode stays empty, so nothing is
    // downloaded.
    if ( args.length == 1 && !checkConfigFlag(args[0]) ) {
      mode = args[0];
    }
    // With two arguments the first is the server and the second must be CONFIG; any other second
    // value shows help and exits.
    if ( args.length == 2 ) {
      mode = args[0];
      if ( !checkConfigFlag(args[1]) ) {
        System.out.println("Illegal argument found; " +
                                             "can only be " + sCfgMode + " but was: " + args[1]);
        displayHelp();
      }
    }
    if ( !mode.equals("") ) {
      String webServer = args[0];
      System.out.println("Original web server source address: " + webServer);
      // Check if address starts with http:// or https://
      // If not, prepend https:// to web server address
      if ( !webServer.toUpperCase().startsWith("HTTP://") &&
           !webServer.toUpperCase().startsWith("HTTPS://") ) {
        webServer = "https://"+webServer;
      }
      // Add a trailing slash if the webserver address doesn't end with one
      if ( !webServer.endsWith("/") ) {
        webServer += "/";
      }
      System.out.println("Cleansed web server source address: " + webServer);
          try {
            for ( i=0; i<numOfFiles; i++ ) {
              // Each install file is fetched from the normalized address plus i2Install/ plus its
              // name, and saved under the same name in the preuser or working directory.
              URL file = new URL(webServer+sourceSubDir+sInstallFiles[i]);
              File file2;
              if ( !sPreUserDir.equals("") ) {
                file2 = new File(sPreUserDir+sInstallFiles[i]);
              } else {
                file2 = new File(sInstallFiles[i]);
              }
              downloadFile(file, file2);
            }
            // The error message below ties AgentSupport construction to config.properties, so it
            // is created after the download loop; a failure exits, so as is non-null afterwards.
            AgentSupport as = null;
            try {
              as = new AgentSupport();
            }
            catch ( Exception e ) {
              System.out.println("A problem was encountered while attempting to access the "+
                                 "config.properties file");
              e.printStackTrace();
              String msg = PolicyAgentLocale.getLocaleString(sCfgFileError) +
                               PolicyAgentLocale.getLocaleString(sContactIS) +
                               sDebugFile;
              JOptionPane.showMessageDialog(frame,msg);
              System.exit(1);
            }
            // A non-empty CONFIG value triggers download of the jar from the server root without
            // the i2Install/ subdirectory; null or empty skips it with a log note.
            String pnp = as.getSimpleProp("CONFIG",true);
                if (pnp!=null && !pnp.equals("") )
                {
                URL file = new URL(webServer+sAppStarterStandAloneJar);
                File file2;
                if ( !sPreUserDir.equals("") ) {
                  file2 = new File(sPreUserDir+sAppStarterStandAloneJar);
                } else {
                  file2 = new File(sAppStarterStandAloneJar);
                }
                downloadFile(file, file2);
                }
                else {
                      printMsg("Not download "+ sAppStarterStandAloneJar + " since Desktop Config is not specified during server installation to run the Solution on the command line");
                }
          } catch (Exception e ) {
            e.printStackTrace();
          }
    }
    System.out.println("\nRun mode: "+System.getProperty(sRunMode));
    startInstall(args);
  }
  private static void printMsg(String msg) {
    System.out.println(msg);
  }
  public static void displayHelp() {
    // The raw key is logged, while the dialog shows its localized text followed by the log file
    // name; help always ends with status 1.
    System.out.println(sInvokeString);
    String errMsg = PolicyAgentLocale.getLocaleString(sInvokeString)+sDebugFile;
    JOptionPane.showMessageDialog(frame,errMsg);
    System.exit(1);
  }
  /**
   * Returns true only for an exact, case-sensitive match of CONFIG, and then also switches
   * EXEC_MODE to CONFIG, a side effect main relies on.
   */
  public static boolean checkConfigFlag(String flag) {
    if ( flag.equals(sPnpConfig) ) {
        System.setProperty(sRunMode,sCfgMode);
        return true;
    } else {
      return false;
    }
  }
  public static void startInstall(String args[]) {
    System.out.println("\n\nStarting the PolicyAgent Manager...\n\n");
    try {
      // Any exception while constructing or starting the agent is logged and ends the program
      // after a dialog.
      StartPolicyAgent startPolicyAgent = new StartPolicyAgent();
      startPolicyAgent.start();
    } catch (Exception e) {
      System.err.println("Exception detected while attempting to start the PolicyAgent core.");
      e.printStackTrace();
      String errMsg = PolicyAgentLocale.getLocaleString(sLaunchFailure) +
                          PolicyAgentLocale.getLocaleString(sCheckLogFile) +
                          sDebugFile;
      JOptionPane.showMessageDialog(frame,errMsg);
      System.exit(1);
    }
  }
  private static void downloadFile(URL url, File file) {
    try {
      System.out.println("");
          URLConnection uconn = url.openConnection();
      // Caching is disabled so each run fetches the current file from the server.
      uconn.setUseCaches(false);
      // Get the input stream from the connection
          InputStream rawData = uconn.getInputStream();
          try {
            // The server's last-modified time is logged and later stamped onto the local file; if
            // the server gives none, the value is 0 and the file gets time zero.
            long modified = uconn.getLastModified();
            String type = uconn.getContentType();
        String modDate = new Date(modified).toString();
            System.out.println("Server Information for: "+url.toString()+
                               "\n     Content type : " +type+
                               "\n     last modified: " +modDate);
            FileOutputStream fos = new FileOutputStream(file);
          try {
          BufferedOutputStream bos = new BufferedOutputStream(fos);
              BufferedInputStream bis = new BufferedInputStream(rawData);
              // Reads ask for at most 7999 bytes into the 8000-byte buffer, and only bytesRead
              // bytes are written each pass, so a short final read is copied exactly.
              byte[] buffer = new byte[8000];
              int bytesRead;
              while ((bytesRead = bis.read(buffer,0,7999)) != -1) {
                  bos.write(buffer, 0, bytesRead);
              }
              bos.flush();
              bos.close();
          } finally {
            fos.flush();
            fos.close();
          }
          file.setLastModified(modified);
        } finally {
          rawData.close();
        }
    } catch ( MalformedURLException mfue ) {
      System.err.println("MalformedURLException detected while attempting to download: "+url);
      mfue.printStackTrace();
      String errMsg = PolicyAgentLocale.getLocaleString(sDownloadFailure) + url +
                          PolicyAgentLocale.getLocaleString(sCheckLogFile) +
                          sDebugFile;
      JOptionPane.showMessageDialog(frame,errMsg);
      System.exit(1);
    } catch ( IOException ioe ) {
      System.err.println("IOException detected while attempting to download: "+url);
      ioe.printStackTrace();
      String errMsg = PolicyAgentLocale.getLocaleString(sDownloadFailure) + url +
                          PolicyAgentLocale.getLocaleString(sCheckLogFile) +
                          sDebugFile;
      JOptionPane.showMessageDialog(frame,errMsg);
      System.exit(1);
    }
  }
}
