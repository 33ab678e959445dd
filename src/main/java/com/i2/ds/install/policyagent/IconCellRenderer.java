/*
 * Draws each tree node with the icons from its IconData: the expanded icon when the node is open
 * and the normal one otherwise, with the text from the object's toString. Placeholder Boolean
 * nodes read "Retrieving data...", and nodes holding any other object get no icon.
 */
package com.i2.ds.install.policyagent;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class IconCellRenderer extends DefaultTreeCellRenderer {
     public IconCellRenderer() {
          super();
          // Clears the default leaf and open icons, since each call sets the node's icon itself.
          setLeafIcon(null);
          setOpenIcon(null);
      }
          
      public Component getTreeCellRendererComponent(JTree tree, Object value,
           boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
          // The superclass sets colours, selection and focus state; the text and icon are then
          // overridden.
          super.getTreeCellRendererComponent(tree, value, sel, 
           expanded, leaf, row, hasFocus);
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
          Object obj = node.getUserObject();
            setText(obj.toString());
          if (obj instanceof Boolean)
         setText("Retrieving data...");
          if (obj instanceof IconData) {
         IconData idata = (IconData)obj;
         if (expanded)
             setIcon(idata.getExpandedIcon());
         else
             setIcon(idata.getIcon());
     }
     else
         setIcon(null);
     
        return this;
     }
 }
