package rwd.gui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane that shows itself and its view in the shared font size.
 */
public class FontScrollPane extends JScrollPane
{
    public FontScrollPane(Component view)
    {
        super(view);
        // Done after super(view), so the recursion also reaches the view inside the viewport.
        FontFrame.applyFontSize(this);
    }
}
