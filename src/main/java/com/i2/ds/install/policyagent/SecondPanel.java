package com.i2.ds.install.policyagent;

/**
 * The card where the cache directory is chosen: Next opens the directory browser.
 * Header and description text come from the locale keys SP_Header and SP_Description.
 */
public class SecondPanel extends MainPanel
{
    private static final String sHeader = "SP_Header";
    private static final String sDescription = "SP_Description";

    /**
     * Both keys must exist in PolicyAgentStrings, or building this card throws.
     */
    public SecondPanel()
    {
        super( PolicyAgentLocale.getLocaleString( SecondPanel.sHeader ),
                   PolicyAgentLocale.getLocaleString( SecondPanel.sDescription ) );

    }
}
