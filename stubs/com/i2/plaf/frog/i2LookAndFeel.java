// Stand-in for the shared i2 look and feel, which is not part of this project: it hands
// the real work on to Swing's own Metal look and feel.
package com.i2.plaf.frog;

import java.awt.Color;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class i2LookAndFeel extends MetalLookAndFeel
{
    /**
     * The background of a selected tab, which the wizard also gives its button bar.
     */
    public static Color getTabbedPaneSelectedColor()
    {
        return MetalLookAndFeel.getControl();
    }
}
