/*
 * Draws a diagram held by a viewer onto an off-screen image, and turns mouse, wheel and key input
 * into selecting, creating, moving and zooming its items. initImage builds the image lazily.
 * repaintImage fills it with zones, contradiction outlines, contours, legs, feet, boxes, arcs,
 * text, selection highlights, handles and any leg being drawn, and paintComponent copies it to the
 * screen. Diagram coordinates map to pixels through _scale and the translation held in _transform,
 * which computeCurrentX and computeCurrentY invert. The mouse handlers share _selectedItems, the
 * pointer positions, the dragged _handle and the leg being built, so a press must seed the
 * positions before drags compute deltas, and a release commits or clears what the drags built. The
 * same drawing routine also produces EPS text and buffered images by swapping _g for another
 * graphics object.
 */
package rwd.gui.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import org.jibble.epsgraphics.EpsGraphics2D;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFeetAndLegsSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.listeners.DrawNewArcListener;
import rwd.gui.editor.listeners.DrawNewBoxListener;
import rwd.gui.editor.listeners.DrawNewContourListener;
import rwd.gui.editor.listeners.DrawNewFootListener;
import rwd.gui.editor.listeners.DrawNewLegListener;
import rwd.gui.editor.listeners.DrawNewTextListener;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.utilities.AreaRWD;

/**
 * Listens to its own mouse, wheel and key events; most methods are synchronized on the canvas, so
 * a redraw and an input handler touching _g, _selectedItems or the pointer fields run one at a
 * time.
 */
public class DiagramCanvas extends JComponent
                           implements                            
                                    MouseMotionListener,
                                    MouseListener,                                    
                                    MouseWheelListener,
                                    KeyListener {
    
    /**
     * Builds an editable canvas, the same as passing false for justForViewing.
     */
    public DiagramCanvas(DiagramViewerInterface viewer) {
        this(viewer,false);
    }

    /**
     * With justForViewing true the mouse, wheel and key listeners are left out, so the canvas only
     * displays; the resize listener is installed either way.
     */
    public DiagramCanvas(DiagramViewerInterface viewer,
                         boolean justForViewing) {
        super();
        _viewer = viewer;
        // Created once and shown whenever mousePressed or mouseReleased sees a popup trigger.
        _popup = new EditPopupMenu(_viewer);
        setBackground(Color.white);        
        setOpaque(true);
        addComponentListener(
            new ComponentListener() {
                public void componentHidden(ComponentEvent e) {}
                public void componentMoved(ComponentEvent e) {}
                public void componentShown(ComponentEvent e) {}
                // The back buffer was created at the old size, so a resize discards it and
                // drawImageNow rebuilds it at the new width and height and redraws.
                public void componentResized(ComponentEvent e) {
                    scrapImage();
                    drawImageNow();
                }
            }
        );

        if(!justForViewing) {
            addMouseMotionListener(this);
            addMouseListener(this);
            addMouseWheelListener(this);
            addKeyListener(this);
        }
    }

    /**
     * The next initImage then creates a fresh buffer sized to the component; _g keeps pointing at
     * the old buffer's graphics until that happens.
     */
    public synchronized void scrapImage() {
       _image = null;
    }

    /**
     * Creates the back buffer only when none exists, so repeated calls do nothing once it is
     * built.
     */
    public synchronized void initImage() {
       if(_image == null) {
           // If createImage throws IllegalArgumentException the trace is printed and _image stays
           // null, so a later call tries again; a null result from createImage is handled below
           // the same way.
           try {
               _image = createImage(getWidth(),getHeight());
           }
           catch(IllegalArgumentException e) {
               System.out.println("image not ready");
               e.printStackTrace();
           }
           // A successful buffer gets antialiasing, a white background over its whole size, the
           // default stroke and the current zoom and pan transform, then a repaint so it appears.
           if(_image != null) {
               _g = (Graphics2D) _image.getGraphics();
               _g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
               //fill in the image
               _g.setColor(Color.white);
               // This fill runs before rescaleTransform, so its rectangle is in pixel units and
               // covers the entire buffer.
               _g.fillRect(0,0,getWidth(),getHeight());
               _g.setStroke(STROKE);
               rescaleTransform();
               repaint();
           }
       }
    }

    /*
    * paintComponent() is called when:
    * + someone calls repaint -- fast update
    * + part of the window is made visible -- fast update
    * + window inits (after image inits) -- slow
    * + image scrapped (e.g. resized) -- slow 
    */
    protected synchronized void paintComponent(Graphics g) {
        // Builds the buffer on the first paint or after scrapImage; on every other call it returns
        // at once.
        initImage(); 
        //fast update? (initImage won't call repaint if image initialized)
        Rectangle rect = g.getClipBounds();
        // Only the clip rectangle is copied, with identical source and destination corners, so
        // each buffer pixel lands on the same screen pixel; a clip at (10,20) of size 30x40 copies
        // buffer pixels 10..40 across and 20..60 down.
        int x = (int) rect.getX(); int y = (int) rect.getY();
        int width = (int) rect.getWidth(); int height = (int) rect.getHeight();
        g.drawImage(
                _image,
                x,y, x+width,y+height,
                x,y, x+width,y+height,
                null);
    }    
    
    /*
    * Redraws the whole diagram onto the current graphics.
    */    
    synchronized protected void repaintImage() {
        // Any exception while drawing is caught and printed at the end, so items after a failing
        // one are skipped for this frame and nothing reaches Swing's painting code.
        try {
            initImage();

            // With no graphics object, because the buffer could not be created yet, nothing is
            // drawn.
            if(_g == null) return;
                
            // Reapplied on every call because getEPS and getBufferedImage swap in a fresh graphics
            // object whose transform is still the identity.
            _g.setTransform(_transform);

            _g.setColor(Color.white);
            // The rectangle is given in diagram units and mapped by the transform: with scale 0.1
            // and translation 2500, corner (-2500,-2500) maps to pixel 0 and width getWidth()/0.1
            // maps back to getWidth() pixels, so exactly the visible area is cleared.
            _g.fillRect (//AffineTransform applied to the input args...
                      (int) -_xTranslate,(int) -_yTranslate, //position
                (int) (getWidth()/_scale),(int) (getHeight()/_scale)); //size
             
            _g.setColor(Color.black);
            _g.setStroke(STROKE);
            ConcreteDiagram cd = _viewer.getConcreteDiagram();

            // With no diagram the canvas stays plain white.
            if(cd == null) return;

            // Holding the diagram's monitor keeps out any other code that synchronizes on it while
            // its sets are iterated.
            synchronized(cd) {
            //get the zones

                Set zoneAreas = cd.getVisibleConcreteZones();
     
                // Zone fills go first, so every later outline and item is painted on top of them.
                Iterator zoneIterator = zoneAreas.iterator();
                while(zoneIterator.hasNext()) {
                    ConcreteZone cz = (ConcreteZone) zoneIterator.next();
                    _g.setColor(cz.getBackColor());
                    
                    Shape zoneArea = cz.getArea(_smoothed);

                    if(zoneArea != null) {                        
                        _g.fill(zoneArea);
                    }
                }
                
                // Each visible zone whose abstract zone is in the viewer's contradiction set gets
                // a red outline 50 units wider than its own thickness; zones without an abstract
                // zone are skipped.
                Set contZones = _viewer.getContradictionZones();
                Iterator contradictionIterator = zoneAreas.iterator();
                while(contradictionIterator.hasNext()) {
                    ConcreteZone contradictionZone = (ConcreteZone) contradictionIterator.next();                                        

                    Zone abstractZone = contradictionZone.getAbstractZone();

                    if(abstractZone != null && contZones.contains(abstractZone)) {
                        BasicStroke stroke = new BasicStroke(contradictionZone.getThickness()+50,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
                        _g.setStroke(stroke);

                        Shape shape = contradictionZone.getShape(_smoothed);
                    
                        _g.setColor(Color.red);
                        _g.draw(shape);

                        // The red band is centred on the outline, so refilling the zone area in
                        // its back colour covers the part of the band inside the area and leaves a
                        // red rim outside it.
                        _g.setColor(contradictionZone.getBackColor());
                        Shape contradictionArea = contradictionZone.getArea();                    
                        _g.fill(contradictionArea); 
                    }

                } // for all contradiction zones

                //get the contours
                Set contours = cd.getConcreteContours();
                // Each contour is stroked with its own thickness and colour while its monitor is
                // held, and its label is drawn afterwards.
                Iterator contourIterator = contours.iterator();
                while(contourIterator.hasNext()) {
                    ConcreteContour cp = (ConcreteContour) contourIterator.next();
                    synchronized(cp) {
                        Shape shape = cp.getShape(_smoothed);
                    
                        BasicStroke stroke = new BasicStroke(cp.getThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
                        _g.setStroke(stroke);

                        _g.setColor(cp.getForeColor());
                        
                        _g.draw(shape);
                        //draw label
                        cp.drawLabel(_g);
                    }
                } // for all contours in the diagram
                
                //get the spider legs                
                Vector spiderLegs = cd.getFeetAndLegsSet().getLegs(); boolean smoothed = getSmoothed();
                // Legs are drawn before feet, so the feet painted later sit over the leg ends;
                // each leg also fills its source and target foot shapes in the leg's colour.
                for(int legIndex = 0;legIndex < spiderLegs.size();legIndex++) {                    
                    ConcreteSpiderLeg leg = (ConcreteSpiderLeg) spiderLegs.get(legIndex);
                    Shape shape = leg.getShape(smoothed);
                    
                    BasicStroke stroke = new BasicStroke(leg.getThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
                    _g.setStroke(stroke);
                    
                    _g.setColor(leg.getForeColor());

                   _g.fill(leg.getSource().getShape());                    
                   _g.fill(leg.getTarget().getShape());
                   
                   _g.draw(shape);  
                } // for all spider legs in the diagram
                
                //get the spider feet 
                List spiderFeet = cd.getFeetAndLegsSet().getFeet(); 
                // Each foot is filled with its back colour and then outlined in that same colour,
                // since nothing changes the colour between fill and draw, at the foot's own
                // thickness.
                for(int footIndex = 0; footIndex < spiderFeet.size(); footIndex++) {
                    ConcreteSpiderFoot foot = (ConcreteSpiderFoot) spiderFeet.get(footIndex);
                    Shape shape = foot.getShape(smoothed);

                    BasicStroke stroke = new BasicStroke(foot.getThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
                    _g.setStroke(stroke);

                    _g.setColor(foot.getBackColor());
                    _g.fill(shape);                    

                    _g.draw(shape);
                    //draw label
                    foot.drawLabel(_g);
                    
                } // for all feet in the diagram

                //get decoration boxes
                Vector boxes = cd.getDecorationSet().getBoxes();
                // Decoration boxes are only outlined from their polygons; they get no fill.
                for(int boxIndex = 0;boxIndex < boxes.size(); boxIndex++) {
                    DecorationBox box = (DecorationBox) boxes.get(boxIndex);
                    Polygon polygon = box.getPolygon();
        
                    _g.setColor(box.getForeColor());
                    
                    BasicStroke stroke = new BasicStroke(box.getThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
                    _g.setStroke(stroke);
                    
                    _g.draw(polygon);
                    //draw label
                    box.drawLabel(_g);
                    
                } // for all decoration boxes in the diagram                  

                Vector arcs = cd.getArcSet().getArcs();
                // Each arc is stroked, then its arrow shape is filled in the same colour, then its
                // label is drawn.
                for(int arcIndex = 0;arcIndex < arcs.size();arcIndex++) {                    
                    ConcreteArc arc = (ConcreteArc) arcs.get(arcIndex);
                    Shape shape = arc.getShape(smoothed);
                    _g.setColor(arc.getForeColor());
                    
                    BasicStroke stroke = new BasicStroke(arc.getThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
                    _g.setStroke(stroke);

                    _g.draw(shape);                
                    _g.fill(arc.getArrow());
                    
                    arc.drawLabel(_g);
                } // for all lines in the diagram  

                Vector texts = cd.getTextSet().getTexts();
                for(int textIndex = 0;textIndex < texts.size();textIndex++) {
                    ConcreteTextBox textBox = (ConcreteTextBox) texts.get(textIndex);

                    // Only text boxes of box type 2 get an outline around their polygon; every
                    // text box then draws its own string.
                    if(textBox.getBoxType() == 2) {
                        Polygon polygon = textBox.getPolygon();
        
                        _g.setColor(textBox.getForeColor());
                        
                    BasicStroke stroke = new BasicStroke(textBox.getThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
                    _g.setStroke(stroke);
                    
                    _g.draw(polygon);
                    }

                    String text = textBox.getText();

                    textBox.drawString(_g);
                    
                } // for all text boxes in the diagram

                //draw selected items
                if(_selectedItems.size() != 0) {
                    // Each selected item is drawn again in magenta with a stroke 8 units thicker
                    // than its own, so the highlight shows around the normal outline; a selected
                    // contour's label is also redrawn in magenta.
                    Iterator selectedIterator = _selectedItems.iterator();
                    while(selectedIterator.hasNext()) {
                        DiagramItem selectedItem = (DiagramItem) selectedIterator.next();
                        BasicStroke stroke = new BasicStroke(selectedItem.getThickness()+8,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
                        _g.setStroke(stroke);
                        
                        Shape shape = selectedItem.getShape(_smoothed);

                        _g.setColor(Color.magenta);
                        _g.draw(shape);

                        if((selectedItem instanceof ConcreteContour)) {
                            Point2D labelPosition = selectedItem.getLabelPosition();
                            if(selectedItem.getLabel() != null) {
                                _g.drawString(selectedItem.getLabel(),(float)labelPosition.getX(),(float)labelPosition.getY());
                            }
                        }
                    }

                    // Handles use the default stroke, reset here after the wider highlight
                    // strokes.
                    _g.setStroke(STROKE);

                    // Handles are recomputed from the selection on every redraw, so they follow
                    // items moved since the last frame.
                    Set handles = computeHandles(_selectedItems);                    
                
                    Iterator handleIterator = handles.iterator();

                    while(handleIterator.hasNext()) {
                        Object obj = (Object) handleIterator.next();                    
                        Handle handle = (Handle) obj;
                        Shape shape = handle.getShape();
                    
                        _g.setColor(handle.getBackColor());
                        _g.fill(shape);

                        _g.setColor(handle.getForeColor());
                        _g.draw(shape);
                    }
                }

                // _newShape is drawn with whatever colour and stroke the previous steps left set.
                if(_newShape != null) {
                    _g.draw(_newShape);
                }

                // A leg under construction is previewed in red at alpha 153 of 255, about 60
                // percent opaque, with the dashed DOT stroke.
                if(_leg != null) //currently drawn spider leg
                {
                    _g.setColor(new Color(255,0,0,153));
                    _g.setStroke(DOT);
                    _g.draw(_leg.getShape());
                }
                
            }// sync diag
        }
        catch (Exception e) {
           System.out.println("Exception in canvas's repaint");
           e.printStackTrace();
        }
    }

    /**
     * Paints at once through getGraphics instead of queuing a repaint, so drags and zoom steps
     * appear immediately.
     */
    synchronized public void drawImageNow() {                
        Graphics g = getGraphics(); 
        // getGraphics returns null while the component is not displayable; a NullPointerException
        // from painting is caught and only sets _waitingToBeDrawn, which the next paint clears.
        try {
            paint(g);
        }
        catch(NullPointerException x) {
            //graphics not ready -- try again in a while  
            System.out.println("graphics not ready to paint");
            _waitingToBeDrawn = true;
        }
    }

    /**
     * Every paint first rebuilds the whole back buffer and then lets Swing's painting reach
     * paintComponent, which copies the clip area to the screen.
     */
    synchronized public void paint(Graphics g) {
        if(_waitingToBeDrawn) {
            System.out.println("paint(g) called");
            _waitingToBeDrawn = false;
        }
        repaintImage();
        super.paint(g);
    }
       
    /**
     * Draws on the back buffer in diagram coordinates under the current transform; it needs _g,
     * which exists only after initImage has succeeded, and the text shows only after the next copy
     * to the screen.
     */
    synchronized public void drawString(String label,
                                        float x,
                                        float y) { 
        _g.setColor(Color.black);
        _g.drawString(label,x,y);
    }

    /**
     * Crosshair while the pointer is over the canvas; mouseExited restores the default cursor.
     */
    synchronized public void mouseEntered(MouseEvent e) {
        e.consume();
        Cursor c = new Cursor(Cursor.CROSSHAIR_CURSOR); 
        setCursor(c); //ensures cursor has correct shape
    }

    /**
     * Taking focus here lets keyPressed receive Delete and T after a click on the canvas.
     */
    synchronized public void mousePressed(MouseEvent e) {
        requestFocus();
        e.consume();

        // Starts from the press point, so the first drag event's delta counts only its own movement.
        _currentX = computeCurrentX(e);
        _currentY = computeCurrentY(e);
        _previousX = _currentX;
        _previousY = _currentY;

        // Some platforms (X11) raise the popup trigger on press, others on release.
        if(e.isPopupTrigger()) {
          _popup.show(e.getComponent(), e.getX(), e.getY());
          _popup.validateItems();
          return;
        }

        // With Shift held and exactly one foot selected, that foot becomes the source of a leg
        // that mouseDragged builds; with any other selection a Shift press does nothing more.
        if(e.isShiftDown()) {
            if(_selectedItems.size() == 1) {
                DiagramItem selectedItem = (DiagramItem) _selectedItems.iterator().next();
                if(selectedItem instanceof ConcreteSpiderFoot) {
                    _sourceFoot = (ConcreteSpiderFoot) selectedItem;
                }
            }
        }
        else {
            // Without Shift the press starts a pan: the flag is set and the current translation is
            // saved.
            _translating = true;
            _xOldTranslate = _xTranslate;
            _yOldTranslate = _yTranslate;
        }
    }

    /**
     * Finishes whichever gesture the press and drags started: a popup, a new leg, a handle move,
     * or a plain click or item drag.
     */
    synchronized public void mouseReleased(MouseEvent e) {
        e.consume();
        _currentX = computeCurrentX(e);
        _currentY = computeCurrentY(e);

        if(e.isPopupTrigger()) {
          _popup.show(e.getComponent(), e.getX(), e.getY());
          _popup.validateItems();
          return;
        }


        // A leg previewed during the drag is handed to the viewer and all leg state is cleared;
        // the return skips the handle and redraw steps below.
        if(_leg != null) {
            _viewer.add(_leg);
            _sourceFoot = null;
            _targetFoot = null;
            _leg = null;            
            return;
        } else if(_translating) {
            _translating = false;
        }
        // Cleared even when no leg was built, so a Shift press without a drag leaves no source
        // foot behind for the next gesture.
        _sourceFoot = null;
        _targetFoot = null;
        
        // _handle was set by the last drag; this repeats the per-type update that drag made, using
        // only the movement since that drag event, which is zero when the pointer did not move
        // before release.
        if(_handleMoved) {
            _handleMoved = false;
            DiagramItem item = _handle.getItem();
            if(item instanceof ConcreteSpiderFoot) {
                
                // An attached foot needs its arcs relocated before observers are told about the
                // change.
                if(item.isAttached()) {
                    _viewer.updateArcsLocation();
                }
                item.notifyObservers(Event.CHANGE_ITEM);                
            } //end is foot
            else if(item instanceof ConcreteArcEnd) {

                ConcreteArcEnd end = (ConcreteArcEnd) item;

                // Only an end that is not a middle is passed to the viewer's attachArcEnd and
                // reported as changed.
                if(!end.isMiddle()) {
                    _viewer.attachArcEnd((ConcreteArcEnd) item);
                    item.notifyObservers(Event.CHANGE_ITEM);
                }
            } //end is arc end                
            else if(item instanceof DecorationBox) { 
                DecorationBox box = (DecorationBox) item;
                    
                // The handle is cast to ContourHandle to get the index of the dragged point, so
                // box and contour handles must be ContourHandles.
                box.resize(((ContourHandle)_handle).getPoint(),
                                 _previousX,_currentX,_previousY,_currentY);
                item.notifyObservers(Event.CHANGE_ITEM); 
            }
            else if(item instanceof ConcreteContour) {
                ConcreteContour c = (ConcreteContour) item;

                int point = ((ContourHandle)_handle).getPoint();

                c.resize(point,_previousX,_currentX,_previousY,_currentY);
                item.notifyObservers(Event.CHANGE_ITEM); 
            }
            else {
                //refresh the zones
                ConcreteDiagram cd = _viewer.getConcreteDiagram();                
                // Any other handled item changes the diagram as a whole, so its zones are
                // recomputed, with Bezier curves when the viewer says so, and the diagram's
                // observers notified.
                cd.refreshZones(_viewer.isBezier()) ;
                cd.notifyObservers();
            } //handle reshaped?
            // Only a handle move is stored by the viewer here; a plain item drag goes through the
            // else branch and is not stored.
            _viewer.store();
        } //count as a change...
        else {
            // Dragging items leaves cached polygon data stale; invalidating it keeps later hit
            // tests and drawing in step with the moved points.
            invalidateDraggedObjects();
            repaintImage(); //invalidate doesn't repaint boxes or zones
            repaint(); //to get selected handles up
        } //not moved a handle
    }
    
    /*
    * Selects an item or creates a new concrete object and places it in the diagram,
    * depending on the current command
    */
    synchronized public void mouseClicked(MouseEvent e) {
        // Reads the control panel's command and either selects at the click or creates an item
        // there, converting the position to whole diagram units.
        e.consume();
        _currentX = computeCurrentX(e);
        _currentY = computeCurrentY(e);
        String cmd = _viewer.getControlPanel().getCmd();
        if(cmd == "Select") {
            select(_currentX,_currentY,e.isControlDown());            
        }
        else if(cmd == "Box") {
            new DrawNewBoxListener(_viewer).addNewBox((int)_currentX,(int)_currentY);
        }
        else if(cmd == "Contour") {
            new DrawNewContourListener(_viewer).addNewContour((int)_currentX,(int)_currentY);
        }
        else if(cmd == "Foot") {
            // Foot, USpider and SSpider use DrawNewFootListener with types 1, 2 and 3; Leg, Strand
            // and Tie use DrawNewLegListener with 1, 2 and 3; Line and Arc use DrawNewArcListener
            // with 1 and 2.
            new DrawNewFootListener(_viewer,1).addFoot(1,(int)_currentX,(int)_currentY);
        }
        else if(cmd == "USpider") {
            new DrawNewFootListener(_viewer,2).addFoot(2,(int)_currentX,(int)_currentY);
        }
        else if(cmd == "SSpider") {
            new DrawNewFootListener(_viewer,3).addFoot(3,(int)_currentX,(int)_currentY);
        }
        else if(cmd == "Leg") {
            new DrawNewLegListener(_viewer,1).addLeg(1,(int)_currentX,(int)_currentY);
        }
        else if(cmd == "Tie") {
            new DrawNewLegListener(_viewer,3).addLeg(3,(int)_currentX,(int)_currentY);
        }
        else if(cmd == "Strand") {
            new DrawNewLegListener(_viewer,2).addLeg(2,(int)_currentX,(int)_currentY);
        }
        else if(cmd == "Arc") {
            new DrawNewArcListener(_viewer,2).addNewArc(2,(int)_currentX,(int)_currentY);
        }
        else if(cmd == "Line") {
            new DrawNewArcListener(_viewer,1).addNewArc(1,(int)_currentX,(int)_currentY);
        }
        else if(cmd == "TBox") {
            new DrawNewTextListener(_viewer, 1).
                addNewText(1, (int)_currentX, (int)_currentY);
        }
        // After every click, a plain selection included, the control panel's setDefaultButton is
        // called, then the buffer is redrawn and the screen refreshed.
        _viewer.getControlPanel().setDefaultButton();
        repaintImage();
        repaint();
    }

    public void mouseExited(MouseEvent e) {        
        e.consume();
        Cursor def = new Cursor(Cursor.DEFAULT_CURSOR); 
        setCursor(def);
    }
    
    /**
     * Plain pointer movement is consumed and otherwise ignored.
     */
    synchronized public void mouseMoved(MouseEvent e) {
        e.consume();
    }

    /**
     * Each drag event applies only the movement since the previous event, in diagram units; the
     * previous position is updated at the end.
     */
    synchronized public void mouseDragged(MouseEvent e) {
        e.consume();
        _currentX = computeCurrentX(e);
        _currentY = computeCurrentY(e);

        if(_sourceFoot != null) {
            // Only a source foot of type 1 starts a leg; the nearest foot becomes the target and
            // the preview is rebuilt on each event where it differs from the source, otherwise the
            // last preview stays.
            if(_sourceFoot.getType() == 1) {
                _targetFoot = _viewer.getConcreteDiagram().getFeetAndLegsSet().getNearestFoot((int)_currentX,(int)_currentY);
                if(_targetFoot != null && _sourceFoot != _targetFoot) {
                    int legType = getLegType();
                    _leg = new ConcreteSpiderLeg("",_sourceFoot,_targetFoot,legType);                    
                }
            }
        }
        else if(e.isControlDown()) {
            // Ctrl-drag moves only the label of a single selected item that has a label position,
            // shifting it by this event's delta.
            if(_selectedItems.size() == 1) {
                DiagramItem selectedItem = (DiagramItem) _selectedItems.iterator().next();
                
                if(selectedItem.getLabelPosition() != null) {
                    Point2D point = selectedItem.getLabelPosition();

                    float dx = _currentX - _previousX;
                    float dy = _currentY - _previousY;

                    point.setLocation(point.getX()+dx,point.getY()+dy);
                    selectedItem.setLabelPosition(point);
                }

            }
        }
        else if(!selectedHandle()) {
            // Unless the selection is exactly one handle, every selected item is translated by the
            // delta; a drag from (100,100) to (130,90) in diagram units moves each item by
            // (30,-10).
            float dx = _currentX - _previousX;
            float dy = _currentY - _previousY;
            
            Iterator i = _selectedItems.iterator();
            while(i.hasNext()) {
                DiagramItem item = (DiagramItem) i.next();                                
                item.translateTo(dx,dy);
            }
        }
        else {
            // A single selected handle is the only element of the selection; keeping it in _handle
            // lets mouseReleased finish the move.
            _handle = (Handle) _selectedItems.iterator().next();
            DiagramItem item = _handle.getItem();
                
            float dx = _currentX - _previousX;
            float dy = _currentY - _previousY;

            _handle.setLocation((int)(_handle.getX()+dx),(int)(_handle.getY()+dy));
                
            // Marks the gesture so mouseReleased performs the final update and stores the change.
            _handleMoved = true;
            
            if(item instanceof ConcreteSpiderFoot) {
                // Feet and arc ends are relocated from the handle's coordinates, already moved
                // above, offset by the delta.
                item.setLocation((int)(_handle.getX()+dx),(int)(_handle.getY()+dy));
                
                if(item.isAttached()) {
                    _viewer.updateArcsLocation();
                }
                item.notifyObservers(Event.CHANGE_ITEM);
            } //end is foot
            else if(item instanceof ConcreteArcEnd) {
                item.setLocation((int)(_handle.getX()+dx),(int)(_handle.getY()+dy));
                ((ConcreteArcEnd) item).detach();
                item.notifyObservers(Event.CHANGE_ITEM);
            } //end is arc end                
            else if(item instanceof DecorationBox) { 
                DecorationBox box = (DecorationBox) item;
                    
                // Boxes and contours are resized from the dragged point index and the previous and
                // current pointer positions.
                box.resize(((ContourHandle)_handle).getPoint(),
                                 _previousX,_currentX,_previousY,_currentY);
                item.notifyObservers(Event.CHANGE_ITEM); 
            }
            else if(item instanceof ConcreteContour) {
                ConcreteContour c = (ConcreteContour) item;

                int point = ((ContourHandle)_handle).getPoint();

                c.resize(point,_previousX,_currentX,_previousY,_currentY);
                item.notifyObservers(Event.CHANGE_ITEM); 
            }
            else {                
                //refresh the zones
                ConcreteDiagram cd = _viewer.getConcreteDiagram();
                // For any other item the diagram's zones are recomputed and its observers notified
                // on every drag event.
                cd.refreshZones(_viewer.isBezier());
                cd.notifyObservers();
            } //handle reshaped?            
        }

        // Drawn at once so the change is visible while the button is still held.
        drawImageNow();
  
        // Updating the previous position only after all the work keeps each delta incremental:
        // events at x=100, 110 and 125 give deltas 10 then 15, not 10 then 25.
        _previousX = _currentX;
        _previousY = _currentY;
    }
    
    /**
     * Lists the vertices as "(x,y)" pairs with no separator; a triangle gives "(0,0)(10,0)(0,10)"
     * and a polygon with no points gives "".
     */
    protected String toString(Polygon poly) {
        String res = "";
        
        for(int i = 0; i< poly.npoints; i++) {
            res = res + "(" + poly.xpoints[i] + "," + poly.ypoints[i] + ")"; 
        }
        
        return res;
    }
    
    /**
     * One wheel step up gives -1, which updateZoom turns into one step closer.
     */
    synchronized public void mouseWheelMoved(MouseWheelEvent e) {
        int clicks = e.getWheelRotation(); //-ve up, +ve down
        updateZoom(clicks);
    }

    /**
     * Delete removes the selected items through the viewer and T asks the viewer to change type;
     * every other key is consumed and ignored.
     */
    synchronized public void keyPressed(KeyEvent e) {
        e.consume();
        int code = e.getKeyCode();
                
        if(code == KeyEvent.VK_DELETE) {
            _viewer.deleteSelectedItems();
        } 
        else if(code == KeyEvent.VK_T) {
            _viewer.changeType();
        }
    }

    synchronized public void	keyTyped(KeyEvent e) {}
    synchronized public void	keyReleased(KeyEvent e) {}
    
    /*
    * Selects a single object near the given position
    */
    synchronized public void select(float x, float y,boolean addSelection) {
            // Builds a square 2*SELECTION_SIZE diagram units wide around the point, 90 units or 9
            // pixels at the default scale 0.1; the first item in the order below whose shape meets
            // it is selected and the search stops.
            int rectSize = SELECTION_SIZE;

            Rectangle2D rect = new Rectangle2D.Float(x - rectSize,y - rectSize,rectSize * 2,rectSize * 2);


            //first test for handles...
            //if we have a selection of handles handle selection first (otherwise cannot select the underlying diagram objects)            
            Set handles = computeHandles(_selectedItems);            
            // Handles of the current selection are tested first so they win over items beneath
            // them; a hit replaces the whole selection with that handle.
            Iterator handleIterator = handles.iterator();
            while(handleIterator.hasNext()) {
                Handle handle = (Handle) handleIterator.next();
                if(handle.isSelectable()) {
                    Shape shape = handle.getShape();
                    if(shape.intersects(rect)) {
                        selectItem(handle);
                        return;
                    }
                }
            }
            
            //no handle intersects with this mouse position            
            if(!addSelection) {
                // Without Ctrl the old selection is cleared only after the handle test, so a click
                // on empty space deselects everything.
                deselect();                
            }
            
            //FEET
            List feet = _viewer.getConcreteDiagram().getFeetAndLegsSet().getFeet(); 
            // Feet come before legs, arcs, contours, boxes, text boxes and zones, so a foot wins
            // wherever it overlaps any of them.
            for(int i = 0; i < feet.size();i++) {
                ConcreteSpiderFoot foot = (ConcreteSpiderFoot) feet.get(i);
                Shape shape = foot.getShape();
                                
                if(shape.intersects(rect)) {
                    selectItem(foot);
                    return;                    
                }
            }
            //legs
            Vector legs = _viewer.getConcreteDiagram().getFeetAndLegsSet().getLegs(); 
            for(int i = 0;i<legs.size(); i++) {
                ConcreteSpiderLeg leg = (ConcreteSpiderLeg) legs.get(i);
                Shape shape = leg.getShape();

                if(shape.intersects(rect)) {
                    selectItem(leg);
                    return;
                }
            }

            //arcs
            Vector arcs = _viewer.getConcreteDiagram().getArcSet().getArcs(); 
            for(int i = 0;i<arcs.size(); i++) {
                ConcreteArc arc = (ConcreteArc) arcs.get(i);
                Shape shape = arc.getShape();

                if(shape.intersects(rect)) {
                    selectItem(arc);
                    return;
                }
            }
            
            //contours
            Set contours = _viewer.getConcreteDiagram().getConcreteContours();
            Iterator contourIterator = contours.iterator();
            while(contourIterator.hasNext()) {
                ConcreteContour contour = (ConcreteContour) contourIterator.next();
                Polygon contourPolygon = contour.getPolygon();
                contourPolygon.invalidate();//necessary to avoid caching
                
                // A contour is skipped when its polygon wholly contains the square, so only a
                // click near its boundary selects it; a click deep inside falls through to boxes,
                // text and zones.
                if(contourPolygon.contains(rect))
                    continue;
                else if(contourPolygon.intersects(rect)) {
                    selectItem(contour);
                    return;
                }
            }                   

            //boxes
            Vector boxes = _viewer.getConcreteDiagram().getDecorationSet().getBoxes(); 
            for(int i = 0;i<boxes.size(); i++) {
                DecorationBox box = (DecorationBox) boxes.get(i);
                Polygon polygon = box.getPolygon();
                polygon.invalidate();//necessary to avoid caching
                
                // Boxes follow the same boundary rule as contours.
                if(polygon.contains(rect))
                    continue;
                else if(polygon.intersects(rect)) {
                    selectItem(box);
                    return;
                }
  
            }
            //text boxes
            Vector texts =  _viewer.getConcreteDiagram().getTextSet().getTexts();
            for(int i = 0;i<texts.size(); i++) {
                ConcreteTextBox textBox = (ConcreteTextBox) texts.get(i);
                Polygon polygon = textBox.getPolygon();
                polygon.invalidate();//necessary to avoid caching
                
                // Unlike contours and boxes, a text box is selected by a click anywhere inside it
                // as well as on its edge.
                if(polygon.contains(rect)) {
                    selectItem(textBox);
                    return;
                } else if(polygon.intersects(rect)) {
                    selectItem(textBox);
                    return;
                }
  
            }
            //now try zones...
            Set zoneAreas = _viewer.getConcreteDiagram().getVisibleConcreteZones();
            Iterator i = zoneAreas.iterator();
            while(i.hasNext()) {
                ConcreteZone zone = (ConcreteZone) i.next();
                
                AreaRWD area = zone.getArea();

                if(area != null) {                        
                    // Zones are tested for containing the exact point rather than meeting the
                    // square; if nothing matches, the selection stays empty, or unchanged when
                    // addSelection was set.
                    if(area.contains(x,y)) {
                        selectItem(zone);
                        return;
                    }
                }
            }            
    }
        
    /*
    * selects an item/handle
    */
    synchronized public void selectItem(DiagramItem selectedItem) {
        // A handle always becomes the only selected item, so mouseDragged's single-handle branch
        // applies; any other item is added to the selection, which as a set ignores duplicates.
        if(selectedItem instanceof Handle) {
            _selectedItems.clear();
            _selectedItems.add(selectedItem);                                 
            DiagramItem item = ((Handle)selectedItem).getItem();

            if(item instanceof ConcreteContour) {
                ConcreteContour c = (ConcreteContour) item;
                
                // For a contour handle, the contour's polygon at selection time is kept in
                // _oldShape.
                _oldShape = c.getPolygon();
            }
            // The control panel enables its buttons to match the new selection before the repaint.
            _viewer.getControlPanel().enableButtons(_selectedItems);
            repaint(); //show new handles
        }
        else {
            _selectedItems.add(selectedItem);

            _viewer.getControlPanel().enableButtons(_selectedItems);
            repaint();  //show selected item
        }
    }
    /*
    * true -->  1 handle is selected
    */    
    protected boolean selectedHandle() {
        // True only when the selection has exactly one element and it is a Handle; two handles, or
        // a handle plus an item, give false.
        if(_selectedItems.size() != 1) {
            return false;
        } else {
            DiagramItem item = (DiagramItem) _selectedItems.iterator().next();
            return (item instanceof Handle);          
        }        
    }
    
    /*
    * returns handles
    */    
    synchronized protected Set computeHandles(Collection selectedItems) {
        // A new set on each call; LinkedHashSet keeps the handles in selection order and drops one
        // returned by more than one item.
        Set handles = new LinkedHashSet(); //ensure ordering
        
        Iterator i = selectedItems.iterator();
        while(i.hasNext()) {
            DiagramItem item = (DiagramItem) i.next();
            handles.addAll(item.getHandles());
        }
        return handles;
    }

    /**
     * Clears the selection and repaints; it does not update the control panel's buttons.
     */
    public synchronized void deselect() {
        _selectedItems.clear();
        repaint();
    }

    /*
    * Invalidates the polygon of a dragged object
    * Polygon's transformations get stuck in cache - must do this
    * hack to ensure we can reselect and draw...
    */   
    protected void invalidateDraggedObjects() {
        // Only contours, boxes, text boxes and handles are checked, and only shapes that are
        // Polygons are invalidated, which flushes the data java.awt.Polygon caches from its
        // vertices.
        Iterator i = _selectedItems.iterator();
        while(i.hasNext()) {
            DiagramItem selectedItem = (DiagramItem) i.next();
            if(selectedItem instanceof ConcreteContour ||
               selectedItem instanceof DecorationBox ||
               selectedItem instanceof ConcreteTextBox ||
               selectedItem instanceof Handle) { 
               
                Shape s = selectedItem.getShape();
                if(s instanceof Polygon) {
                    Polygon p = (Polygon) s;
                    p.invalidate();
                }
            }
        }
    }
    /*
    * Searches the whole diagram and returns the nearest foot
    * regardless of visibility
    */
    protected ConcreteSpiderFoot findNearestFoot(float x,float y) {
        // The coordinates are truncated to whole units before the search, and the result is
        // whatever getNearestFoot returns, including when the diagram has no feet.
        ConcreteSpiderFeetAndLegsSet feetAndLegs = _viewer.getConcreteDiagram().getFeetAndLegsSet();
        return feetAndLegs.getNearestFoot((int)x,(int)y);
    }


    /*
    * Returns the leg type based on which toggle button is selected:
    * 3 == tie, 2 == strand, 1 otherwise
    */
    synchronized public int getLegType() {
        
        ControlPanel control = _viewer.getControlPanel();
        
        // The values match those mouseClicked passes for Tie (3) and Strand (2), so a leg dragged
        // from a foot gets the type of the current leg command.
        if(control.cmd == "Tie") {
            return 3;
        }
        else if(control.cmd == "Strand") {
            return 2;
        }
        else { //default
            return 1;
        }
    }
    
    /**
     * The zoom level is kept as a click count with the scale its reciprocal; counts from 5 to 20
     * are accepted, scale 0.2 down to 0.05, and steps beyond them are ignored.
     */
    synchronized public void updateZoom(int clicks) {
        int newClicks = _scaleClicks + clicks; //zoom in if clicks rotated up (-ve)

        if(newClicks > _minClicks &&  newClicks <= _maxClicks) {
            _scaleClicks = newClicks;

            float oldScale = _scale;
            _scale = 1/(float)_scaleClicks; //scale is a float less than 1

            // Scaling the translation by oldScale/newScale keeps the diagram origin fixed on
            // screen: going from 10 to 9 clicks changes the scale from 0.1 to about 0.111, the
            // translation from 2500 to 2250, and the origin stays at pixel 250.
            _xTranslate = _xTranslate * (oldScale / _scale);
            _yTranslate = _yTranslate * (oldScale / _scale);
            rescaleTransform();
            drawImageNow();
        }
    }

    /*
    * Sets the scale in thousandths.
    */
    synchronized public void zoomScale(int scale) {
            // Takes the scale in thousandths, so 100 gives 0.1; the click count becomes the
            // truncated reciprocal, 10 here or 6 for 150, so later wheel steps continue from it,
            // and no range check is made.
            float oldScale = _scale;
            _scale = (float) scale / 1000;
            
            int oldClicks = _scaleClicks;
            _scaleClicks = (int) (1./_scale);
            
            // Keeps the diagram origin at the same screen position, as in updateZoom.
            _xTranslate = _xTranslate * (oldScale / _scale);
            _yTranslate = _yTranslate * (oldScale / _scale); 

            rescaleTransform();
            drawImageNow();
    }
    
    synchronized public void rescaleTransform() {        
           // Translate is applied before scale, so a diagram point p lands at (p + translate) *
           // scale; x=0 with translation 2500 and scale 0.1 lands at pixel 250, and
           // computeCurrentX reverses this.
           _transform.setToIdentity();
           _transform.scale(_scale,_scale);
           _transform.translate(_xTranslate,_yTranslate);
           // Before the buffer exists only the transform is updated; initImage applies it to the
           // graphics once the buffer is created.
           if(_g != null) {
               _g.setTransform(_transform); //now the drawings are transformed
           }
    }

    synchronized public String getEPS() {        
        // Produces EPS text by pointing _g at an EpsGraphics2D, running the normal repaintImage
        // and then restoring the old graphics; _g must already exist because its font is copied.
        EpsGraphics2D epsg = new EpsGraphics2D();
        epsg.setFont(_g.getFont());
        synchronized(_g) {
            Graphics2D oldG = _g;
            _g = epsg;
            // repaintImage sets the current transform on the EPS graphics, so the output uses the
            // same zoom and pan as the screen.
            repaintImage();
            _g = oldG;
        }
        epsg.setTitle("Constraint Diagram");
        return epsg.toString();
    }

    /**
     * Returns the canvas's own set rather than a copy, so a caller that changes it changes the
     * selection without a repaint or button update.
     */
    public Set getSelectedItems() {
        return _selectedItems;
    }

    /*
    * Returns a buffered image of the diagram.
    */
    synchronized public BufferedImage getBufferedImage(Rectangle rect) {
        // The image takes the back buffer's width and height, so the back buffer must already
        // exist; the font and antialiasing are carried over before the full redraw, which uses the
        // screen's transform.
        BufferedImage image = new BufferedImage(_image.getWidth(null),_image.getHeight(null),BufferedImage.TYPE_INT_RGB);
        synchronized(_g) {
            Graphics2D oldG = _g;
            _g = (Graphics2D) image.getGraphics();
            _g.setFont(oldG.getFont());
            _g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);

            repaintImage();
            // Restoring _g sends later screen redraws back to the back buffer.
            _g = oldG; //put the graphics back
        }

        return image;
    }

    /**
     * Sets the pan and updates the transform without redrawing, so a caller must repaint to show
     * it.
     */
    synchronized public void setTranslation(float x,float y) {
        _xTranslate = x;
        _yTranslate = y;
        rescaleTransform();
    }

    /**
     * Sets the scale directly without changing _scaleClicks, so the next wheel step starts from
     * the old click count; nothing is redrawn.
     */
    synchronized public void setScale(float scale) {
        _scale = scale;
        rescaleTransform();
    }

    synchronized public boolean getSmoothed() {
        return _smoothed;
    }

    /**
     * Takes effect at the next repaintImage, which passes it to the shape and area getters of
     * zones, contours, legs, feet, arcs and selected items.
     */
    synchronized public void setSmoothed(boolean smoothed) {
        _smoothed = smoothed;
    }

    /*
    * Converts the mouse position to diagram coordinates
    */
    protected float computeCurrentX(MouseEvent e) {
        // Reverses the transform: with scale 0.1 and translation 2500, pixel x 100 gives 100/0.1 -
        // 2500 = -1500 in diagram units.
        float x = (e.getX() / _scale) - _xTranslate;
        return x;
    }

    /*
    * Converts the mouse position to diagram coordinates
    */
    protected float computeCurrentY(MouseEvent e) {
        // Same conversion as computeCurrentX, using the vertical translation.
        float y = (e.getY() / _scale) - _yTranslate;
        return y;
    }

    synchronized public float getCurrentX() {
        return _currentX;
    }
    
    /**
     * The setters overwrite the last pointer position, which the mouse handlers replace again on
     * their next event.
     */
    synchronized public void setCurrentX(float x) {
        _currentX = x;
    }

    synchronized public float getCurrentY() {
        return _currentY;
    }
    
    synchronized public void setCurrentY(float y) {
        _currentY = y;
    }


    /**
     * Supplies the diagram, the control panel, the contradiction zones and the editing operations
     * used throughout.
     */
    protected DiagramViewerInterface _viewer;    
    
    /**
     * Back buffer sized to the component; null before initImage succeeds and after scrapImage.
     */
    protected Image _image;
    /**
     * Graphics of the back buffer, briefly replaced by getEPS and getBufferedImage.
     */
    protected Graphics2D _g;
    protected boolean _smoothed = false;
    
    /**
     * Pointer positions in diagram units; during a drag the previous position lags the current one
     * by one event.
     */
    protected float _currentX;
    protected float _currentY;
    protected float _previousX;
    protected float _previousY;
    /**
     * Set when drawImageNow could not paint, cleared by the next paint.
     */
    protected boolean _waitingToBeDrawn = false;
    /**
     * Set by a handle drag and consumed by mouseReleased.
     */
    protected boolean _handleMoved = false;
    protected boolean _translating = false;

    /**
     * Click-count bounds for updateZoom: counts above 4 and up to 20 are accepted.
     */
    protected int _minClicks = 4;
    protected int _maxClicks = 20;
    protected float _minScale = 0.01f;
    protected float _maxScale = 0.2f;
    /**
     * The initial count of 10 gives the initial scale of 0.1.
     */
    protected int _initClicks = 10; //clicks, or threshold of clicks before update
    protected float _initScale = 1/(float)_initClicks; //initial scale for zooming out
    protected int _scaleClicks = _initClicks; //current num clicks
    protected float _scale =  _initScale;
    protected float _oldScale = 0.1f;
        
    /**
     * Pan in diagram units, applied before scaling; 2500 at scale 0.1 puts the diagram origin 250
     * pixels from the top-left corner.
     */
    protected float _xTranslate = 2500f;
    protected float _yTranslate = 2500f;
    
    /**
     * Translation saved when a pan press starts.
     */
    protected float _xOldTranslate = 0f; //for panning
    protected float _yOldTranslate = 0f;
    
    protected AffineTransform _transform = new AffineTransform();


    /**
     * Selection in insertion order, holding either diagram items or a single handle.
     */
    private Set _selectedItems = new LinkedHashSet(); 
    /**
     * _oldShape is set when a contour handle is selected; _newShape is drawn by repaintImage when
     * not null.
     */
    protected Polygon _oldShape = null;
    protected Polygon _newShape = null;

    /* These three are involved with spider legs */
    protected ConcreteSpiderFoot _sourceFoot = null;
    /**
     * Nearest foot to the pointer during a leg drag; _leg is the preview that mouseReleased hands
     * to the viewer.
     */
    protected ConcreteSpiderFoot _targetFoot = null;
    protected ConcreteSpiderLeg _leg = null;
    
    /**
     * Handle from the last handle drag, read by mouseReleased.
     */
    protected Handle _handle = null;

    protected boolean _debug = true;
    
    /**
     * Half the side of the selection square, in diagram units.
     */
    public static final int SELECTION_SIZE = 45;

    /**
     * Stroke widths are in diagram units and scale with the transform: DEFAULT's 30 is 3 pixels at
     * scale 0.1, THIN's 8 is 0.8 and THICK's 150 is 15.
     */
    public static BasicStroke DEFAULT = new BasicStroke(30,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
    public static BasicStroke THIN = new BasicStroke(8,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
    public static BasicStroke THICK = new BasicStroke(150,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
    /**
     * Dashes 20 units long with 40-unit gaps, starting 40 units into the pattern, with a miter
     * limit of 1.
     */
    public static BasicStroke DOT = new BasicStroke(16,BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_MITER,1,
                    new float[]{20,40},40);
    /**
     * Static and shared by every canvas: the stroke that initImage and repaintImage reset to
     * before drawing.
     */
    public static BasicStroke STROKE = DiagramCanvas.DEFAULT;
    
    /**
     * Context menu shown on popup triggers and refreshed with validateItems each time it opens.
     */
    protected EditPopupMenu _popup;
}
