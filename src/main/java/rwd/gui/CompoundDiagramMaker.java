/*
 * Opens a window for building an AND or OR compound out of diagrams that are already open in the
 * main frame. The left list is a snapshot of frame.diagrams taken when run starts. The add button
 * copies selected entries into the right-hand model chosenOnes, and the remove button deletes
 * them; together they keep the AND and OR buttons enabled only while two or more entries are
 * chosen. Pressing AND or OR builds the compound, hides this window and passes the result to
 * frame.showNewDiagram.
 */
package rwd.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;

final class CompoundDiagramMaker implements Runnable
{
    /**
     * Main window that supplies the open diagrams and the centring helper, and that receives the
     * finished compound.
     */
    final MainDiagramFrame frame;

    CompoundDiagramMaker(MainDiagramFrame frame)
    {
        this.frame = frame; // store reference
    }

    /**
     * Builds and shows the window; the main frame runs this on a new Thread, and all later work on
     * the two lists happens in the button listeners.
     */
    public void run()
    {
        // then make it
        final FontFrame jf = new FontFrame("construct compound diagram");

            // new Vector(...) copies the open-diagram list, so diagrams opened or closed after
            // this window appears do not show up in it.
            final JList diagList = new JList(new Vector(frame.diagrams));
            final DefaultListModel chosenOnes = new DefaultListModel();
            final FontScrollPane diagSP = new FontScrollPane(diagList);
            diagSP.setPreferredSize(new Dimension(100, 200));
            jf.getContentPane().add(diagSP, BorderLayout.WEST);

            final JList chosenList = new JList(chosenOnes);
            FontScrollPane chosenSP = new FontScrollPane(chosenList);
            chosenSP.setPreferredSize(new Dimension(100, 200));
            jf.getContentPane().add(chosenSP, BorderLayout.EAST);

            FontPanel buttonPanel = new FontPanel();
            jf.getContentPane().add(buttonPanel, BorderLayout.CENTER);
            buttonPanel
                    .setLayout(new BoxLayout(buttonPanel,
                    BoxLayout.Y_AXIS));

            JButton addButton = new JButton("add");
            buttonPanel.add(addButton);

            JButton removeButton = new JButton("remove");
            buttonPanel.add(removeButton);

            final FontPanel lowerp = new FontPanel();
            jf.getContentPane()
                    .add(lowerp, BorderLayout.SOUTH);

            lowerp.setLayout(new FlowLayout());

            final JButton andMaker = new JButton("AND");
            // Both combiners start disabled because the chosen list starts empty.
            andMaker.setEnabled(false);
            lowerp.add(andMaker);
            andMaker.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            ListModel items = chosenList.getModel();
                            Vector diags = new Vector();
                            String newName = "";
                            // Entries are joined in chosen-list order, each followed by the
                            // separator; for chosen A and B the loop gives "A and B and ", and
                            // cutting the last five characters (" and ") leaves "A and B".
                            for (int i = 0; i < items.getSize(); i++)
                            {
                                Diagram d = (Diagram) items.getElementAt(i);
                                // The compound receives each diagram's getClone() result rather
                                // than the open diagram object itself.
                                diags.add(d.getClone());
                                newName = newName + d.getName() + " and ";
                            }
                            newName = newName.substring(0, newName.length() - 5);
                            Diagram d = new AndCompoundDiagram(diags,
                                    newName);
                            d.renameOutside(new Vector());
                            jf.hide();
                            frame.showNewDiagram(d);
                        }

            });

            final JButton orMaker = new JButton("OR");
            orMaker.setEnabled(false);
            lowerp.add(orMaker);
            orMaker.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            ListModel items = chosenList.getModel();
                            Vector diags = new Vector();
                            String newName = "";
                            for (int i = 0; i < items.getSize(); i++)
                            {
                                Diagram d = (Diagram) items.getElementAt(i);
                                diags.add(d.getClone());
                                newName = newName + d.getName() + " or ";
                            }
                            // Same trimming as the AND case, but the separator " or " is four
                            // characters, so "A or B or " becomes "A or B".
                            newName = newName.substring(0, newName.length() - 4);
                            Diagram d = new OrCompoundDiagram(diags,
                                    newName);
                            d.renameOutside(new Vector());
                            jf.hide();
                            frame.showNewDiagram(d);
                        }

            });

            addButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Several rows can be added at once, and nothing stops the same diagram being
                    // added twice; duplicates count toward the two entries needed to enable the
                    // combiners.
                    Object[] items = diagList.getSelectedValues();
                    for (int i = 0; i < items.length; i++)
                    {
                        chosenOnes.addElement(items[i]);
                    }
                    if (chosenOnes.size() > 1)
                    {
                        andMaker.setEnabled(true);
                        orMaker.setEnabled(true);
                    }
                }
            });

            removeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    int[] items = chosenList.getSelectedIndices();
                    // Indices are removed from highest to lowest so that each removal leaves the
                    // positions still to be removed unchanged; with [1, 3] selected, removing 1
                    // first would shift the old index 3 down to 2.
                    for (int i = items.length - 1; i >= 0; i--)
                    {
                        chosenOnes.removeElementAt(items[i]);
                    }
                    // Every change to chosenOnes goes through these two listeners, so the
                    // combiners are enabled exactly when at least two entries are chosen.
                    if (chosenOnes.size() < 2)
                    {
                        andMaker.setEnabled(false);
                        orMaker.setEnabled(false);
                    }
                }
            });
            // pack runs before centring because centre reads the window's current width and
            // height.
            jf.pack();

            frame.centre(jf, StaticObjects.mdf);
            jf.show();


    }
}
