/*
 * Abstract Swing viewer that binds one ConcreteDiagram to a DiagramCanvas and a History, and turns
 * editing commands into changes on that diagram. Most edits mutate the diagram through
 * addWithoutHistory or removeWithoutHistory, then call _history.store(this) so one user action
 * becomes one undo snapshot. The viewer registers itself as an observer of the diagram, and update
 * redraws the canvas on diagram events. Hit testing in getNearestItem checks spider feet first,
 * then contours ordered innermost first; arc ends attach to whatever it returns. getBoxAround pads
 * the combined bounds of contours and decoration boxes.
 */
package rwd.gui.editor.viewers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComponent;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.Observable;
import rwd.concretesyntax.Observer;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.eulerdiagram.DecorationSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.ControlPanel;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.History;

abstract class AbstractDiagramViewer extends JComponent implements DiagramViewerInterface, Observer {
    public AbstractDiagramViewer() {
        // The id counter is static and shared by all viewers, so the first viewer gets "0", the
        // next "1", and so on; the string is fixed for the viewer's lifetime.
        strId = id++ + "";
        // Field initializers run before this body, so _history and the default _diagram already
        // exist; the initial snapshot gives undo a starting state.
        store();
    }

    public AbstractDiagramViewer(ConcreteDiagram cd) {
        _diagram = cd;
        strId = id++ + "";

        if (_diagram != null) {
            // Registering as observer lets diagram changes reach update, which redraws the canvas.
            _diagram.addObserver(this);
        }
        store();
    }

    public void store() {
        // History takes the whole viewer, so every caller of store snapshots the viewer's current
        // state, not one item.
        _history.store(this);
    }

    public DiagramCanvas getCanvas() {
        return _canvas;
    }

    /**
     * Returns the concrete unitary diagram that has a decoration with the given label. Returns
     * <code>null</code> if there is none.
     */
    public ConcreteUnitaryDiagram getCUDCalled(String label) {
        // Returns the first match in the set's iteration order; labels are compared with equals,
        // so a null label argument never matches.
        ConcreteDiagram cd = getConcreteDiagram();
        Set unitaryDiags = cd.getConcreteUnitaryDiagrams();

        for (Iterator it = unitaryDiags.iterator(); it.hasNext(); ) {
            ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram)it.next();

            if (cud.getDecorationBox().getLabel().equals(label)) {
                return cud;
            }
        }

        return null;
    }

    public void draw(ConcreteDiagram cd) {
        // Unlike setConcreteDiagram, this also registers the viewer as observer and redraws at
        // once, so the canvas must already be set.
        _diagram = cd;
        if (_diagram != null) {
            _diagram.addObserver(this);
        }
        _canvas.drawImageNow();
    }

    public void redrawImage() {
        _canvas.drawImageNow();
    }

    public void drawAgain() {
        redrawImage();
    }

    public void drawString(String label, float x, float y) {
        _canvas.drawString(label, x, y);
    }

    public void copySelectedItems() {
        // Copies the selection into a new Vector so later selection changes don't alter the
        // clipboard; the elements are still the original items, and paste builds new items from
        // them.
        _clipboard = new Vector(getDiagramCanvas().getSelectedItems());
    }

    public void cutSelectedItems() {
        // Copy must run first, because deleteSelectedItems clears the selection.
        copySelectedItems();
        deleteSelectedItems();
    }

    /**
     * Pastes the items stored by the last copy or cut. Each item adds its own history entry
     * through add, and observers are notified once more at the end.
     */
    public void pasteSelectedItems() {
        for (Iterator i = _clipboard.iterator(); i.hasNext(); ) {
            DiagramItem item = (DiagramItem)i.next();
            paste(item);
        }

        _diagram.notifyObservers();
    }

    /**
     * Builds a fresh item from the clipboard entry, shifted down and right, and adds it through
     * add, which snapshots history; entries of other types are ignored.
     */
    protected void paste(DiagramItem _clipboard) {
        if (_clipboard instanceof DecorationBox) {
            DecorationBox oldBox = (DecorationBox)_clipboard;
            String oldLabel = oldBox.getLabel();
            Polygon oldPoly = oldBox.getPolygon();
            String newLabel = newName(oldBox.getLabel());
            // The new box keeps the old bounds' width and height but is anchored at the first
            // vertex plus the offset; a box whose first point is (10,20) with 50x30 bounds becomes
            // the rectangle (110,120)-(160,150).
            int newX = oldPoly.xpoints[0] + DX;
            int newY = oldPoly.ypoints[0] + DY;
            int dy = oldPoly.getBounds().height;
            int dx = oldPoly.getBounds().width;
            Polygon newPoly = new Polygon(new int[] {newX, newX + dx, newX + dx, newX}, new int[] {newY, newY, newY + dy, newY + dy}, 4);
            DecorationBox newBox = new DecorationBox(newLabel, newPoly);
            add(newBox);
        } else if (_clipboard instanceof ConcreteContour) {
            ConcreteContour oldContourPoly = (ConcreteContour)_clipboard;
            Polygon oldPoly = oldContourPoly.getPolygon();
            String newLabel = newName(oldContourPoly.getLabel());

            // The abstract contour is looked up by the new suffixed label, so the copy gets its
            // own name rather than sharing the original's.
            Contour newContour = Contour.getContour(newLabel);

            int npoints = oldPoly.npoints;
            int[] xpoints = new int[npoints];
            int[] ypoints = new int[npoints];

            // Every vertex moves by the same offset, so the copy keeps the original shape exactly.
            for (int i = 0; i < npoints; i++) {
                xpoints[i] = oldPoly.xpoints[i] + DX;
                ypoints[i] = oldPoly.ypoints[i] + DY;
            }

            Polygon newPoly = new Polygon(xpoints, ypoints, npoints);

            ConcreteContour newContourPoly = new ConcreteContour(newContour, newPoly);
            add(newContourPoly);
        } else if (_clipboard instanceof ConcreteSpiderLeg) {
            ConcreteSpiderLeg oldLeg = (ConcreteSpiderLeg)_clipboard;
            ConcreteSpiderFoot oldSource = oldLeg.getSource();
            ConcreteSpiderFoot oldTarget = oldLeg.getTarget();
            int oldType = oldLeg.getType();

            int newType = oldType;

            // New feet are built for the leg instead of reusing the originals, so the pasted leg
            // is not tied to the copied spider; the new feet get empty labels and the old types.
            ConcreteSpiderFoot newSource = new ConcreteSpiderFoot("", oldSource.getType());
            newSource.setLocation(oldSource.getX() + 100, oldSource.getY() + 100);
            ConcreteSpiderFoot newTarget = new ConcreteSpiderFoot("", oldTarget.getType());
            newTarget.setLocation(oldTarget.getX() + 100, oldTarget.getY() + 100);

            ConcreteSpiderLeg newLeg = new ConcreteSpiderLeg("", newSource, newTarget, newType);

            add(newLeg);
        } else if (_clipboard instanceof ConcreteSpiderFoot) {
            ConcreteSpiderFoot oldFoot = (ConcreteSpiderFoot)_clipboard;
            int oldType = oldFoot.getType();
            int newType = oldType;
            int newX = oldFoot.getX() + 100;
            int newY = oldFoot.getY() + 100;

            ConcreteSpiderFoot newFoot = new ConcreteSpiderFoot("", newType);
            newFoot.setLocation(newX, newY);
            add(newFoot);
        } else if (_clipboard instanceof ConcreteArc) {
            ConcreteArc oldArc = (ConcreteArc)_clipboard;
            int oldType = oldArc.getType();
            ConcreteArcEnd oldStart = oldArc.getStart();
            ConcreteArcEnd oldEnd = oldArc.getEnd();

            int newType = oldType;

            ConcreteArcEnd newStart = new ConcreteArcEnd(oldStart.getX() + 100, oldStart.getY() + 100);
            ConcreteArcEnd newEnd = new ConcreteArcEnd(oldEnd.getX() + 100, oldEnd.getY() + 100);

            ConcreteArc newArc = new ConcreteArc(newStart, newEnd, newType);
            // The arc is given this viewer before it is added, so its ends can be attached to
            // items at their shifted positions.
            newArc.attachEnds(this);

            add(newArc);
        } else if (_clipboard instanceof ConcreteTextBox) {
            ConcreteTextBox oldTextBox = (ConcreteTextBox)_clipboard;
            int newType = oldTextBox.getBoxType();
            String newText = oldTextBox.getText();

            ConcreteTextBox newTextBox = new ConcreteTextBox(newType, oldTextBox.getX() + 100, oldTextBox.getY() + 100, newText);
            add(newTextBox);
        }
    }

    protected long _staticNo = 0;

    protected String newName(String name) {
        // The counter belongs to each viewer and only grows: pasting A twice gives A_0 then A_1,
        // and pasting A_0 afterwards gives A_0_2.
        return name + "_" + _staticNo++;
    }

    public void deleteSelectedItems() {
        // Items are removed without history so the whole deletion becomes one snapshot, stored at
        // the end after observers and repaint have run.
        for (Iterator i = getDiagramCanvas().getSelectedItems().iterator(); i.hasNext(); ) {
            DiagramItem item = (DiagramItem)i.next();
            removeWithoutHistory(item);
        }

        // Deselect after removal so the canvas no longer holds the deleted items as selected.
        getDiagramCanvas().deselect();
        _diagram.notifyObservers();
        repaint();
        _history.store(this);
    }

    public void undo() {
        _history.undo(this);
    }

    public void redo() {
        _history.redo(this);
    }

    /**
     * Changes the type of one or more items.
     */
    public void changeType() {
        Collection selectedItems = getDiagramCanvas().getSelectedItems();

        // All selected items change before a single snapshot is stored, so one undo step covers
        // the whole change.
        if (selectedItems == null) return;

        for (Iterator i = selectedItems.iterator(); i.hasNext(); ) {
            DiagramItem item = (DiagramItem)i.next();
            changeType(item);
        }

        _history.store(this);
    }

    protected void changeType(DiagramItem selectedItem) {
        if (selectedItem == null) return;

        if (selectedItem instanceof ConcreteSpiderFoot) {
            ConcreteSpiderFoot foot = (ConcreteSpiderFoot)selectedItem;
            // Feet and legs cycle 1, 2, 3, then back to 1; arcs and text boxes below cycle 1, 2,
            // then 1. Only the top value wraps, so a foot at type 3 becomes 1, while a type of 0
            // just becomes 1.
            if (foot.getType() == 3) {
                foot.setType(1);
            } else {
                foot.setType(foot.getType() + 1);
            }
        } else if (selectedItem instanceof ConcreteSpiderLeg) {
            ConcreteSpiderLeg leg = (ConcreteSpiderLeg)selectedItem;
            if (leg.getType() == 3) {
                leg.setType(1);
            } else {
                leg.setType(leg.getType() + 1);
            }
        } else if (selectedItem instanceof ConcreteArc) {
            ConcreteArc arc = (ConcreteArc)selectedItem;
            if (arc.getType() == 2) {
                arc.setType(1);
            } else {
                arc.setType(arc.getType() + 1);
            }
        } else if (selectedItem instanceof ConcreteTextBox) {
            ConcreteTextBox textBox = (ConcreteTextBox)selectedItem;

            if (textBox.getBoxType() == 2) {
                textBox.setBoxType(1);
            } else {
                textBox.setBoxType(textBox.getBoxType() + 1);
            }
        }

        // Redraw and repaint run once per item, so a selection of n items redraws n times.
        redrawImage();
        repaint();
    }

    public void add(DiagramItem item) {
        // The diagram is changed before the snapshot, so the stored state already contains the new
        // item.
        addWithoutHistory(item);
        _history.store(this);
    }

    public void addWithoutHistory(DiagramItem item) {
        if (item instanceof DecorationBox) {
            _diagram.addDecorationBox((DecorationBox)item);
        } else if (item instanceof ConcreteContour) {
            // Contours go through the overridable addConcreteContour rather than straight to the
            // diagram, so a subclass override also affects add and paste.
            addConcreteContour((ConcreteContour)item);
        } else if (item instanceof ConcreteSpiderLeg) {
            _diagram.addConcreteLeg((ConcreteSpiderLeg)item);
        } else if (item instanceof ConcreteSpiderFoot) {
            _diagram.addConcreteFoot((ConcreteSpiderFoot)item);
        } else if (item instanceof ConcreteArc) {
            _diagram.addConcreteArc((ConcreteArc)item);
        } else if (item instanceof ConcreteTextBox) {
            _diagram.addTextBox((ConcreteTextBox)item);
        }

        // Observers are notified even when the item matched no branch, which still triggers a
        // redraw through update.
        _diagram.notifyObservers();
    }

    public void addSpider(Vector zoneAreas, Spider spider) {
        // Only the abstract spider is handed to the diagram; a snapshot follows.
        _diagram.addAbstractSpider(spider);
        _history.store(this);
    }

    public void remove(DiagramItem item) {
        removeWithoutHistory(item);
        _history.store(this);
    }

    protected void removeWithoutHistory(DiagramItem item) {
        if (item instanceof DecorationBox) {
            _diagram.removeDecorationBox((DecorationBox)item);
        } else if (item instanceof ConcreteContour) {
            _diagram.removeConcreteContour((ConcreteContour)item);
        } else if (item instanceof ConcreteSpiderLeg) {
            _diagram.removeConcreteLeg((ConcreteSpiderLeg)item);
        } else if (item instanceof ConcreteSpiderFoot) {
            _diagram.removeConcreteFoot((ConcreteSpiderFoot)item);

            // remove legs
            for (Iterator legIt = _diagram.getFeetAndLegsSet().getLegs().iterator(); legIt.hasNext(); ) {
                ConcreteSpiderLeg leg = (ConcreteSpiderLeg)legIt.next();

                // Legs are matched by identity with the removed foot, so only legs whose source or
                // target is that exact object go.
                if (leg.getSource() == item || leg.getTarget() == item) {
                    // Removing through the iterator keeps the loop valid if getLegs returns the
                    // diagram's own collection; the diagram is then told about the leg as well.
                    legIt.remove();
                    _diagram.removeConcreteLeg(leg);
                }
            }

        } else if (item instanceof ConcreteArc) {
            _diagram.removeConcreteArc((ConcreteArc)item);
        } else if (item instanceof ConcreteTextBox) {
            _diagram.removeTextBox((ConcreteTextBox)item);
        }
    }

    public abstract Vector getAllConcreteZones();

    /**
     * Adds an already computed concrete contour to the viewer.
     */
    public void addConcreteContour(ConcreteContour cp) {
        _diagram.addConcreteContour(cp);
    }

    /**
     * Removes a concrete contour from the viewer.
     */
    public void removeConcreteContour(ConcreteContour cp) {
        _diagram.removeConcreteContour(cp);
    }

    /** Returns currently visible zone set. */
    public Vector getVisibleConcreteZones() {
        // Returns a new Vector, so callers may change it without touching the diagram's zone
        // collection.
        return new Vector(_diagram.getVisibleConcreteZones());
    }

    /**
     * Returns the foot or contour at that point, or null if no item is at that point.
     */
    public DiagramItem getNearestItem(float x, float y) {
        // look for feet
        int rectSize = 45;

        // The probe is a square of side 2*rectSize centred on the point: (100,100) gives the box
        // from (55,55) to (145,145).
        Rectangle2D rect = new Rectangle2D.Float(x - rectSize, y - rectSize, rectSize * 2, rectSize * 2);

        // Feet are checked before contours, so a foot within range wins over any contour around
        // it.
        Vector feet = new Vector(_diagram.getFeetAndLegsSet().getFeet());


        for (int i = 0; i < feet.size(); i++) {
            ConcreteSpiderFoot foot = (ConcreteSpiderFoot)feet.get(i);
            Shape shape = foot.getShape();

            if (shape.intersects(rect)) {
                return foot;
            }
        }

        // look for contours
        List contours = new Vector(_diagram.getConcreteContours());

        // sort
        contours = sort(contours);

        for (int i = 0; i < contours.size(); i++) {
            ConcreteContour cp = (ConcreteContour)contours.get(i);
            Polygon p = cp.getPolygon();
            // the polygon bounds need to be recalculated
            p.invalidate();

            if (p.contains(rect) || p.intersects(rect)) {
                return cp;
            }
        }

        // No foot or contour within 45 units of the point gives null, which leaves an arc end
        // unattached.
        return null;
    }

    /**
     * Modifies given list so that a contained contour always comes before the contour that contains it.
     */
    protected List sort(List contours) {
        // Reorders the given list in place and returns it; a null list yields a new empty Vector.
        if (contours == null) return new Vector();

        boolean sorted = false;

        while (!sorted) {
            sorted = true;

            // Each pass compares only neighbouring entries, and passes repeat until one makes no
            // swap.
            for (int i = 0; i < contours.size() - 1; i++) {
                ConcreteContour c1 = (ConcreteContour)contours.get(i);
                ConcreteContour c2 = (ConcreteContour)contours.get(i + 1);

                Rectangle r1 = c1.getPolygon().getBoundingBox();
                Rectangle r2 = c2.getPolygon().getBoundingBox();

                // Adjacent entries swap only when the first bounding box strictly contains the
                // second: A at (0,0,100,100) before B at (10,10,20,20) becomes B, A. Equal boxes
                // never swap, so identical contours don't keep swapping and the loop ends.
                if (r1.contains(r2) && !r1.equals(r2)) {
                    contours.set(i, c2);
                    contours.set(i + 1, c1);
                    sorted = false;
                }
            }
        }
        return contours;
    }

    /**
     * Attaches all arcs to the nearest item.
     */
    public void attachArcs(boolean detachFirst) {
        // arcs
        Vector arcs = _diagram.getArcSet().getArcs();

        for (int i = 0; i < arcs.size(); i++) {
            ConcreteArc arc = (ConcreteArc)arcs.get(i);
            // Each arc resolves its own ends against this viewer.
            arc.attachEnds(this);
        }
    }

    public void updateArcsLocation() {
        // arcs
        Vector arcs = _diagram.getArcSet().getArcs();

        for (int i = 0; i < arcs.size(); i++) {
            ConcreteArc arc = (ConcreteArc)arcs.get(i);
            // Each arc recomputes its location; the viewer only walks the arc list.
            arc.updateLocation();
        }
    }

    public void attachArcEnd(ConcreteArcEnd arcEnd) {
        // The end is detached first so it is not still bound to its previous item when the new one
        // is attached.
        arcEnd.detach();

        DiagramItem item = getNearestItem(arcEnd.getX(), arcEnd.getY());

        // The item may be null when nothing lies near the end's position.
        arcEnd.attachItem(item);
    }

    /**
     * Computes and returns a box around the given polygons and the decoration boxes.
     */
    public DecorationBox getBoxAround(Set /* ConcreteContour */ polygonSet, double padding) {
        // Extremes start at the opposite integer limits so the first measured rectangle sets all
        // four; upperMost tracks the largest y and lowerMost the smallest.
        int leftMost = Integer.MAX_VALUE;
        int rightMost = Integer.MIN_VALUE;
        int upperMost = Integer.MIN_VALUE;
        int lowerMost = Integer.MAX_VALUE;

        for (Iterator i = polygonSet.iterator(); i.hasNext(); ) {
            ConcreteContour cp = (ConcreteContour)i.next();

            Polygon p = cp.getPolygon();

            // the polygon bounds need to be recalculated
            p.invalidate();

            Rectangle rect = p.getBounds();

            int boxLeft = rect.x; // bounds.getMinX
            int boxBottom = rect.y; // bounds.getMinY
            int boxRight = boxLeft + rect.width; // bounds.getMaxX
            int boxTop = boxBottom + rect.height; // bounds.getMaxY

            if (leftMost > boxLeft) {
                leftMost = boxLeft;
            }

            if (lowerMost > boxBottom) {
                lowerMost = boxBottom;
            }

            if (rightMost < boxRight) {
                rightMost = boxRight;
            }

            if (upperMost < boxTop) {
                upperMost = boxTop;
            }
        }

        // add decoration boxes
        DecorationSet decorationSet = _diagram.getDecorationSet();

        for (Iterator i = decorationSet.getBoxes().iterator(); i.hasNext(); ) {
            DecorationBox b = (DecorationBox)i.next();

            Polygon p = b.getPolygon();

            // the polygon bounds need to be recalculated
            p.invalidate();

            Rectangle rect = p.getBounds();

            int boxLeft = rect.x;
            int boxBottom = rect.y;
            int boxRight = boxLeft + rect.width;
            int boxTop = boxBottom + rect.height;

            if (leftMost > boxLeft) {
                leftMost = boxLeft;
            }

            if (lowerMost > boxBottom) {
                lowerMost = boxBottom;
            }

            if (rightMost < boxRight) {
                rightMost = boxRight;
            }

            if (upperMost < boxTop) {
                upperMost = boxTop;
            }
        }

        // Padding is a fraction of the size added on each side: x spanning 0..200 with padding 0.1
        // becomes -20..220, and y spanning 0..100 becomes -10..110. The int casts truncate, so a
        // width of 15 gets 1 unit per side, not 1.5.
        int strictWidth = rightMost - leftMost;
        rightMost += (int)(strictWidth * padding);
        leftMost -= (int)(strictWidth * padding);

        int strictHeight = upperMost - lowerMost;
        upperMost += (int)(strictHeight * padding);
        lowerMost -= (int)(strictHeight * padding);

        Polygon p = new Polygon(new int[] {leftMost, rightMost, rightMost, leftMost}, new int[] {lowerMost, lowerMost, upperMost, upperMost}, 4);

        // With no contours, the measured rectangle is dropped, decoration boxes included, and a
        // square from -SCALE to SCALE on both axes is used.
        if (polygonSet.size() == 0) {
            p = new Polygon(new int[] {-ConcreteDiagram.SCALE, ConcreteDiagram.SCALE, ConcreteDiagram.SCALE, -ConcreteDiagram.SCALE}, new int[] {-ConcreteDiagram.SCALE,
                    -ConcreteDiagram.SCALE, ConcreteDiagram.SCALE, ConcreteDiagram.SCALE}, 4);
        }

        // The returned box has an empty label and is not added to the diagram.
        DecorationBox box = new DecorationBox("", p);

        return box;
    }

    /**
     * Computes and returns a box around all the entire diagram polygon.
     */
    public Rectangle getBoxAround(double padding) {
        Set polygonSet = _diagram.getConcreteContours();
        DecorationBox box = getBoxAround(polygonSet, padding);

        // Measures every concrete contour of the current diagram and returns only the padded box's
        // bounding rectangle.
        return box.getPolygon().getBoundingBox();
    }

    /**
     * Called by the associated diagram to notify recent events.
     *
     * @param obj the diagram to be observed.
     * @param arg the type of event that motivated
     * @see rwd.concretesyntax.ConcreteDiagram
     */
    public void update(Observable obj, Object arg) {
        // Only ConcreteDiagram notifications are handled; a null source or any other observable is
        // ignored.
        if (obj == null) {
            return;
        }

        if (obj instanceof ConcreteDiagram) {
            // These two checks do nothing, so additions and removals still fall through to the
            // redraw below.
            if (arg == Event.ADD_ITEM_NO_ANIMATION) {
            }

            if (arg == Event.REMOVE_ITEM_NO_ANIMATION) {
            }

            // Every diagram event redraws except CHANGE_ITEM_NO_ANIMATION.
            if (arg != Event.CHANGE_ITEM_NO_ANIMATION) {
                drawAgain();
            }
        }

    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public ConcreteDiagram getConcreteDiagram() {
        return _diagram;
    }

    public void setConcreteDiagram(ConcreteDiagram _diagram) {
        // Only replaces the reference; unlike draw, it neither registers the viewer as observer
        // nor redraws.
        this._diagram = _diagram;
    }

    public Set getContradictionZones() {
        return _contZones;
    }

    public void setContradictionZones(Set contZones) {
        _contZones = contZones;
    }

    public DiagramCanvas getDiagramCanvas() {
        return _canvas;
    }

    public ControlPanel getControlPanel() {
        return _controls;
    }

    public History getHistory() {
        return _history;
    }

    public boolean isBezier() {
        // Reads the canvas setting, not _smoothed, so with no canvas this is false even after
        // setBezier(true).
        if (_canvas == null) {
            return false;
        }

        return _canvas.getSmoothed();
    }

    public void setBezier(boolean smoothed) {
        // The flag is kept even without a canvas, but isBezier does not read it.
        _smoothed = smoothed;

        if (_canvas == null) {
            return;
        }

        _canvas.setSmoothed(smoothed);
    }

    /**
     * Activate the motion mode of this viewer.
     */
    public void setMotionFlag(boolean flag) {
        _motionFlag = flag;
    }

    public boolean getMotionFlag() {
        return _motionFlag;
    }

    public void setBackColor(Color color) {
        // Snapshots are taken before and after the change; the early returns for a missing canvas
        // or selection leave only the first.
        _history.store(this);

        if (_canvas == null) {
            return;
        }

        Collection selectedItems = _canvas.getSelectedItems();

        if (selectedItems == null) {
            return;
        }

        for (Iterator i = selectedItems.iterator(); i.hasNext(); ) {
            DiagramItem item = (DiagramItem)i.next();

            if (item != null) {
                // A selected zone gets the colour outright, while a selected contour mixes it into
                // every zone the diagram assigns to that contour.
                if (item instanceof ConcreteZone) {
                    ConcreteZone cz = (ConcreteZone)item;
                    System.out.println("colouring " + cz.toString() + cz.hashCode() + " color " + color);
                    cz.setBackColor(color);
                } else if (item instanceof ConcreteContour) {
                    ConcreteDiagram cd = getConcreteDiagram();
                    Set zones = cd.getConcreteZones((ConcreteContour)item);

                    for (Iterator j = zones.iterator(); j.hasNext(); ) {
                        ConcreteZone cz = (ConcreteZone)j.next();
                        System.out.println("colouring " + cz.toString() + cz.hashCode() + " color " + color);
                        cz.mixBackColor(color);
                    }
                }
            }
        }

        _history.store(this);
    }

    public void setForeColor(Color color) {
        _history.store(this);

        if (_canvas == null) {
            return;
        }

        Collection selectedItems = _canvas.getSelectedItems();

        if (selectedItems == null) {
            return;
        }

        for (Iterator i = selectedItems.iterator(); i.hasNext(); ) {
            DiagramItem item = (DiagramItem)i.next();

            if (item != null) {
                // The same colour goes to every non-null selected item, whatever its type.
                item.setForeColor(color);
            }
        }

        _history.store(this);
    }

    /**
     * Overrides the component's own setFont without calling super, so this changes the selected
     * items' fonts, not the viewer's.
     */
    public void setFont(Font font) {
        _history.store(this);

        if (_canvas == null) {
            return;
        }

        Collection selectedItems = _canvas.getSelectedItems();

        if (selectedItems == null) {
            return;
        }

        for (Iterator i = selectedItems.iterator(); i.hasNext(); ) {
            DiagramItem item = (DiagramItem)i.next();

            if (item != null) {
                item.setFont(font);
            }
        }

        _history.store(this);
    }

    /**
     * Change the item label to the given one
     */
    public void setLabel(String label) {
        _history.store(this);

        if (_canvas == null) {
            return;
        }

        Collection selectedItems = _canvas.getSelectedItems();

        if (selectedItems == null) {
            return;
        }

        for (Iterator i = selectedItems.iterator(); i.hasNext(); ) {
            DiagramItem item = (DiagramItem)i.next();

            if (item != null) {
                // Every selected item gets the same label, so selecting several items gives them
                // identical labels.
                item.setLabel(label);
            }
        }

        _history.store(this);
    }

    /**
     * Change the thickness of the item border
     */
    public void setThickness(float thickness) {
        _history.store(this);

        if (_canvas == null) {
            return;
        }

        Collection selectedItems = _canvas.getSelectedItems();

        if (selectedItems == null) {
            return;
        }

        for (Iterator i = selectedItems.iterator(); i.hasNext(); ) {
            DiagramItem item = (DiagramItem)i.next();

            if (item != null) {
                // The thickness is passed on unchecked; any range checks are up to each item.
                item.setThickness(thickness);
            }
        }

        _history.store(this);
    }

    public String toString() {
        // Gives "Viewer - 0" for the first viewer created.
        return "Viewer - " + strId;
    }

    protected String _title = "Untitled diagram";
    protected boolean _smoothed = false;
    protected boolean _justForViewing = false;
    /**
     * The canvas and control panel start null and this class never assigns them; draw and
     * redrawImage use the canvas without a null check, so it must be set before drawing.
     */
    protected DiagramCanvas _canvas;
    protected ControlPanel _controls;
    /**
     * The snapshots of this viewer used by undo and redo.
     */
    protected History _history = new History();
    protected ConcreteDiagram _diagram = new ConcreteDiagram();
    protected Set _contZones = new TreeSet();
    /**
     * Holds references to the items from the last copy or cut; it starts empty, so a paste before
     * any copy adds nothing.
     */
    protected Collection _clipboard = new Vector();

    // offsets for duplicating objects (pastes)
    public static final int DX = 100;
    /**
     * Only decoration boxes and contours use these offsets; the other paste branches add the
     * literal 100.
     */
    public static final int DY = 100;

    /** <code>true</code> if current viewer is in motion state */
    protected boolean _motionFlag = false;
    protected String strId;
    protected static int id = 0;
}
