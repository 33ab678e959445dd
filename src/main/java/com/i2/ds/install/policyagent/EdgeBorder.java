/*
 * Paints a one-pixel line in the look and feel's controlShadow colour along the one edge chosen at
 * construction. Its insets reserve exactly that pixel, so the component's content is not drawn
 * under the line.
 */
package com.i2.ds.install.policyagent;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A line along one edge of a component: SwingConstants.TOP, LEFT, BOTTOM or RIGHT.
 */
public class EdgeBorder implements Border, SwingConstants
{
    private int edge;

    public EdgeBorder(int edge)
    {
        this.edge = edge;
    }

    public Insets getBorderInsets(Component c)
    {
        // Only the inset for the chosen edge is 1. For example, LEFT gives Insets(0, 1, 0, 0), and
        // any other value gives no insets at all.
        return new Insets(edge == TOP ? 1 : 0, edge == LEFT ? 1 : 0,
                          edge == BOTTOM ? 1 : 0, edge == RIGHT ? 1 : 0);
    }

    public boolean isBorderOpaque()
    {
        return true;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        g.setColor(UIManager.getColor("controlShadow"));
        // The far edges sit at width - 1 or height - 1, the last pixel column or row. An unknown
        // edge draws nothing.
        if (edge == TOP)
            g.drawLine(x, y, x + width - 1, y);
        else if (edge == LEFT)
            g.drawLine(x, y, x, y + height - 1);
        else if (edge == BOTTOM)
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        else if (edge == RIGHT)
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    }
}
