/*
 * Panel that passes MainPanel the header and description text looked up under its two locale keys.
 */
package com.i2.ds.install.policyagent;

public class FirstPanel extends MainPanel
{
    private static final String sHeader = "FP_Header";
    private static final String sDescription = "FP_Description";

    public FirstPanel()
    {
        super( PolicyAgentLocale.getLocaleString( FirstPanel.sHeader ),
                   PolicyAgentLocale.getLocaleString( FirstPanel.sDescription ) );

    }
}
