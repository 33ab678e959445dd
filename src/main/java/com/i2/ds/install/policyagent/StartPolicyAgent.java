package com.i2.ds.install.policyagent;

import javax.swing.JFrame;

/**
 * Creates the wizard's window and the AgentManager in it. The manager decides from EXEC_MODE
 * whether the window is shown (GUI) or the computer is prepared silently (CONFIG).
 */
public class StartPolicyAgent
{
    private static final String sTitle = "PA_Title";

    public void start()
    {
        JFrame frame = new JFrame(PolicyAgentLocale.getLocaleString(sTitle));
        // Closing the window ends the whole JVM, not just the wizard.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(600, 400);
        frame.setLocationRelativeTo(null);

        AgentManager manager = new AgentManager(frame);
        frame.getContentPane().add(manager);
        // The frame is never made visible here. AgentManager decides whether it is shown.
        frame.validate();
    }
}
