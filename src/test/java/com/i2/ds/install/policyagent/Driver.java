package com.i2.ds.install.policyagent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Test helper run as the program's process: it starts PolicyAgent.main with its own arguments,
 * answers every JOptionPane (-Danswers=No,Yes,... in order, then the first button) and prints
 * its message as "DIALOG ...", then takes the wizard steps in -Dsteps, comma separated:
 * show (prints the card, the selected-directory text, whether Finish is enabled and whether
 * the directory browser is open), select:PATH (selects PATH in the open directory browser),
 * close (closes the directory browser) or the start of a button's text to click. After the
 * steps it exits with 99: the program was still running.
 */
public class Driver
{
    static PrintStream out = System.out;

    public static void main(String[] args) throws Exception
    {
        // Consumed front to back by the watcher thread, one per dialog.
        LinkedList<String> answers = split(System.getProperty("answers", ""));
        Thread watcher = new Thread(() -> answerDialogs(answers));
        // A daemon thread, so it never keeps the JVM alive on its own.
        watcher.setDaemon(true);
        watcher.start();

        // PolicyAgent is in the unnamed package, which a named package cannot reference in source,
        // so it is reached by reflection.
        Class.forName("PolicyAgent").getMethod("main", String[].class).invoke(null, (Object)args);
        try
        {
            steps();
        }
        catch (Throwable e)
        {
            // A failed step prints its trace into the output, and the run still exits with 99.
            e.printStackTrace(out);
        }
        Thread.sleep(300);
        // 99 tells the tests the program was still running, as distinct from its own exits of 0
        // and 1.
        System.exit(99);
    }

    static void steps() throws Exception
    {
        for (String step : split(System.getProperty("steps", "")))
        {
            // Gives windows opened by the last step time to appear.
            Thread.sleep(300);
            if (step.equals("show"))
                SwingUtilities.invokeAndWait(Driver::show);
            else if (step.startsWith("select:"))
            {
                FileBrowser browser = (FileBrowser)waitFor(FileBrowser.class);
                // 7 is the length of "select:".
                TreePath path = pathTo(browser, new File(step.substring(7)));
                SwingUtilities.invokeAndWait(() -> browser.m_tree.setSelectionPath(path));
            }
            else if (step.equals("close"))
            {
                Window browser = (Window)waitFor(FileBrowser.class);
                SwingUtilities.invokeLater(() -> browser.dispatchEvent(new WindowEvent(browser, WindowEvent.WINDOW_CLOSING)));
            }
            else
            {
                AbstractButton button = (AbstractButton)waitFor(step);
                // invokeLater rather than invokeAndWait: a click that opens a modal dialog would
                // block this thread until the dialog closed.
                SwingUtilities.invokeLater(button::doClick);
            }
            // Waits until the events queued before it have been handled.
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    static LinkedList<String> split(String list)
    {
        LinkedList<String> items = new LinkedList<>();
        for (String item : list.split(","))
            if (!item.isEmpty())
                items.add(item);
        return items;
    }

    static void answerDialogs(LinkedList<String> answers)
    {
        // Identity keys, so each pane is answered once even though it stays showing across several
        // polls.
        Set<JOptionPane> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        while (true)
        {
            for (Window window : Window.getWindows())
            {
                JOptionPane pane = window instanceof JDialog && window.isShowing()
                    ? (JOptionPane)find(window, JOptionPane.class) : null;
                if (pane == null || !answered.add(pane))
                    continue;
                out.println("DIALOG " + String.valueOf(pane.getMessage()).replace('\n', ' '));
                // An empty or used-up list gives "", which clicks the first button found.
                String answer = answers.isEmpty() ? "" : answers.removeFirst();
                AbstractButton button = (AbstractButton)find(pane, answer.isEmpty() ? AbstractButton.class : answer);
                SwingUtilities.invokeLater(button::doClick);
            }
            // An interrupt ends the watcher.
            try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        }
    }

    static void show()
    {
        AgentManager manager = (AgentManager)find(null, AgentManager.class);
        JLabel text = (JLabel)find(manager.centerpanel, JLabel.class);
        Component browser = find(null, FileBrowser.class);
        // A hidden label prints as empty text, which is why the tests look for "TEXT  FINISH" with
        // two spaces.
        out.println("CARD " + manager.toppanel.getState() + " TEXT " + (text.isVisible() ? text.getText() : "")
                    + " FINISH " + ((AbstractButton)find(manager, "Finish")).isEnabled()
                    + " BROWSER " + (browser != null && browser.isShowing()));
    }

    /**
     * The first showing component, in c or else in any window, that is of the class or, given a
     * String, is a button whose text starts with it.
     */
    static Component find(Component c, Object what)
    {
        if (c == null)
        {
            for (Window window : Window.getWindows())
            {
                Component found = window.isShowing() ? find(window, what) : null;
                if (found != null)
                    return found;
            }
            return null;
        }
        // Text matches by prefix, so a step need give only the start of a button's label.
        if (what instanceof Class ? ((Class<?>)what).isInstance(c)
            : c instanceof AbstractButton && ((AbstractButton)c).getText() != null
              && ((AbstractButton)c).getText().startsWith((String)what))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
            {
                Component found = find(child, what);
                if (found != null)
                    return found;
            }
        return null;
    }

    static Component waitFor(Object what) throws InterruptedException
    {
        // 100 tries of 100 ms, about ten seconds, before giving up.
        for (int tries = 0; tries < 100; tries++)
        {
            Component found = find(null, what);
            if (found != null && found.isShowing())
                return found;
            Thread.sleep(100);
        }
        throw new IllegalStateException("not shown: " + what);
    }

    /** Selects target in the directory browser and returns its path. */
    static TreePath pathTo(FileBrowser browser, File target) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> browser.setSelectedPath(target.getPath()));
        return browser.m_tree.getSelectionPath();
    }
}
