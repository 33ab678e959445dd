package com.i2.ds.install.policyagent;

/**
 * The card shown when the cache directory exists but holds no files: Next chooses a directory.
 * Header and description text come from the locale keys SPB_Header and SPB_Description.
 */
public class SecondPanelB extends MainPanel
{
    private static final String sHeader = "SPB_Header";
    private static final String sDescription = "SPB_Description";

    public SecondPanelB()
    {
        // A missing SPB key in PolicyAgentStrings makes this constructor throw.
        super( PolicyAgentLocale.getLocaleString( SecondPanelB.sHeader ),
                   PolicyAgentLocale.getLocaleString( SecondPanelB.sDescription ) );

    }
}
