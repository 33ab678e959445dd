package com.i2.ds.install.policyagent;

import java.util.ResourceBundle;

/**
 * The user-visible text of the PolicyAgent, read from PolicyAgentStrings.properties beside
 * this class.
 */
public class PolicyAgentLocale
{
    /**
     * Loaded once, when the class is first used. A missing bundle fails that first use.
     */
    private static final ResourceBundle strings =
        ResourceBundle.getBundle("com.i2.ds.install.policyagent.PolicyAgentStrings");

    /**
     * A key that is not in the bundle throws MissingResourceException.
     */
    public static String getLocaleString(String key)
    {
        return strings.getString(key);
    }
}
