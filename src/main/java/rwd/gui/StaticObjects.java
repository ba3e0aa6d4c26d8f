package rwd.gui;

/**
 * Objects shared by the whole proof writer: the main window, the one ChoiceGetter every list
 * choice goes through, and the font size of every Font* window, panel and scroll pane.
 * The size itself is kept in FontFrame, so the Font* classes never start this class (and with
 * it an unseen main window) just to read it.
 */
public class StaticObjects
{
    /**
     * The one ChoiceGetter: getChoice and choiceMade synchronise on it.
     */
    public static ChoiceGetter cg = new ChoiceGetter();

    /**
     * The main window, built without pictures; Display > switch view type turns them on.
     */
    public static MainDiagramFrame mdf = new MainDiagramFrame(false);

    /**
     * stores the new size and tells every live FontFrame to show it
     */
    public static void setFontSize(int size)
    {
        // Only forwards. FontFrame.setFontSize is package-private and refreshes every live frame,
        // hidden ones included.
        FontFrame.setFontSize(size);
    }
}
