package com.i2.ds.install.policyagent;

import javax.swing.Icon;

/**
 * What a FileBrowser tree node holds: its icons, closed and expanded, and its data.
 */
public class IconData
{
    private Icon icon;
    private Icon expandedIcon;
    private Object data;

    public IconData(Icon icon, Icon expandedIcon, Object data)
    {
        this.icon = icon;
        this.expandedIcon = expandedIcon;
        this.data = data;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public Icon getExpandedIcon()
    {
        return expandedIcon;
    }

    public Object getObject()
    {
        return data;
    }

    public String toString()
    {
        // The tree shows this text. A null data object throws here.
        return data.toString();
    }
}
