package rwd.gui;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel in the shared font size; components added to it are given that size too.
 */
public class FontPanel extends JPanel
{
    public FontPanel()
    {
        FontFrame.applyFontSize(this);
    }

    protected void addImpl(Component comp, Object constraints, int index)
    {
        // Done before super.addImpl, so the component is laid out in the shared size from the
        // start.
        FontFrame.applyFontSize(comp);
        super.addImpl(comp, constraints, index);
    }
}
