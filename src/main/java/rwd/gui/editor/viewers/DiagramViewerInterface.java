/*
 * Declares what a diagram viewer offers the rest of the editor: access to its concrete diagram and
 * canvas, display settings, item editing with undo and redo, and the bounds and scaling used for
 * export. DiagramViewerComponent implements it, and the writers reach the diagram only through it:
 * SerialWriter reads the title and concrete diagram, ImageWriter the canvas image cut to
 * getBoxAround(0), and EpsWriter the canvas's EPS text.
 */
package rwd.gui.editor.viewers;

import java.util.Set;

import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.gui.editor.ControlPanel;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.History;

public interface DiagramViewerInterface
{
    public String getTitle();
    
    public void setTitle(String title);
    
    public DiagramCanvas getCanvas();
    
    public ConcreteDiagram getConcreteDiagram();
    
    public void setConcreteDiagram(ConcreteDiagram cd);
    
    public ConcreteUnitaryDiagram getCUDCalled(String name);
    
    public Set getContradictionZones();
    
    public void setContradictionZones(Set s);

    public History getHistory();
    
    public boolean isBezier();

    public void setBezier(boolean smoothed);
    
    public void setMotionFlag(boolean flag);

    public boolean getMotionFlag();

    public void setBackColor(java.awt.Color color);

    public void setForeColor(java.awt.Color color);

    public void setFont(java.awt.Font font);
    
    public ControlPanel getControlPanel();

    public DiagramCanvas getDiagramCanvas();

    /**
     * In DiagramViewerComponent this boxes the concrete contours with padding 0.1, shifts the
     * canvas by minus the box's top-left corner, and scales by width over box width, so a 400-wide
     * box fitted to 200 is drawn at scale 0.5.
     */
    public void fitToWidth(int width);

    public void setPreferredSize(java.awt.Dimension dimension);

    /**
     * ImageWriter passes 0 and uses the returned rectangle as the area of the canvas image to
     * save.
     */
    public java.awt.Rectangle getBoxAround(double padding);

    public DecorationBox getBoxAround(java.util.Set contours, double padding);

    public abstract DiagramItem getNearestItem(float x, float y);
    
    public abstract void attachArcEnd(ConcreteArcEnd arcEnd);
    
    public abstract void attachArcs(boolean detachedToo);
    
    public abstract void updateArcsLocation();

    void add(DiagramItem item);

    void addWithoutHistory(DiagramItem item);

    void addSpider(java.util.Vector abstractSpiders, Spider offender);

    public void remove(DiagramItem item);

    public void deleteSelectedItems();

    public void copySelectedItems();

    public void cutSelectedItems();

    public void pasteSelectedItems();

    public void changeType();
    
    public void setLabel(String label);

    public void setThickness(float thickness);
    
    public void undo();
    
    public void redo();

    void store();

    public void draw(ConcreteDiagram cd);

    /** 
     * Redraws the diagram image.
     */
    public void redrawImage();
}
