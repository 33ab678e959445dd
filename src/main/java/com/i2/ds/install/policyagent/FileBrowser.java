/*
 * Modal dialog that lets the user pick or create a directory and returns it as pnpHome. The tree
 * starts with a Computer node holding one node per file system root, each with a placeholder
 * child; expanding a node asks its FileNode to load children and then reloads the model. Selecting
 * a folder shows its absolute path in the read-only field. New, Rename and Accept act on the
 * selected node and run from the toolbar or a right-click popup. Accept commits any pending edit,
 * takes the field's text as pnpHome, tries to create that directory and hides the dialog, which
 * ends the blocking show; renames run through the cell editor, which renames the directory on
 * disk.
 */
package com.i2.ds.install.policyagent;

import com.i2.plaf.frog.i2LookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FileBrowser extends JDialog implements ActionListener
{

    /**
     * Keys passed to PolicyAgentLocale.getLocaleString to fetch the dialog's displayed text; the
     * key strings themselves are never shown.
     */
    public static final String    sTitle          =    "FB_Title";
    
    public static final String    sNew            =    "FB_New";
    public static final String    sAccept         =    "FB_Accept";
    public static final String    sRename         =    "FB_Rename";
    public static final String    sExpand         =    "FB_Expand";
    public static final String    sCollapse       =    "FB_Collapse";

    public static final String    sNewToolTip     =    "FB_NewToolTip";
    public static final String    sAcceptToolTip  =    "FB_AcceptToolTip";
    public static final String    sRenameToolTip  =    "FB_RenameToolTip";
    
    public static final String    sDirReadError   =    "FB_DirReadError";
    

    /**
     * Base name for folders made by New; a number is appended until the name is unused.
     */
    public static final String sNewDirName = "EnoviaSolution";

    /**
     * Initial dialog size in pixels, also used to centre the dialog.
     */
    private static int                 nSizeX       = 600;
    private static int                 nSizeY       = 410;

    public int returnval = -1;

    /**
     * Shared by every IconData this dialog creates; each constructor call sets them, and they are
     * null before the first.
     */
    public static ImageIcon    ICON_COMPUTER;
    public static ImageIcon    ICON_DISK;
    public static ImageIcon    ICON_FOLDER;
    public static ImageIcon    ICON_EXPANDEDFOLDER;

    static
    {
        ICON_COMPUTER       = null;
        ICON_DISK           = null;
        ICON_FOLDER         = null;
        ICON_EXPANDEDFOLDER = null;
    }

    protected JTree               m_tree;
    protected DefaultTreeModel    m_model;
    protected JTextField          m_display;
    protected DefaultTreeCellEditor       m_editor;
    /**
     * Folder being edited, recorded by isPathEditable and read when the edit stops; null when no
     * edit is active.
     */
    protected FileNode            m_editingNode;
    protected JPopupMenu          m_popup;
    protected Action              m_expandAction;
    /**
     * Node under the last popup trigger, and the target of the expand/collapse entry.
     */
    protected TreePath            m_clickedPath;
    /**
     * Absolute path of the last file node selected in any instance, since the field is static.
     */
    public static String lastSelectedPath; 
    /**
     * Directory chosen by Accept and returned by getSelectedPath; empty until Accept, and empty
     * again after the dialog is disposed.
     */
    public static String pnpHome = "";

    public FileBrowser()
    {
        // Set the GUI for this window
        try
        {
        	// Set before any component is created so the whole dialog uses this look and feel; on
        	// failure the trace is printed and the current look and feel stays.
        	UIManager.setLookAndFeel( new i2LookAndFeel() );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        // Place this window in the center of the screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setSize( this.nSizeX, this.nSizeY );
        // Centres the dialog, e.g. on a 1920x1080 screen at (960-300, 540-205) = (660, 335).
        setLocation( (screenSize.width / 2) - (this.nSizeX / 2),  (screenSize.height / 2) - (nSizeY / 2));
        this.setResizable( true );
        // Closing only hides the dialog, so it can be shown again with its tree and state intact.
        this.setDefaultCloseOperation( HIDE_ON_CLOSE );
        
 
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e) 
            {
                // Forgets the chosen directory once the dialog is disposed.
                FileBrowser.pnpHome = "";
            }
    	});
        this.setTitle( PolicyAgentLocale.getLocaleString( sTitle ) );
        // Modal, so showFileBrowser blocks the caller until Accept or close hides the dialog.
        this.setModal( true );
        
        this.getContentPane().setLayout( new BorderLayout() );

       // Resources are looked up relative to this class's package.
       ICON_COMPUTER       = new ImageIcon(getClass().getResource("computer.gif"));
       ICON_DISK           = new ImageIcon(getClass().getResource("disk.gif"));
       ICON_FOLDER         = new ImageIcon(getClass().getResource("folder.gif"));
       ICON_EXPANDEDFOLDER = new ImageIcon(getClass().getResource("expandedfolder.gif"));

        // The root's object is a plain string, so getFileNode returns null for it and it is never
        // renamed or used as a parent.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(new IconData(ICON_COMPUTER, null, "Computer"));
        DefaultMutableTreeNode node;

        File[] roots = File.listRoots();
        for (int k=0; k<roots.length; k++) {
            node = new DefaultMutableTreeNode(new IconData(ICON_DISK,
          null, new FileNode(roots[k])));
            top.add(node);
            // The placeholder child gives the disk an expand handle before its folders are read;
            // the renderer shows it as "Retrieving data...".
            node.add(new DefaultMutableTreeNode(new Boolean(true)));
        }

       m_model = new DefaultTreeModel(top);
       m_tree = new JTree(m_model) {
             // Only directories below the drive level can be edited (renamed).
             public boolean isPathEditable(TreePath path) 
           {
            // Depth 3 or more means the root, a disk, then at least one folder.
            if (path != null && path.getPathCount() >= 3) { 
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
         FileNode fnode = getFileNode(node);
         if (fnode == null)
             return false;
         File f = fnode.getFile();
         if (f!=null && f.isDirectory()) {
             // Side effect: the commit in editingStopped reads this node, so this check must run
             // before an edit starts.
             m_editingNode = fnode;
             return true;
         }
            }
            return false;
        }
    };
       m_tree.putClientProperty("JTree.lineStyle", "Angled");
    
       IconCellRenderer renderer = new IconCellRenderer();
       m_tree.setCellRenderer(renderer);

       m_tree.addTreeExpansionListener(new DirExpansionListener());

       // Selection drives the path field that Accept reads.
       m_tree.addTreeSelectionListener(new DirSelectionListener());
       
       // One node at a time, because the field, New and Rename all act on the single selection
       // path.
       m_tree.getSelectionModel().setSelectionMode(
      TreeSelectionModel.SINGLE_TREE_SELECTION);
       m_tree.setShowsRootHandles(true);
       
       JScrollPane s = new JScrollPane();
       s.getViewport().add(m_tree);

      
       ImageIcon acceptIcon = new ImageIcon(getClass().getResource("accept.gif"));
       ImageIcon newIcon    = new ImageIcon(getClass().getResource("new.gif"));
       ImageIcon renameIcon = new ImageIcon(getClass().getResource("rename.gif"));

       getContentPane().add(s, BorderLayout.CENTER);

       CellEditorListener cel = new CellEditorListener() {
        // Commits an edit by renaming the directory on disk. It then rebuilds the selected node
        // with the name the directory has on disk, the old one if the rename failed, so the
        // edited node must be the selected one.
        public void editingStopped(ChangeEvent e) {
      if (m_editingNode != null) {
          String newName = m_editor.getCellEditorValue().toString();
          File oldFile = m_editingNode.getFile();
          // Renames within the same parent folder, using newName exactly as entered.
          File newFile = new File(oldFile.getParentFile(), newName);
          // On failure newFile falls back to the old file, so the node and the field keep the name
          // that is still on disk.
          if (!oldFile.renameTo(newFile))
              newFile = oldFile;
          TreePath tp = m_tree.getSelectionPath();
          DefaultMutableTreeNode node = getTreeNode(tp);
          node.setUserObject(new IconData(ICON_FOLDER,
           ICON_EXPANDEDFOLDER, new FileNode(newFile)));
          // Tells the tree that the node's object and children changed, so it repaints with the
          // new name.
          m_model.nodeStructureChanged(node);
          m_display.setText(newFile.getAbsolutePath());
      }
      m_editingNode = null;
        }
        public void editingCanceled(ChangeEvent e) {
      m_editingNode = null;
        }
       };
       // Reuses the icon renderer so the text field appears beside the node's icon.
       m_editor = new DefaultTreeCellEditor(m_tree, renderer);
       m_editor.addCellEditorListener(cel);
       
       m_tree.setCellEditor(m_editor);
       // Editing still goes through isPathEditable, so the root and the drives cannot be renamed.
       m_tree.setEditable(true);
       
       JToolBar tb = new JToolBar();
       tb.setFloatable(false);

       m_display = new JTextField();
       // Read-only: selection and renames set the path, and Accept reads it back.
       m_display.setEditable(false);
       m_display.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
       tb.add(m_display);
       tb.addSeparator();
       
       m_popup = new JPopupMenu();
       // Toggles the node the popup was opened on; PopupTrigger sets its label to Expand or
       // Collapse before each show.
       m_expandAction = new AbstractAction()
       {
            public void actionPerformed(ActionEvent evt) 
            {
                if (m_clickedPath == null)
                    return;
                if (m_tree.isExpanded(m_clickedPath))
                    m_tree.collapsePath(m_clickedPath);
                else
                    m_tree.expandPath(m_clickedPath);
           }
       };

       m_popup.add(m_expandAction);

       m_popup.addSeparator();
       
       String s_New = PolicyAgentLocale.getLocaleString( sNew );
       // The same Action object backs the popup item and the toolbar button, so both run one
       // handler and share its label.
       Action action = new AbstractAction( s_New )
       {
            public void actionPerformed(ActionEvent evt) 
            {
                handleNewButtonclick();
            }
       };
        
       m_popup.add(action);
       JButton b;

       
       // JToolBar.add wraps the action in a new button and returns it so the tooltip can be set.
       b = tb.add(action);

       b.setToolTipText( PolicyAgentLocale.getLocaleString( sNewToolTip ) );
       
       String s_Accept = PolicyAgentLocale.getLocaleString( sAccept );

       action = new AbstractAction( s_Accept )
       {
            public void actionPerformed(ActionEvent evt) 
            {
              handleAcceptButtonclick();
            }

       };
       m_popup.add(action);
       b = tb.add(action);
       b.setToolTipText( PolicyAgentLocale.getLocaleString( sAcceptToolTip ) );
       
      String s_Rename = PolicyAgentLocale.getLocaleString( sRename );
       
       action = new AbstractAction( s_Rename )
       {
            public void actionPerformed(ActionEvent evt) 
            {
                handleRenameButtonclick();
            }
       };
       m_popup.add(action);
       b = tb.add(action);
       b.setToolTipText( PolicyAgentLocale.getLocaleString( sRenameToolTip ) );

       getContentPane().add(tb, BorderLayout.NORTH);
       m_tree.add(m_popup);
       // Right-click handling lives in PopupTrigger, which selects the clicked node before showing
       // the menu.
       m_tree.addMouseListener(new PopupTrigger(this));
    }

    public void showFileBrowser()
    {
        // On this modal dialog the call blocks until the dialog is hidden.
        this.show();
    }
    
    public void actionPerformed( ActionEvent de )
    {
    }

    public void handleAcceptButtonclick()
    {
        // Commits an open rename first; if the editor refuses to stop, nothing is accepted and the
        // dialog stays open.
        if (m_editor.stopCellEditing()) 
        {

            String file_home = "PNP";
            String fileSeparator = System.getProperty("file.separator");
            // Takes the field text: the last selected or renamed folder, or an empty string if
            // nothing was selected.
            FileBrowser.pnpHome = m_display.getText();

            // A path ending in the separator, such as a drive root, gets the separator and "PNP"
            // appended, so a subfolder is used rather than the root itself.
            if(FileBrowser.pnpHome.endsWith(fileSeparator)){
              FileBrowser.pnpHome += fileSeparator+file_home;
            }
            File dir = new File(FileBrowser.pnpHome);
            // mkdir creates only the last level and its result is ignored; an existing directory
            // is kept as it is.
            dir.mkdir();
            // Hiding ends the modal show and returns control to the caller, who then reads
            // getSelectedPath.
            this.hide();
        }
    }

    public String getSelectedPath(){
        return pnpHome; 
    }
    public void setSelectedPath(String path)
    {
    	System.out.println("Setting path to: " + path);
        // The tree holds nodes, not strings: walk down from the root to the node of each folder
        // on the path, expanding (and so loading) each level on the way.
        LinkedList chain = new LinkedList();
        // Builds the chain top-down, e.g. /home/a gives /, /home, /home/a; the first entry is a
        // file system root and is matched against the disk nodes.
        for (File f = new File(path).getAbsoluteFile(); f != null; f = f.getParentFile())
            chain.addFirst(f);
        TreePath tp = new TreePath(m_model.getRoot());
        for (Object folder : chain)
        {
            // Expanding fires DirExpansionListener, which loads the node's children before they
            // are searched.
            m_tree.expandPath(tp);
            DefaultMutableTreeNode node = getTreeNode(tp);
            for (int k = 0; k < node.getChildCount(); k++)
            {
                FileNode fnode = getFileNode((DefaultMutableTreeNode)node.getChildAt(k));
                // If no child matches, tp stays at the deepest match, so the nearest loaded
                // ancestor ends up selected.
                if (fnode != null && fnode.getFile().equals(folder))
                    tp = tp.pathByAddingChild(node.getChildAt(k));
            }
        }
        // Selecting fires DirSelectionListener, which puts the path in the field.
        m_tree.setSelectionPath(tp);
    }

    public void handleNewButtonclick()
    {
        TreePath tp = m_tree.getSelectionPath();
        // Needs a disk or a folder; with the root or nothing selected, this does nothing.
        if (tp == null || tp.getPathCount() < 2)
	    	return;

    	DefaultMutableTreeNode node = getTreeNode(tp);

        FileNode fnode = getFileNode(node);
        if (fnode == null)
            return;

        // Expands and paints the parent first so its children are loaded and shown before the new
        // node is inserted at the top.
        m_tree.expandPath(tp);
        Dimension d = m_tree.getSize();
        m_tree.paintImmediately(0,0,d.width,d.height);
        
        File parent = fnode.getFile();
        File newDir = new File(parent,sNewDirName);
        int ii=0;
        // Picks the first unused name: EnoviaSolution, then EnoviaSolution1, EnoviaSolution2 and
        // so on.
        while(newDir.exists())
        {
            ii++;
            newDir = new File(parent, sNewDirName+ii);
        }

        // The node is added whatever mkdirs returns.
        newDir.mkdirs();
        IconData idata = new IconData(ICON_FOLDER,ICON_EXPANDEDFOLDER,new FileNode(newDir));
        DefaultMutableTreeNode newfnode = new DefaultMutableTreeNode(idata);
        // Index 0 puts the new folder first among the parent's children.
        node.insert(newfnode,0);
        
	    m_model.nodeStructureChanged(node);
        
        m_tree.paintImmediately(0,0,d.width,d.height);
	    TreePath tpnew = tp.pathByAddingChild(newfnode);
	    m_tree.scrollPathToVisible( tpnew );
	    // Opens the editor on the new folder so the user can name it at once; committing the edit
	    // renames it on disk.
	    m_tree.startEditingAtPath( tpnew );
    }

    public void handleRenameButtonclick()
    {
        m_tree.repaint();
        TreePath tp = m_tree.getSelectionPath();
        if (tp == null)
	    	return;
	    m_tree.scrollPathToVisible( tp );
	    // Editing starts only if isPathEditable allows it, and that check also records the node
	    // for the commit.
	    m_tree.startEditingAtPath( tp );
    }

    //// Basic conversion functions /////

    DefaultMutableTreeNode getTreeNode(TreePath path) {
        // The path must be non-null; every node in this tree is a DefaultMutableTreeNode.
        return (DefaultMutableTreeNode)(path.getLastPathComponent());
    }

    /**
     * Unwraps IconData to its object; returns null for a null node, the root and placeholder
     * nodes.
     */
    FileNode getFileNode(DefaultMutableTreeNode node) {
        if (node == null)
            return null;
        Object obj = node.getUserObject();
        if (obj instanceof IconData)
            obj = ((IconData)obj).getObject();

        if (obj instanceof FileNode)
            return (FileNode)obj;
        else
            return null;
    }

    class DirSelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            DefaultMutableTreeNode node = getTreeNode(e.getPath());
            FileNode fnode = getFileNode(node);
            // Only file nodes update the display and lastSelectedPath. Selecting any other node
            // clears the display.
            if (fnode != null)
            {
                m_display.setFont( UIManager.getFont("Label.boldfont"));
                m_display.setText(fnode.getFile().getAbsolutePath());
                lastSelectedPath = fnode.getFile().getAbsolutePath();
            }
            else
                m_display.setText("");
        }
    }

    class DirExpansionListener implements TreeExpansionListener
    {
        public void treeExpanded(TreeExpansionEvent event) {
            final DefaultMutableTreeNode node = getTreeNode(
            event.getPath());
            final FileNode fnode = getFileNode(node);

            // Expand and reload the model on the event dispatching thread, which owns the tree,
            // before the expansion returns.
            if (fnode != null && fnode.expand(node)) {
                // The subtree's view is rebuilt only when expand returns true.
                m_model.reload(node);
            }
        }
        public void treeCollapsed(TreeExpansionEvent event) {
        }
    }

    static class PopupTrigger extends MouseAdapter
    {
        /**
         * Kept as a field because this nested class is static and has no outer instance.
         */
        private final FileBrowser browser;
        PopupTrigger(FileBrowser browser)
        {
          this.browser = browser;
        }
        // The press is the popup trigger on Linux and macOS, the release on Windows.
        public void mousePressed(MouseEvent e)
        {
            // Both events go through one check, so the popup opens wherever isPopupTrigger reports
            // true.
            mouseReleased(e);
        }
        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                int x = e.getX();
                int y = e.getY();
                // A click on empty space, outside any row, shows no popup.
                TreePath tp = browser.m_tree.getPathForLocation(x, y);
                if (tp == null)
                    return;
                if (browser.m_tree.isExpanded(tp))
                {
                    String s_Collapse = PolicyAgentLocale.getLocaleString( sCollapse );
                    browser.m_expandAction.putValue(AbstractAction.NAME, s_Collapse );
                }
                else
                {
                    String s_Expand = PolicyAgentLocale.getLocaleString( sExpand );
                
                    browser.m_expandAction.putValue(AbstractAction.NAME, s_Expand );
                }
                // Selects the clicked node so New, Accept and Rename in the popup act on it.
                browser.m_tree.setSelectionPath(tp);
                browser.m_tree.scrollPathToVisible(tp);
                browser.m_popup.show(browser.m_tree, x, y);
                // Stored for the expand action, which acts on this path rather than on the
                // selection.
                browser.m_clickedPath = tp;
            }
        }
    }
}
