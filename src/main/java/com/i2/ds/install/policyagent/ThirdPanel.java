package com.i2.ds.install.policyagent;

/**
 * The card that confirms the chosen directory: Finish prepares the computer.
 * Header and description text come from the locale keys TP_Header and TP_Description.
 */
public class ThirdPanel extends MainPanel
{
    private static final String sHeader = "TP_Header";
    private static final String sDescription = "TP_Description";

    public ThirdPanel()
    {
        // Each key must exist in PolicyAgentStrings, or this constructor throws.
        super( PolicyAgentLocale.getLocaleString( ThirdPanel.sHeader ),
                   PolicyAgentLocale.getLocaleString( ThirdPanel.sDescription ) );

    }
}
