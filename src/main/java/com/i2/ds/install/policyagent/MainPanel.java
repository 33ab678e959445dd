/*
 * Lays out a bold header above a description area inside a 10-pixel empty margin, with a 10-pixel
 * vertical gap between them. The description area is read-only, transparent and wraps at word
 * boundaries.
 */
package com.i2.ds.install.policyagent;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The body of a wizard card: a header above its description.
 */
public class MainPanel extends JPanel
{
    public MainPanel(String header, String description)
    {
        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel headerLabel = new JLabel(header);
        headerLabel.setFont(new Font("Helvetica", Font.BOLD, 16));

        JTextArea descriptionArea = new JTextArea(description);
        descriptionArea.setEditable(false);
        // Transparent, so the panel's background shows behind the description text.
        descriptionArea.setOpaque(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        add(headerLabel, BorderLayout.NORTH);
        add(descriptionArea, BorderLayout.CENTER);
    }
}
