package com.i2.ds.install.policyagent;

/**
 * The card shown when a cache already exists: an option is picked below it.
 * Header and description text come from the locale keys SPA_Header and SPA_Description.
 */
public class SecondPanelA extends MainPanel
{
    private static final String sHeader = "SPA_Header";
    private static final String sDescription = "SPA_Description";

    public SecondPanelA()
    {
        // Both keys are looked up in PolicyAgentStrings, and a missing one throws when the card is
        // built.
        super( PolicyAgentLocale.getLocaleString( SecondPanelA.sHeader ),
                   PolicyAgentLocale.getLocaleString( SecondPanelA.sDescription ) );

    }
}
