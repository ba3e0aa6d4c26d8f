package rwd.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import javax.swing.CellRendererPane;
import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * Window whose contents are shown in the shared font size, which Display > change fonts sets
 * through StaticObjects.setFontSize.
 * Every FontFrame is remembered (weakly) so that StaticObjects.setFontSize can redraw them all.
 * Closing one only hides it, as for any JFrame.
 */
public class FontFrame extends JFrame
{
    /**
     * every live FontFrame; weak keys, so closed and forgotten frames can go
     */
    private static final WeakHashMap frames = new WeakHashMap();

    /**
     * size of the shared font
     */
    private static int fontSize = 12;

    public FontFrame(String title)
    {
        super(title);
        synchronized (frames)
        {
            // The value is always null. The map serves only as a weak set of frames.
            frames.put(this, null);
        }
        // Set here as well as in addNotify, so the root pane has the size before anything is
        // added.
        applyFontSize(getRootPane());
    }

    /**
     * components added since construction (menus, panels) get the size before the window is
     * first laid out
     */
    public void addNotify()
    {
        applyFontSize(getRootPane());
        // Fonts are set before the peer is made, so the first layout measures text at the shared
        // size.
        super.addNotify();
    }

    /**
     * gives the whole window the current size, then lays it out again
     */
    private void refreshFont()
    {
        applyFontSize(getRootPane());
        // A frame that is not displayable has nothing to lay out. Its fonts are still set, ready
        // for when it is shown.
        if (!isDisplayable())
        {
            return;
        }
        // a maximised window keeps its size
        if ((getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
        {
            validate();
        }
        else
        {
            // Any other window is packed to fit its text at the new size, growing or shrinking.
            pack();
        }
        repaint();
    }

    /**
     * stores the size and redraws every live FontFrame in it; called by StaticObjects.setFontSize
     */
    static void setFontSize(int size)
    {
        fontSize = size;
        ArrayList toRefresh;
        synchronized (frames)
        {
            // Copied under the lock and refreshed outside it. Refreshing lays windows out, and a
            // frame built meanwhile would change the map.
            toRefresh = new ArrayList(frames.keySet());
        }
        for (Iterator i = toRefresh.iterator(); i.hasNext();)
        {
            ((FontFrame) i.next()).refreshFont();
        }
    }

    /**
     * sets the font of c and of everything inside it (menu items included) to the shared size,
     * keeping each font's family and style
     */
    static void applyFontSize(Component c)
    {
        // renderer components are drawn in their list's or tree's font
        if (c == null || c instanceof CellRendererPane)
        {
            return;
        }
        Font f = c.getFont();
        // Fonts already at the size are left alone, so repeated calls on the same tree set
        // nothing.
        if (f != null && f.getSize() != fontSize)
        {
            // deriveFont with a float changes only the size. An int argument would set the style
            // instead.
            c.setFont(f.deriveFont((float) fontSize));
        }
        if (c instanceof JMenu)
        {
            // A menu's items live in its popup menu, which is not among the menu's children.
            applyFontSize(((JMenu) c).getPopupMenu());
        }
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                applyFontSize(children[i]);
            }
        }
    }
}
