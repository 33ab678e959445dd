package com.i2.ds.install.policyagent;

import com.i2.plaf.frog.i2LookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class AgentManager extends JPanel implements ActionListener
{

// Localizable Strings ...
private static String sConfirmTitle     = "AM_ConfirmTitle";
private static String sReuseCacheDirTitle = "AM_ReuseCacheDirTitle";
private static String sReuseExistingCacheDir1 = "AM_ReuseExistingCacheDir1";
private static String sReuseExistingCacheDir2 = "AM_ReuseExistingCacheDir2";
private static String sReuseExistingCacheDir3 = "AM_ReuseExistingCacheDir3";
private static String sReuseExistingCacheDir4 = "AM_ReuseExistingCacheDir4";
private static String sReuseExistingCacheDir5 = "AM_ReuseExistingCacheDir5";

private static String sBack             = "AM_Back";
private static String sNext             = "AM_Next";
private static String sFinish           = "AM_Finish";
private static String sCancel           = "AM_Cancel";

private static String sBack_Mnemonic    = "AM_Back_Mnemonic";
private static String sNext_Mnemonic    = "AM_Next_Mnemonic";
private static String sFinish_Mnemonic  = "AM_Finish_Mnemonic";
private static String sCancel_Mnemonic  = "AM_Cancel_Mnemonic";

private static String sBackToolTip      = "AM_BackToolTip";
private static String sNextToolTip      = "AM_NextToolTip";
private static String sFinishToolTip    = "AM_FinishToolTip";
private static String sCancelToolTip    = "AM_CancelToolTip";

private static String sDoneMsg          = "AM_DoneMsg";
private static String sConfirmExit     = "AM_ConfirmExit";
private static String sNoDirSelected   = "AM_NoDirSelected";

private static final String sConfigError       = "AM_ConfigError";

private static final String sCfgFileError      = "AM_CfgFileError";
private static final String sDirError          = "AM_DirError";
private static final String sExecError         = "AM_ExecError";
private static final String sPropError         = "AM_PropError";

private static final String sReadError         = "AM_ReadError";
private static final String sContactIS         = "AM_ContactIS";

private static final String sBadJreVerError    = "AM_BadJreVersionError";
private static final String sMismatchWarning   = "AM_MismatchWarning";
private static final String sMismatchError     = "AM_MismatchError";
private static final String sVerDetected       = "AM_VerDetected";
private static final String sOKToContinue      = "AM_OKToContinue";
private static final String sOKToExit          = "AM_OKToExit";
private static final String sUnknownVerError   = "AM_UnknownVerError";

private static final String si2PropError       = "AM_i2PropError";
private static final String sSecurityError     = "AM_SecurityError";

private static final String sWriteError        = "AM_WriteError";
private static final String sTestWriteError    = "AM_TestWriteError";

private boolean bAvoidCopy  = true;

// Property values ...
private static String sCompanyLogo  = "i2logo.gif";

private static String sPropFile     = "Enovia.properties";
private static String sPropLocator  = "I2_FILE_LOC";


private static String sPnpDir       = "PNP";
private static String sPnpServer    = "PNP_SERVER";
private static String sPnpConfig    = "CONFIG";
private static String sPnpHome      = "pnp.home";
private static String sPnpTitle     = "SOLUTION_TITLE";
private static String sPnpId        = "SOLUTION_ID";
private static String sPnpDbConfigUrl = "DB_CONFIG_URL";
private static String sPnpSolConfigUrl = "SOL_CONFIG_URL";

private static String sPnpDebug     = "DEBUG";

private static final String sRunMode    = "EXEC_MODE";
private static final String sGUIMode    = "GUI";
private static final String sCfgMode    = "CONFIG";

private static final String sUnixDir    = "UNIX_DIR";
private static final String sWindowsDir = "WINDOWS_DIR";
private static final String sUnixPrefix = "UNIX_PREFIX";
private static final String sWindowsPrefix = "WINDOWS_PREFIX";

private static final String sJVMVERSION = "JVM_VERSION";
private static final String sJavaVersion= "java.version";

private static final String sJreVerRptr = "JRE_VER_RPTR";
String sJreVerRptrValue = "";
private static final String sIGNORE     = "IGNORE";
private static final String sWARNING    = "WARNING";
private static final String sERROR      = "ERROR";

private static String sAppStarterStandAloneJar     = "AppStarterStandAlone.jar";
private static String sAppStarterWithoutUpdaterBat = "AppStarterWithoutUpdater.bat";
private static String sAppStarterWithUpdaterBat    = "AppStarterWithUpdater.bat";
private static String sAppStarterWithoutUpdaterSh  = "AppStarterWithoutUpdater.sh";
private static String sAppStarterWithUpdaterSh     = "AppStarterWithUpdater.sh";
private static String si2SolutionIdProp            = "Enovia.SOLUTION_ID";
private static String si2UpdaterDisabledProp       = "i2.UPDATER_DISABLED";

private static final String sClientSolutionRevProp = "CLIENT_SOLUTION_REV";
private static final String sServerSolutionRevProp = "SERVER_SOLUTION_REV";
private static final String sPNPServerProp         = "PNP_SERVER";
private static final String sServerVerFile         = "component_version.properties";
private String sClientVersion    = "";

private static String separator   = System.getProperty ("file.separator");
private static String javaHome    = System.getProperty("java.home");
private static String userHome    = System.getProperty("user.home");

private static String sPreUserDirProp    = "preuser.dir";
private static String sPreUserDir     = "";

private static String sPolicyAgentSilentProp = "policyagent.silent";
private static String sPolicyAgentSilent     = "";
private static String sPolicyAgentNoPolicyProp = "policyagent.nopolicy";
private static String sPolicyAgentNoPolicy     = "";

private static String sPrevInstallMsg      = "One of two situations has been detected\n\n   A) A solution cache already exists on your system\n   B) PolicyAgent has already prepared your computer\n\nYou will be given the opportunity to change the directory into\nwhich the solution files are, or will be, cached.";
private static String sContinueUse = "Do you want to continue using the original cache location";
private static String sConfigDelete = "Are you certain you want to purge the previous cache?";

private static final String sDebugFile   = "PolicyDebug.log";
private static final String sCopyError   = "Error: A problem was detected while attempting to copy one or more files.";

private static final String sHardCodedMaxJavaHeap = " -mx256M ";

// Manage Installation ...
private static final int INSTALL_BLANK            = 0;
private static final int INSTALL_EXISTS_NOFILES   = 1;
private static final int INSTALL_EXISTS_HASFILES  = 2;

private static final int FRESH_INSTALL            = 0;
private static final int COPY_AND_SAVE            = 1;
private static final int COPY_AND_DELETE          = 2;
private static final int DELETE_INSTALL           = 3;
private static final int DO_NOTHING               = 4;
private static final int REUSE_CACHE              = 5;


private Properties propData = new Properties(); 
private Properties solPropData = new Properties(); 

private AgentSupport support;
private Properties properties = new Properties();

private static JFrame frame;

public JPanel   centerpanel  = new JPanel();
public JPanel   bottompanel  = new JPanel();
public JPanel   westpanel    = new JPanel();
public JPanel   eastpanel    = new JPanel();
public JPanel   radiopanel   = new JPanel();
public JPanel   optionpanel  = new JPanel();

private JRadioButton            change_directory;
private JRadioButton            change_delete;
private JRadioButton            delete_old;
private JRadioButton            none;

private JButton                 nextButton;
private JButton                 backButton;
private JButton                 finishButton;
private JButton                 exitButton;
private JLabel                  text;
private JLabel                  imagelabel;
private ButtonGroup             group;

boolean bConfigMode = false;
String pnpId = "";
String oriPnpId = "";
String revsPnpHome = "";
String sSolPropFile = "";
String si2PropFileName = "";
String sSolPropFileName = "";
File   i2PropFile  = null;

private String installPath;
private String pnpHome;
private int installStatus;
private int installAction;

ChangePanel   toppanel = new ChangePanel();
ObtainFiles   copy     = new ObtainFiles();
FileBrowser   fileBrowser  = new FileBrowser();

//*******************************************************************************
public AgentManager(JFrame frame)
{    
    // Apply the custom look and feel of Enovia
    try 
    {      UIManager.setLookAndFeel(new i2LookAndFeel());
    } 
    catch (Exception ex) 
    {      ex.printStackTrace();
    }

    AgentManager.frame = frame;

    // Read the runtime options given as system properties
    sPreUserDir = System.getProperty(sPreUserDirProp, "");
    sPolicyAgentSilent = System.getProperty(sPolicyAgentSilentProp, "");
    sPolicyAgentNoPolicy = System.getProperty(sPolicyAgentNoPolicyProp, "FALSE");
    
    if(!sPreUserDir.equals("") && !sPreUserDir.endsWith(separator))
       sPreUserDir = sPreUserDir + separator;
        
    try
    {
        support = new AgentSupport();
    }
    catch(Exception e)
    {
        System.out.println("A problem was encountered while attempting to access the config.properties file");
        e.printStackTrace();
        String cfgErrorMsg = PolicyAgentLocale.getLocaleString(sCfgFileError) + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
        JOptionPane.showMessageDialog(frame, cfgErrorMsg);    
        exit(1);
    }

    String os = "";
    String dirProp = "";
    String prefixProp = "";
    String dirValue = "";
    String execMode = "";

    try
    {
        execMode = System.getProperty(sRunMode, "");

        sJreVerRptrValue = support.getSimpleProp(sJreVerRptr, true);

        if ( execMode.equals(sGUIMode) )
        {
            if(reUseExistingCacheDir(true))
            {
                installAction = REUSE_CACHE;
                handleFinishButton();
                exit(0);
            }
            
            System.out.println("Operating in GUI input mode...");
            frame.show();
            bConfigMode = false;
        }
        else if ( execMode.equals(sCfgMode) )
        {
            if(reUseExistingCacheDir(false))
            {
                installAction = REUSE_CACHE;
                runConfigMode();
                exit(0);
            }

            System.out.println("Operating in CONFIG input mode...");
            bConfigMode = true;
            os = System.getProperty("os.name");
            System.out.println("OS Type is: " + os);

            if ( os.startsWith("Windows") )
            {
                dirProp     =  sWindowsDir;
                prefixProp  = sWindowsPrefix;
            }
            else
            {
                dirProp     =  sUnixDir;
                prefixProp  = sUnixPrefix;
            }

            dirValue = support.getSimpleProp(dirProp, true).trim();
            boolean bPrefix = support.getSimpleProp(prefixProp, true).equals("true");
    
            if ( bPrefix == true )
            {
                if(dirValue.startsWith(separator))
                    pnpHome = userHome + dirValue;
                else
                pnpHome = userHome + separator + dirValue;
            }
            else
            {
                pnpHome = dirValue;
            }

            System.out.println("Target cache directory: " + pnpHome);
    
            if ( pnpHome.length() == 0 )
            {
                System.out.println(sDirError + dirProp);
                String dirErrorMsg = PolicyAgentLocale.getLocaleString(sDirError) + dirProp + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
                JOptionPane.showMessageDialog(frame, dirErrorMsg);    
                exit(1);
            }

            // Derive the solution-specific names for supporting multiple solutions
            revisePnpHome();

        }
        else
        {
            System.out.println("An illegal value (" + execMode + ") was detected for: " + sRunMode);
            String execErrorMsg = PolicyAgentLocale.getLocaleString(sExecError) + execMode + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
            JOptionPane.showMessageDialog(frame, execErrorMsg);    
            exit(1);
        }
    }
    catch(Exception e)
    {
        System.out.println(e.getMessage());
        e.printStackTrace();

        String propErrorMsg = PolicyAgentLocale.getLocaleString(sPropError) + execMode + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
        JOptionPane.showMessageDialog(frame, propErrorMsg);    
        exit(1);
    }

    System.out.flush();

    setLayout(new BorderLayout());

    centerpanel.setLayout(new BorderLayout());

    radiopanel.setLayout(new FlowLayout());
    optionpanel.setLayout(new GridLayout(4,1,0,0));

    bottompanel.setBorder(new EdgeBorder(1));
    bottompanel.setLayout(new FlowLayout(FlowLayout.RIGHT,6,2));
    bottompanel.setBackground(i2LookAndFeel.getTabbedPaneSelectedColor());

    //Radio Buttons ...
    change_directory = new JRadioButton("Change Location & Copy Old Files");
    change_delete    = new JRadioButton("Change Location & Remove Old Files");
    delete_old       = new JRadioButton("Continue using current location, but delete cache");
    none             = new JRadioButton("None");

     //Images ...
    ImageIcon logoIcon = new ImageIcon(getClass().getResource(sCompanyLogo));

    imagelabel = new JLabel(logoIcon);

     //Buttons ...
    ImageIcon westIcon = new ImageIcon(getClass().getResource("WestArrow.gif"));
    ImageIcon eastIcon = new ImageIcon(getClass().getResource("EastArrow.gif"));
    
    String backLabel   = PolicyAgentLocale.getLocaleString(sBack);
    String nextLabel   = PolicyAgentLocale.getLocaleString(sNext);
    String finishLabel = PolicyAgentLocale.getLocaleString(sFinish);
    String cancelLabel = PolicyAgentLocale.getLocaleString(sCancel);
    
    backButton         = new JButton(backLabel,   westIcon);
    nextButton         = new JButton(nextLabel,   eastIcon);
    finishButton       = new JButton(finishLabel);
    exitButton         = new JButton(cancelLabel);

    radiopanel.setVisible(false);

    text               = new JLabel();
    text.setOpaque(true);
    text.setVerticalAlignment(JLabel.TOP);
    text.setHorizontalAlignment(JLabel.CENTER);
    text.setFont(new Font("Helvetica", Font.BOLD,14));
    
    centerpanel.setPreferredSize(new Dimension(300,140));

    centerpanel.add(radiopanel, BorderLayout.NORTH);
    centerpanel.add(bottompanel,BorderLayout.SOUTH);
    centerpanel.add(text,       BorderLayout.CENTER);

    backButton.setPreferredSize(new Dimension(75,22));
    nextButton.setPreferredSize(new Dimension(75,22));
    exitButton.setPreferredSize(new Dimension(75,22));
    finishButton.setPreferredSize(new Dimension(75,22));

    ButtonGroup group = new ButtonGroup();
        group.add(change_directory);
        group.add(change_delete);
        group.add(delete_old);
        group.add(none);

    optionpanel.add(change_directory);
    optionpanel.add(change_delete);
    optionpanel.add(delete_old);
    optionpanel.add(none);

    radiopanel.add(optionpanel);

    exitButton.setMargin(new Insets(1,1,1,1));
    backButton.setMargin(new Insets(1,1,1,1));
    finishButton.setMargin(new Insets(1,1,1,1));
    nextButton.setMargin(new Insets(1,1,1,1));

    String backToolTip           = PolicyAgentLocale.getLocaleString(sBackToolTip);
    String nextToolTip           = PolicyAgentLocale.getLocaleString(sNextToolTip);
    String finishToolTip         = PolicyAgentLocale.getLocaleString(sFinishToolTip);
    String cancelToolTip         = PolicyAgentLocale.getLocaleString(sCancelToolTip);

    nextButton.setToolTipText(nextToolTip);
    finishButton.setToolTipText(finishToolTip);
    backButton.setToolTipText(backToolTip);
    exitButton.setToolTipText(cancelToolTip);
    change_directory.setToolTipText("change installation location");
    change_delete.setToolTipText("change location and remove old location");
    delete_old.setToolTipText("Purges the cache");
    none.setToolTipText("continue with old location");

    nextButton.addActionListener(this);
    finishButton.addActionListener(this);
    backButton.addActionListener(this);
    exitButton.addActionListener(this);

    change_directory.addActionListener(this);
    change_delete.addActionListener(this);
    delete_old.addActionListener(this);
    none.addActionListener(this);

    String backMnemonic         = PolicyAgentLocale.getLocaleString(sBack_Mnemonic);
    String nextMnemonic         = PolicyAgentLocale.getLocaleString(sNext_Mnemonic);
    String finishMnemonic       = PolicyAgentLocale.getLocaleString(sFinish_Mnemonic);
    String cancelMnemonic       = PolicyAgentLocale.getLocaleString(sCancel_Mnemonic);

    nextButton.setMnemonic(nextMnemonic.charAt(0));
    finishButton.setMnemonic(finishMnemonic.charAt(0));
    exitButton.setMnemonic(cancelMnemonic.charAt(0));
    backButton.setMnemonic(backMnemonic.charAt(0));
    change_directory.setMnemonic('C');
    change_delete.setMnemonic('R');
    none.setMnemonic('N');

    radiopanel.add(optionpanel);
    bottompanel.add(backButton);
    bottompanel.add(nextButton);
    bottompanel.add(finishButton);
    bottompanel.add(exitButton);
    westpanel.add(imagelabel);
    add(westpanel,   BorderLayout.WEST);
    add(toppanel,    BorderLayout.CENTER);
    add(centerpanel, BorderLayout.SOUTH);

    //Initial state ...
    text.setVisible(true);
    backButton.setEnabled(false);
    finishButton.setEnabled(false);
    installStatus = FRESH_INSTALL;

    if ( bAvoidCopy == true )
    {
        installAction = DELETE_INSTALL;
        delete_old.setSelected(true);
    }
    else
    {
        installAction = COPY_AND_SAVE;
        change_directory.setSelected(true);
    }

    if ( bConfigMode == true )
       runConfigMode();
    else
       testWriteAccessForAllFiles();
}



public boolean reUseExistingCacheDir(boolean promptUser)
{
    if(checkExistingVersion() == true)
    {
        if(promptUser == false)
           return(true);

        String localeReuseCacheDirTitle = "";
        String localeReuseCacheDir1 = "";
        String localeReuseCacheDir2 = "";
        String localeReuseCacheDir3 = "";
        String localeReuseCacheDir4 = "";
        String localeReuseCacheDir5 = "";

        localeReuseCacheDirTitle = PolicyAgentLocale.getLocaleString(sReuseCacheDirTitle);
        localeReuseCacheDir1 = PolicyAgentLocale.getLocaleString(sReuseExistingCacheDir1);
        localeReuseCacheDir2 = PolicyAgentLocale.getLocaleString(sReuseExistingCacheDir2);
        localeReuseCacheDir3 = PolicyAgentLocale.getLocaleString(sReuseExistingCacheDir3);
        localeReuseCacheDir4 = PolicyAgentLocale.getLocaleString(sReuseExistingCacheDir4);
        localeReuseCacheDir5 = PolicyAgentLocale.getLocaleString(sReuseExistingCacheDir5);

        String message = localeReuseCacheDir1 + "  " + oriPnpId + "\n" + localeReuseCacheDir2 + "  " + sClientVersion + "\n" + localeReuseCacheDir3 + localeReuseCacheDir4 + localeReuseCacheDir5 + "  " + pnpHome;    
        int reuseOptions = JOptionPane.YES_NO_OPTION;
        int answer = JOptionPane.showConfirmDialog(frame, message, localeReuseCacheDirTitle, reuseOptions);
        if(answer == JOptionPane.YES_OPTION) 
            return(true);
        else
            return(false);
    }
    else
    {
        return(false);
    }    
}




public boolean checkExistingVersion()
{
    //If policyagent.silent is not set to true, no point doing the following checks and returning false
    if(sPolicyAgentSilent.equals("") || !sPolicyAgentSilent.toUpperCase().equals("TRUE"))
       return(false);
       
    InputStream inStream = null;
    FileInputStream fInStream = null;
    File si2PropFileObj = null;
    File solPropFileObj = null;

    try
    {
        oriPnpId = support.getSimpleProp(sPnpId, false);
        if(oriPnpId == null || oriPnpId.equals(""))
           return(false);

        pnpId = oriPnpId.replace(' ','_');
        revsPnpHome = pnpId + "_" + sPnpHome;
        
        //Look for Enovia.properties
        si2PropFileName = getPropFileName(false);
        sSolPropFile = "Enovia_" + pnpId + ".properties";
        sSolPropFileName = getSolPropFileName(false);

        si2PropFileObj = new File(si2PropFileName);
        solPropFileObj = new File(sSolPropFileName);
        if(si2PropFileObj.exists() == false || solPropFileObj.exists() == false)
           return(false);
           
        //Read the client version from Enovia files
        Properties properties = new Properties();
        Properties solProperties = new Properties();
        fInStream = new FileInputStream(si2PropFileName);
        properties.load(fInStream);  
        fInStream.close();
        fInStream = new FileInputStream(sSolPropFileName);
        solProperties.load(fInStream);  
        fInStream.close();

        sClientVersion = solProperties.getProperty(sClientSolutionRevProp, "");
        if(sClientVersion.equals(""))
           return(false);

        //Read component_version.properties from the server
        String pnpServer = support.getSimpleProp(sPNPServerProp, false);
        if(pnpServer == null || pnpServer.equals(""))
           return(false);

        Properties comProperties = new Properties();
        String completeFileName = pnpServer + sServerVerFile;
        URL fileURL = new URL(completeFileName);
        URLConnection fileURLConnection = fileURL.openConnection();
        fileURLConnection.setUseCaches(false);
        inStream = fileURLConnection.getInputStream();
        comProperties.load(inStream);    
        inStream.close();
        
        //Check server's version with previously generated client version
        String serverVersion = comProperties.getProperty(sServerSolutionRevProp, "");
        if(serverVersion.equals("") || !serverVersion.equals(sClientVersion))
           return(false);
           
        //Check for pnp.home in Enovia.properties and test access
        pnpHome = properties.getProperty(revsPnpHome, "");
        if(pnpHome.equals(""))
           return(false);
        File pnpHomeObj = new File(pnpHome);
        if(pnpHomeObj.exists() == false || (pnpHomeObj.isDirectory() == false ))
           return(false);           
               
        return(true);
    }
    catch(Exception e)
    {
        e.printStackTrace();
        return(false);
    }
}



//*******************************************************************************
public void printMsg(String msg)
{
    System.out.println(msg);
    System.out.flush();
}

//*******************************************************************************
public void actionPerformed(ActionEvent evt)
{
    Object src = evt.getSource();


    if( src == nextButton)
    {
        handleNextButton();
    }
    
    if( src == backButton) 
    {
        handleBackButton();
    }

    if( src == finishButton)
    {
        handleFinishButton();
    }

    if( src == exitButton)
    {
        handleCancelButton();
    }

//    Radio button operations ...
    if( src == none ) 
    {
        //no copying needed
        installAction = DO_NOTHING;
        nextButton.setEnabled(false);                          // Disable next button 
        finishButton.setEnabled(true);
    }

    if ( bAvoidCopy )
    {
        if ( src == change_directory | src == change_delete )
        {
            JOptionPane.showMessageDialog(frame, "The COPY options have not yet been implemented... please make another selection");
        }
    }
    else
    {
        if( src == change_directory ) 
        {
            //changes the directory and copies the files
            installAction = COPY_AND_SAVE;                  
            nextButton.setEnabled(true);                          // Enable the next button to allow for the choosing of directory
            finishButton.setEnabled(false);                       // Disable finish until a directory is chosen
        }

        if( src == change_delete )
        {
            // copies files and removes them ...
            installAction = COPY_AND_DELETE;
            nextButton.setEnabled(true);                          // Enable the next button to allow for the choosing of directory
            finishButton.setEnabled(false);                       // Disable finish until a directory is chosen
        }
    }

    if ( src == delete_old )
    {
        //removes old directory
        installAction = DELETE_INSTALL;
        nextButton.setEnabled(false);                          // Disable next button 
        finishButton.setEnabled(true);
    }

}


private void handleCancelButton()
{
    String questionMsg  = PolicyAgentLocale.getLocaleString(sConfirmExit);
    //Show confirmation of Exit
    int question      = JOptionPane.YES_NO_OPTION;
    int answer        = JOptionPane.showConfirmDialog(frame, questionMsg, "Warning", question);
    
    if(answer == JOptionPane.YES_OPTION) {
      exit(0);
      }
}

//*******************************************************************************
private void handleNextButton()
{
    text.setEnabled(false);

    if ( toppanel.getState() == ChangePanel.first ) 
    {
        backButton.setEnabled(true);
        initial();
        findExistingInstall();
        directoryPanel();
        if ( installStatus == INSTALL_EXISTS_HASFILES )
        {
            changeInstallation();
        }
        if ( installStatus == INSTALL_EXISTS_NOFILES )
        {
            partialInstall();
        }
        return;
    }

    if ( toppanel.getState() == ChangePanel.second || toppanel.getState() == ChangePanel.secondB ) 
    {
        displayDirectoryChooser();
    }

    if (( toppanel.getState() == ChangePanel.secondA ) && ( installAction != FRESH_INSTALL ))
    {
        displayDirectoryChooser();
    }
}


//*******************************************************************************
private void handleBackButton()
{
    if ( toppanel.getState() == ChangePanel.second  ||
         toppanel.getState() == ChangePanel.secondA ||
         toppanel.getState() == ChangePanel.secondB ) 
    {
        selectWelcome();                                    // Enables the Welcome card ...
        nextButton.setEnabled(true);                        // Enables the next button on the Welcome Panel ...
        finishButton.setEnabled(false);
        text.setVisible(false);                             // Disables the JLabel for the selected directory ...
    }
       
    if ( toppanel.getState() == ChangePanel.third ) 
    {
        text.setVisible(false);                             // Disables the JLabel on the Confirm Pane ...
    }

    if ( toppanel.getState() == ChangePanel.third && installStatus == INSTALL_EXISTS_HASFILES)
    {
         changeInstallation();                              // Shows the change-installation options
    }

    if ( toppanel.getState() == ChangePanel.third && installStatus == INSTALL_EXISTS_NOFILES)
    {
        partialInstall();
    }


    if ( toppanel.getState() == ChangePanel.third )
    {
        directoryPanel();                                       // Shows the directory card ...
    }

    if ( toppanel.getState() == ChangePanel.first )
    {
        radiopanel.setVisible(false);                           // Disables the Radio Buttons ...
        backButton.setEnabled(false);                           // Disables the Back button on the Welcome Frame ...
        nextButton.setEnabled(true);                            // Enables the next button on the Welcome Frame ...
        finishButton.setEnabled(false);
    }
}


private void displayDirectoryChooser()
{
   if (( bAvoidCopy == true ) || ( installAction == FRESH_INSTALL ))
   {
    }
    else
    {
        //Set initial default directory to what has been determined from config.properties
        fileBrowser.setSelectedPath(pnpHome);
    }

    fileBrowser.showFileBrowser();
    pnpHome = fileBrowser.getSelectedPath();
    confirmPanel();               // Confirmation which directory was selected ...
}


//*******************************************************************************
private void handleFinishButton()
{
    if(installAction == REUSE_CACHE)
    {
        //Enovia.properties file has already been written
        implementSecurityModel();
        return;
    }

    System.out.println("JVM location: " + System.getProperty("java.home"));

    //The pnpHome needs to be revised for supporting multiple solutions.
    revisePnpHome();
    copy.sPnpHome = revsPnpHome;

    //Test for write access to Solution-properties file
    //Bypass if no solution id
    if(!pnpId.equals(""))
    {
        testWriteAccess(getSolPropFileName(true)); 
    }

    //For a fresh install or a relocation the Enovia.properties file needs to be created ...
    if ( ( installAction == FRESH_INSTALL ) || 
         ( installAction == COPY_AND_SAVE ) || 
         ( installAction == COPY_AND_DELETE))
    {
        // Create or revise Enovia.properties containing the new 'pnp.home' directory  ...
        createi2PropFile();
    }

    if ( installAction == COPY_AND_SAVE )
    {
        // Copy files in the old directory to the new one ...
        try
        {
            copy.copyfiles();             
        }
        catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(frame,sCopyError+sContactIS);
        }
    }

    if ( installAction == COPY_AND_DELETE )
    {
       // Copy files in the old directory to the new one and remove the old directory ...
       try
       {
           copy.copyfiles();
           copy.removeFiles();
       }
       catch(Exception e)
       {
           e.printStackTrace();
           JOptionPane.showMessageDialog(frame,sCopyError+sContactIS);
       }
    }

    if ( installAction == DELETE_INSTALL )
    {
       // Purge the cache after user confirmation ...
       int deletion   = JOptionPane.YES_NO_OPTION;
       int answer = JOptionPane.showConfirmDialog(frame, sConfigDelete, "Information", deletion);
       if(answer == JOptionPane.YES_OPTION)
       {
          copy.setOldHome();
          copy.removeFiles();                   // remove the current files ...
       }
       else
       {
          nextButton.setEnabled(true);
          finishButton.setEnabled(false);
          change_directory.setSelected(true);
          return;                               // back to the options, nothing done
       }
    }

    if ( installAction == DO_NOTHING )
    {
       // Continue using old directory ...
       int deletion   = JOptionPane.YES_NO_OPTION;
       int answer = JOptionPane.showConfirmDialog(frame, sContinueUse, "Information", deletion);
       if(answer == JOptionPane.YES_OPTION)
       {
           exit(0);
       }
       else
       {
           nextButton.setEnabled(true);
           finishButton.setEnabled(false);
           change_directory.setSelected(true);
       }
    }

    if(installAction != DO_NOTHING)
    { 
        // Implement changes to Java security ...
        implementSecurityModel();
        //localize the Done string
        if(sPolicyAgentSilent.equals("") || !sPolicyAgentSilent.toUpperCase().equals("TRUE"))
        {
            String doneMsg = PolicyAgentLocale.getLocaleString(sDoneMsg);
            JOptionPane.showMessageDialog(frame, doneMsg);    
        }
            
        printMsg(sDoneMsg);
        exit(0);                          // Exit the configuration dialog
    }
}

/**
 * Checks the JRE version unless told to ignore it and resets the install action.
 */
private void initial()
{
    if ( ! sJreVerRptrValue.equals(sIGNORE) )
    {
        testVersion(); 
    }

    installAction = FRESH_INSTALL;                                  // Default action ...
}


/**
 * Looks up the cache directory recorded for this solution in the Enovia.properties file. An
 * existing one becomes pnpHome, and whether it holds files sets the install status.
 */
private void findExistingInstall()
{
    revisePnpHome();
    Properties recorded = new Properties();
    try
    {
        FileInputStream fInStream = new FileInputStream(getPropFileName(true));
        recorded.load(fInStream);
        fInStream.close();
    }
    catch (Exception e)
    {
        printMsg("No earlier cache directory is recorded: " + e.getMessage());
    }

    File oldHome = new File(recorded.getProperty(revsPnpHome, ""));
    if ( oldHome.isDirectory() )
    {
        pnpHome = oldHome.getPath();
        installStatus = ( oldHome.list().length > 0 ) ? INSTALL_EXISTS_HASFILES : INSTALL_EXISTS_NOFILES;
        printMsg("Existing cache directory: " + pnpHome);
    }
}

/**
 * Builds the path of the Enovia.properties file from the I2_FILE_LOC setting.
 */
private String getPropFileName(boolean reqProp)
{
    String propFileLocator = "";
    String i2PropFileName = "";
    
    try
    {
        propFileLocator = support.getSimpleProp(sPropLocator, reqProp);
    }
    catch(Exception e)
    {
        System.out.println(e.getMessage());
        e.printStackTrace();

        String propErrorMsg = PolicyAgentLocale.getLocaleString(sPropError) + sPropLocator + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
        JOptionPane.showMessageDialog(frame, propErrorMsg);    
        exit(1);
    }

    if ( propFileLocator.equals("user.home") )
        i2PropFileName = System.getProperty("user.home") + separator + sPropFile;
    else
        i2PropFileName = System.getProperty("java.home")  + separator + sPropFile;

    System.out.println("The Enovia.properties file is: " + i2PropFileName);
           
    return(i2PropFileName);
}

//*******************************************************************************
/**
 * Builds the path of the solution properties file from the I2_FILE_LOC setting.
 */
private String getSolPropFileName(boolean reqProp)
{
    String propFileLocator = "";
    String solPropFileName = "";
 
    try
    {
        propFileLocator = support.getSimpleProp(sPropLocator, reqProp);
    }
    catch(Exception e)
    {
        System.out.println(e.getMessage());
        e.printStackTrace();

        String propErrorMsg = PolicyAgentLocale.getLocaleString(sPropError) + sPropLocator + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
        JOptionPane.showMessageDialog(frame, propErrorMsg);    
        exit(1);
    }

    if ( propFileLocator.equals("user.home") )
        solPropFileName = System.getProperty("user.home") + separator + sSolPropFile;
    else
        solPropFileName = System.getProperty("java.home") + separator + sSolPropFile;

    System.out.println("The " + sSolPropFile + " file is: " + solPropFileName);
 
    return(solPropFileName);
}

//*******************************************************************************
private void selectWelcome()
{
    nextButton.setEnabled(true);
    toppanel.showCard(ChangePanel.first);
    backButton.setEnabled(false);
}

//*******************************************************************************
private void changeInstallation()
{
    toppanel.showCard(ChangePanel.secondA);

    if ( bAvoidCopy == true )
    {
        installAction = DELETE_INSTALL;
        delete_old.setSelected(true);
        backButton.setEnabled(true);
        nextButton.setEnabled(false);
        finishButton.setEnabled(true);
    }
    else
    {
        installAction = COPY_AND_SAVE;
        change_directory.setSelected(true);
        backButton.setEnabled(true);
        nextButton.setEnabled(true);
        finishButton.setEnabled(false);
    }
    radiopanel.setVisible(true);
}

//*******************************************************************************
private void partialInstall()
{
    toppanel.showCard(ChangePanel.secondB);
    backButton.setEnabled(true);
    nextButton.setEnabled(true);
    finishButton.setEnabled(false);
}

//*******************************************************************************
private void directoryPanel()
{
    toppanel.showCard(ChangePanel.second);
    backButton.setEnabled(true);
    nextButton.setEnabled(true);
    finishButton.setEnabled(false);
}

//*******************************************************************************
private void confirmPanel()
{    
    toppanel.showCard(ChangePanel.third);
    if ((pnpHome != null) && (pnpHome.equals("")))
    {
        finishButton.setEnabled(false);

        // localize ...
        String noDirSelectedMsg = PolicyAgentLocale.getLocaleString(sNoDirSelected);
        text.setText(noDirSelectedMsg);
    }       
    else
    {
        finishButton.setEnabled(true);
        text.setText(pnpHome);
    }

    text.setVisible(true);

    backButton.setEnabled(true);
    nextButton.setEnabled(false);
    radiopanel.setVisible(false);
}

/**
 * Checks the running JRE version against the configured one.
 */
private void testVersion()
{
    try
    {
        String questionMsg = "";
        String title       = "";

        String version     = System.getProperty (sJavaVersion);
        String jvmVersion  = support.getSimpleProp(sJVMVERSION, true);

        try
        {
            if (!support.testVersion())
            {
                if ( sJreVerRptrValue.equals(sWARNING) )
                {
                    // localize ...
                    questionMsg =   PolicyAgentLocale.getLocaleString(sMismatchWarning) + 
                                    support.getSimpleProp(sJVMVERSION, true) +
                                    PolicyAgentLocale.getLocaleString(sVerDetected) +
                                    System.getProperty (sJavaVersion) + 
                                    PolicyAgentLocale.getLocaleString(sOKToContinue);
                                              
                    String localeTitle = PolicyAgentLocale.getLocaleString(sConfirmTitle);
                    JOptionPane.showMessageDialog(frame, questionMsg, localeTitle, JOptionPane.WARNING_MESSAGE);
                }
                else if ( sJreVerRptrValue.equals(sERROR) )
                {
                   // localize ...
                   questionMsg =  PolicyAgentLocale.getLocaleString(sMismatchError) + 
                                  support.getSimpleProp(sJVMVERSION, true) +
                                  PolicyAgentLocale.getLocaleString(sVerDetected) +
                                  System.getProperty (sJavaVersion) + 
                                  PolicyAgentLocale.getLocaleString(sOKToExit);

                   String localeTitle = PolicyAgentLocale.getLocaleString(sConfirmTitle);
                   JOptionPane.showMessageDialog(frame, questionMsg, localeTitle, JOptionPane.ERROR_MESSAGE);                
                   exit(1);
                }
            } 
        }
        catch (Exception exc)
        {
            System.out.println("The JRE versions were not recognized.");
 
            // localize ...
            String badVerError = PolicyAgentLocale.getLocaleString(sBadJreVerError) +
                                 version + ", " + jvmVersion + " " +
                                 PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;

            JOptionPane.showMessageDialog(frame, badVerError);    
            exc.printStackTrace();
            exit(1);
        }
    }
    catch (Exception exception)
    {
        System.out.println("An unknown error was detected while attempting to test the JRE versions.");
        exception.printStackTrace();

        // localize ...
        String errorMsg = PolicyAgentLocale.getLocaleString(sUnknownVerError) + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;    
        JOptionPane.showMessageDialog(frame, errorMsg);    
        exit(1);
    }
}

/**
 * Writes the Enovia.properties file and, when a solution id is set,
 * the solution properties file.
 */
private void createi2PropFile()
{
    try
    {
        si2PropFileName = getPropFileName(true); 
        i2PropFile = new File(si2PropFileName);
        FileInputStream fInStream = null;

        // Retrieve properties ...
        if ( i2PropFile.exists())
        {
            printMsg("Revising the Enovia.properties file...");
            fInStream = new FileInputStream (i2PropFile);      
            propData.load (fInStream); 
            fInStream.close();
        }
        else
        {
            printMsg("Creating the Enovia.properties file...");
        }

        propData.setProperty(revsPnpHome, pnpHome.replace('\\', '/'));

        if (pnpId.equals(""))
        {
           printMsg("No SOLUTION_ID in config.properties.");
           printMsg("Setting properties into the Enovia.properties file...");
           propData.setProperty(sPnpServer, support.getSimpleProp(sPnpServer, true));
           propData.setProperty(sPnpConfig, support.getSimpleProp(sPnpConfig, true));
           propData.setProperty(sPnpTitle,  support.getSimpleProp(sPnpTitle, true));
           propData.setProperty(sPnpDbConfigUrl,  support.getSimpleProp(sPnpDbConfigUrl, true));
           propData.setProperty(sPnpSolConfigUrl,  support.getSimpleProp(sPnpSolConfigUrl, true));

           String solDebug = support.getSimpleProp(sPnpDebug, false);
           if(solDebug != null)
               propData.setProperty(sPnpDebug, solDebug);
           else
               propData.setProperty(sPnpDebug, "FALSE");
        }
        else
        {
           sSolPropFileName = getSolPropFileName(true);
           printMsg("SOLUTION_ID in config.properties.");
           printMsg("Setting properties into the " + sSolPropFileName + " file...");
           solPropData.setProperty(sPnpServer, support.getSimpleProp(sPnpServer, true));
           solPropData.setProperty(sPnpConfig, support.getSimpleProp(sPnpConfig, true));
           solPropData.setProperty(sPnpTitle,  support.getSimpleProp(sPnpTitle, true));
           solPropData.setProperty(sPnpDbConfigUrl,  support.getSimpleProp(sPnpDbConfigUrl, true));
           solPropData.setProperty(sPnpSolConfigUrl,  support.getSimpleProp(sPnpSolConfigUrl, true));

           String solDebug = support.getSimpleProp(sPnpDebug, false);
           if(solDebug != null)
               solPropData.setProperty(sPnpDebug, solDebug);
           else
               solPropData.setProperty(sPnpDebug, "FALSE");
        }

        FileOutputStream propOut;
        propOut = new FileOutputStream (si2PropFileName);
      
        propData.store(propOut,"File automatically generated and maintained... do not edit!");
        propOut.close();
        printMsg("Closing the Enovia.properties file...");

        if (!pnpId.equals(""))
        {
           FileOutputStream solPropOut;
           solPropOut = new FileOutputStream (sSolPropFileName);
      
           solPropData.store(solPropOut,"File automatically generated and maintained... do not edit!");
           solPropOut.close();
           printMsg("Closing the " + sSolPropFile + " file...");
        }
    }
    catch (Exception e)
    {
        printMsg("An unknown was detected while attempting to write the Enovia.properties file");
        e.printStackTrace();

        // localize ...
        String errorMsg = PolicyAgentLocale.getLocaleString(si2PropError) + 
                          PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;

        JOptionPane.showMessageDialog(frame, errorMsg);    
        exit(1);
    }
}

/**
 * Updates the Java policy and security files and installs the stand-alone starter.
 */
private void implementSecurityModel()
{
    try
    {   
         if(sPolicyAgentNoPolicy.equals("") || !sPolicyAgentNoPolicy.toUpperCase().equals("TRUE"))
         {
             // Update security and policy files ...
             support.modifyPolicyFile(pnpHome);
             support.modifySecurityFile();
         }

         String configFile = support.getSimpleProp(sPnpConfig, true);
         if( configFile == null || configFile.equals(""))
         {
         printMsg("Not copy "+sAppStarterStandAloneJar+" since Desktop Config is not specified during server installation" +
                  " to run the Solution on the command line");
        }
        else
        {
            printMsg("Getting ready to copy the files....");
            String sourceJar = "";
            if(!sPreUserDir.equals(""))
               sourceJar = sPreUserDir + sAppStarterStandAloneJar;
            else
               sourceJar = sAppStarterStandAloneJar; 
             
            copy.copyFile(sourceJar, pnpHome, sAppStarterStandAloneJar);
            if ( System.getProperty("os.name").startsWith("Windows") )
            {
                createWithoutUpdaterScriptFile(sAppStarterWithoutUpdaterBat);
                createWithUpdaterScriptFile(sAppStarterWithUpdaterBat);
            }
            else
            {
                createWithoutUpdaterScriptFile(sAppStarterWithoutUpdaterSh);
                createWithUpdaterScriptFile(sAppStarterWithUpdaterSh);
            }
        }
    }
    catch (Exception exception)
    {
        printMsg("An unknown was detected while implementing the security model modifications");
        exception.printStackTrace();
        
        // localize ...
        String errorMsg = PolicyAgentLocale.getLocaleString(sSecurityError) + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
        JOptionPane.showMessageDialog(frame, errorMsg);    
        exit(1);
    }
}

private void createWithoutUpdaterScriptFile(String scriptFileName) throws Exception
{
    FileOutputStream out  = null;
    OutputStreamWriter outWriter = null;
    String s            = "";

    try
    {
        printMsg("Creating the script file "+scriptFileName);
        s = pnpHome + '/' + scriptFileName;
        out = new FileOutputStream(s);
        outWriter = new OutputStreamWriter(out);

        String appStarterCmd = "";

        if ( System.getProperty("os.name").startsWith("Windows") )
        {
            appStarterCmd = "start /MIN ";
        }

        s = appStarterCmd + 
            "java -D" + si2SolutionIdProp + "=\"" + oriPnpId + "\"" + " -D" + si2UpdaterDisabledProp + "=TRUE" +
            sHardCodedMaxJavaHeap +
            " -jar " + sAppStarterStandAloneJar;

        outWriter.write(s, 0, s.length());
        outWriter.flush();
        outWriter.close();
    }
    catch (Exception exception)
    {
        throw exception;
    }
}

private void createWithUpdaterScriptFile(String scriptFileName) throws Exception
{
    FileOutputStream out  = null;
    OutputStreamWriter outWriter = null;
    String s            = "";

    try
    {
        printMsg("Creating the script file "+scriptFileName);
        s = pnpHome + '/' + scriptFileName;
        out = new FileOutputStream(s);
        outWriter = new OutputStreamWriter(out);

        String appStarterCmd = "";

        if ( System.getProperty("os.name").startsWith("Windows") )
        {
            appStarterCmd = "start /MIN ";
        }

        s = appStarterCmd + 
            "java -D" + si2SolutionIdProp + "=\"" + oriPnpId + "\"" + " -D" + si2UpdaterDisabledProp + "=FALSE" +
            sHardCodedMaxJavaHeap +
            " -jar " + sAppStarterStandAloneJar;

        outWriter.write(s, 0, s.length());
        outWriter.flush();
        outWriter.close();
    }
    catch (Exception exception)
    {
        throw exception;
    }
}
//*******************************************************************************
private void runConfigMode()
{
    if(installAction == REUSE_CACHE)
    {
        //Enovia.properties file has already been written
        implementSecurityModel();
        return;
    }

    printMsg("JVM location: " + System.getProperty("java.home"));

    //Test the JRE version unless told to ignore it
    if ( ! sJreVerRptrValue.equals(sIGNORE) )
    {
        testVersion(); 
    }

    //Create the caching directory, with any missing parents, then test for write access to it
    File oDir = new File(pnpHome);
    oDir.mkdirs();
    testWriteAccess(pnpHome);  

    //Test for write access to the properties, policy and security files
    testWriteAccessForAllFiles();

    //Test for write access to Solution-properties file
    //Bypass if no solution id
    if(!pnpId.equals(""))
    {
        testWriteAccess(getSolPropFileName(true)); 
    }

    createi2PropFile();               // Create or revise Enovia.properties containing the new 'pnp.home' directory ...

    // Implement changes to Java security ...
    implementSecurityModel();
    
    printMsg(sPolicyAgentSilentProp + " is: " + sPolicyAgentSilent);
    if(sPolicyAgentSilent.equals("") || !sPolicyAgentSilent.toUpperCase().equals("TRUE"))
    {
        //localize the Done string
        String doneMsg = PolicyAgentLocale.getLocaleString(sDoneMsg);
        JOptionPane.showMessageDialog(frame, doneMsg);    
    }
    
    printMsg(sDoneMsg);
    exit(0);                          // Exit the configuration dialog
}

private void testWriteAccess(String fileName)
{
    boolean bWrite = false;
    File file = new File(fileName);

    if ( file.exists() )
    {
        if ( file.canWrite() )
        {
            bWrite = true;
        }
    }
    else
    {
        try
        {
            //tries to create file and if it can then delete it
            file.createNewFile();
            file.delete();
            bWrite = true;
        }
        catch(Exception e)
        {
            printMsg("Caught exception while checking write access for: " + file);
            e.printStackTrace();
            bWrite = false;
        }
    }

    if ( bWrite )
    {
        printMsg("The application has the privilege to create and/or modify: " + file);
    }
    else
    {
        printMsg("The application does not have privileges to create and/or modify: " + file);

        // localize ...
        String localeWrite = PolicyAgentLocale.getLocaleString(sWriteError);
        String message = localeWrite + file + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
        JOptionPane.showMessageDialog(frame, message);    
        exit(1);
    }
}

private void testWriteAccessForAllFiles()
{
    try
    {
        testWriteAccess(getPropFileName(true));
        testWriteAccess(support.getPolicyFileName());
        if ( support.getListProp("POLICY_URL", false) != null )
            testWriteAccess(support.getSecurityFileName());
    }
    catch ( Exception e )
    {
        printMsg(e.getMessage());
        e.printStackTrace();

        // localize ...
        String errorMsg = PolicyAgentLocale.getLocaleString(sTestWriteError) + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
        JOptionPane.showMessageDialog(frame, errorMsg);    
        exit(1);
    }
}

//*******************************************************************************
private void exit(int i)
{
    System.out.flush();
    System.exit(i);
}

private void revisePnpHome()
{
    try
    {
        oriPnpId = support.getSimpleProp(sPnpId, true);
        if(oriPnpId == null)
           oriPnpId = "";
    }
    catch(Exception e)
    {
        System.out.println(e.getMessage());
        e.printStackTrace();

        String propErrorMsg = PolicyAgentLocale.getLocaleString(sPropError) + sPnpId + PolicyAgentLocale.getLocaleString(sContactIS) + sDebugFile;
        JOptionPane.showMessageDialog(frame, propErrorMsg);    
        exit(1);
    }

    printMsg("Solution Id from config.properties: " + oriPnpId);
    printMsg("sPnpHome: " + sPnpHome);

    if(!oriPnpId.equals(""))
    {
        pnpId = oriPnpId.replace(' ','_');
        revsPnpHome = pnpId + "_" + sPnpHome;
        sSolPropFile = "Enovia_" + pnpId + ".properties";
        printMsg("Revised Solution Id: " + pnpId);
        printMsg("Revised sPnpHome: " + revsPnpHome);
        printMsg("Solution property file: " + sSolPropFile);
    }
    else
    {
        pnpId = oriPnpId;
        revsPnpHome = sPnpHome;
        printMsg("Revised Solution Id: " + pnpId);
        printMsg("Revised sPnpHome: " + revsPnpHome);
    }
}

// ******************************************************************

} // end of class
