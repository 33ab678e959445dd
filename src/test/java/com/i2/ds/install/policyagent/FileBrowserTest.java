/*
 * Exercises FileBrowser directly on the Swing thread, non-modal so that setVisible returns,
 * against a tree under a Harness root holding beta/inner, alpha and a plain file.txt. The tests
 * reach into m_tree, m_display, m_popup and m_expandAction and call the button handlers directly.
 * Driver.pathTo selects a directory and Driver.find reaches the tree's edit field. The second test
 * dispatches a raw popup-trigger mouse press to the tree.
 */
package com.i2.ds.install.policyagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The directory browser in this process: expanding, New, rename and Accept.
 */
public class FileBrowserTest
{
    /**
     * Joins the children's toString values with spaces. For a loaded child that is the folder
     * name; a placeholder shows as true.
     */
    private static String names(DefaultMutableTreeNode node)
    {
        StringBuilder names = new StringBuilder();
        for (int k = 0; k < node.getChildCount(); k++)
            names.append(node.getChildAt(k)).append(' ');
        return names.toString().trim();
    }

    @Test
    public void browseCreateRenameAndAccept() throws Exception
    {
        File base = new File(new Harness("browser").root, "tree");
        new File(base, "beta/inner").mkdirs();
        new File(base, "alpha").mkdirs();
        // file.txt must be left out when expanding, and a later rename targets it so that the
        // rename fails.
        Harness.write(new File(base, "file.txt"), "not a directory");

        FileBrowser browser = new FileBrowser();
        // A modal dialog's setVisible(true) would block until the dialog closed.
        browser.setModal(false);
        SwingUtilities.invokeAndWait(() -> browser.setVisible(true));
        TreePath path = Driver.pathTo(browser, base);
        // Selecting through setSelectedPath also puts the full path in the display field.
        assertEquals(base.getPath(), browser.m_display.getText());
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();

        // Expanding loads the subdirectories in place of the placeholder before it returns.
        SwingUtilities.invokeAndWait(() -> {
            browser.m_tree.expandPath(path);
            // alpha comes before beta because expand sorts the listing, and file.txt is absent
            // because it is not a directory.
            assertEquals("alpha beta", names(node));
        });
        // Each loaded child carries a single Boolean placeholder until it is expanded itself.
        assertEquals("true", names((DefaultMutableTreeNode)node.getChildAt(0)));

        // New on a folder not loaded yet: the new folder comes first, above those loaded, and is edited.
        TreePath beta = path.pathByAddingChild(node.getChildAt(1));
        SwingUtilities.invokeAndWait(() -> {
            browser.m_tree.setSelectionPath(beta);
            browser.handleNewButtonclick();
        });
        // Gives any work the handler queued time to run before the check.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("EnoviaSolution inner", names((DefaultMutableTreeNode)beta.getLastPathComponent()));
            // The row being edited is the new folder, directly under beta.
            assertEquals(beta, browser.m_tree.getEditingPath().getParentPath());
            browser.m_tree.cancelEditing();
        });

        // New twice: EnoviaSolution, then EnoviaSolution1; the name typed for the second renames it.
        SwingUtilities.invokeAndWait(() -> {
            browser.m_tree.setSelectionPath(path);
            browser.handleNewButtonclick();
            browser.m_tree.cancelEditing();
            browser.m_tree.setSelectionPath(path);
            browser.handleNewButtonclick();
        });
        assertTrue(new File(base, "EnoviaSolution").isDirectory());
        assertTrue(new File(base, "EnoviaSolution1").isDirectory());
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField)Driver.find(browser.m_tree, JTextField.class)).setText("Renamed");
            browser.m_tree.stopEditing();
        });
        assertFalse(new File(base, "EnoviaSolution1").exists());
        assertTrue(new File(base, "Renamed").isDirectory());

        // A rename that fails, onto an existing file, leaves the folder as it was.
        SwingUtilities.invokeAndWait(() -> {
            browser.handleRenameButtonclick();
            ((JTextField)Driver.find(browser.m_tree, JTextField.class)).setText("file.txt");
            browser.m_tree.stopEditing();
        });
        assertTrue(new File(base, "Renamed").isDirectory());

        // Accept gives the selected path and creates it; a root gets PNP appended.
        File chosen = new File(base, "Renamed");
        SwingUtilities.invokeAndWait(browser::handleAcceptButtonclick);
        assertEquals(chosen.getPath(), browser.getSelectedPath());

        File root = File.listRoots()[0];
        // Records whether PNP existed beforehand, so only a folder this test created is removed.
        boolean made = !new File(root, "PNP").exists();
        // Keeps the first two components, taken here to be the tree's top node and the first
        // file-system root.
        TreePath disk = new TreePath(new Object[] { path.getPathComponent(0), path.getPathComponent(1) });
        SwingUtilities.invokeAndWait(() -> {
            browser.m_tree.setSelectionPath(disk);
            browser.handleAcceptButtonclick();
        });
        assertEquals(root.getPath() + File.separator + "PNP", browser.getSelectedPath());
        if (made)
            new File(root, "PNP").delete();
    }

    @Test
    public void rightClickPressOpensTheMenuOnTheRow() throws Exception
    {
        File base = new File(new Harness("popup").root, "tree");
        new File(base, "child").mkdirs();

        FileBrowser browser = new FileBrowser();
        browser.setModal(false);
        SwingUtilities.invokeAndWait(() -> browser.setVisible(true));
        TreePath path = Driver.pathTo(browser, base);

        // A press that is the popup trigger, as on Linux: the menu opens with the row selected.
        SwingUtilities.invokeAndWait(() -> {
            // Clearing the selection first shows that the press itself selects the row.
            browser.m_tree.setSelectionPath(null);
            Rectangle row = browser.m_tree.getPathBounds(path);
            // The trailing true marks the press as the popup trigger. The point is 5 pixels into
            // the row and centred vertically.
            browser.m_tree.dispatchEvent(new MouseEvent(browser.m_tree, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + row.height / 2,
                1, true, MouseEvent.BUTTON3));
        });
        assertTrue(browser.m_popup.isVisible());
        assertEquals(path, browser.m_tree.getSelectionPath());

        // Its Expand item expands the clicked row.
        assertEquals(PolicyAgentLocale.getLocaleString(FileBrowser.sExpand),
            browser.m_expandAction.getValue(Action.NAME));
        // Still collapsed, so the action's effect can be seen.
        assertFalse(browser.m_tree.isExpanded(path));
        SwingUtilities.invokeAndWait(() -> {
            browser.m_expandAction.actionPerformed(new ActionEvent(browser, ActionEvent.ACTION_PERFORMED, "Expand"));
            // Hides the menu the press opened before the dialog is disposed.
            browser.m_popup.setVisible(false);
        });
        assertTrue(browser.m_tree.isExpanded(path));
        SwingUtilities.invokeAndWait(browser::dispose);
    }
}
