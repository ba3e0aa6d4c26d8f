package rwd.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Small window showing the latest progress message of a search. It shows itself when built; the
 * user closes it, which only hides it.
 */
public class FrameProgressShower extends FontFrame implements StringProgressShower
{
    private final JLabel label = new JLabel("no proofs in progress");

    public FrameProgressShower()
    {
        super("search progress");
        getContentPane().add(label, BorderLayout.CENTER);
        // Packed to fit the starting message before it is shown.
        pack();
        // Visible as soon as it is built; callers need not show it.
        show();
    }

    /**
     * called from the searching thread, so the label is changed on the event thread
     */
    public void update(final String msg)
    {
        // Each message replaces the last one, so only the latest is left showing.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                label.setText(msg);
                // grow when the message no longer fits
                if (label.getPreferredSize().width > label.getWidth())
                {
                    pack();
                }
            }
        });
    }
}
