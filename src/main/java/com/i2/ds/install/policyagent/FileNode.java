package com.i2.ds.install.policyagent;

import java.io.File;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A directory in the FileBrowser tree. Its subdirectories are loaded on first expansion.
 */
public class FileNode
{
    private File file;

    public FileNode(File file)
    {
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    /**
     * A root's name is empty, so a root shows its full path.
     */
    public String toString()
    {
        return file.getName().length() > 0 ? file.getName() : file.getPath();
    }

    /**
     * Replaces the Boolean placeholder child of parent with a child for each subdirectory,
     * sorted by name, each with a placeholder of its own. Returns false when parent was
     * already loaded.
     */
    public boolean expand(DefaultMutableTreeNode parent)
    {
        // A node with no children, or whose first child is not the Boolean placeholder, counts as
        // already loaded. This makes repeated expansion a no-op.
        if (parent.getChildCount() == 0)
            return false;
        DefaultMutableTreeNode flag = (DefaultMutableTreeNode)parent.getFirstChild();
        if (!(flag.getUserObject() instanceof Boolean))
            return false;
        parent.remove(flag);

        File[] files = file.listFiles();
        // listFiles gives null when the directory cannot be read. The placeholder is already gone,
        // so the node stays empty after the error dialog.
        if (files == null)
        {
            JOptionPane.showMessageDialog(null,
                PolicyAgentLocale.getLocaleString(FileBrowser.sDirReadError) + file.getPath());
            return true;
        }
        // File order is pathname order, so names sort by the platform's case rules.
        Arrays.sort(files);
        for (int k = 0; k < files.length; k++)
        {
            if (!files[k].isDirectory())
                continue;
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(new IconData(
                FileBrowser.ICON_FOLDER, FileBrowser.ICON_EXPANDEDFOLDER, new FileNode(files[k])));
            parent.add(node);
            // The placeholder lets each subdirectory show as expandable before it is listed.
            node.add(new DefaultMutableTreeNode(Boolean.TRUE));
        }
        return true;
    }
}
