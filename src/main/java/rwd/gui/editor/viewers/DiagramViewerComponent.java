package rwd.gui.editor.viewers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.AEDView;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.gui.editor.ControlPanel;
import rwd.gui.editor.DiagramCanvas;
import rwd.views.abstracttoconcrete.converting.DrawableResult;
import rwd.views.abstracttoconcrete.converting.Result;
import rwd.views.abstracttoconcrete.converting.ResultDirector;
import rwd.views.abstracttoconcrete.forcemodel.SpiderPlacer;
import rwd.views.smoother.MetricSmoother;

/**
 * A Swing component for viewing a drawing of a diagram.
 *
 * @see rwd.gui.editor.DiagramCanvas
 */
public class DiagramViewerComponent extends AbstractDiagramViewer implements DiagramViewerInterface
{
    /**
     * Wraps an already built concrete diagram, passed to the superclass. The control panel is
     * always shown.
     */
    public DiagramViewerComponent(ConcreteDiagram cd, int width, int height,
                                  boolean smoothed)
    {
        super(cd);
        this.setPreferredSize(new Dimension(width, height));
        this.setMinimumSize(new Dimension(width, height));
        _canvas = new DiagramCanvas(this);
        _controls = new ControlPanel(this);
        this.setBezier(smoothed);
        this.setLayout(new BorderLayout());

        this.add(_controls,BorderLayout.NORTH);
        this.add(_canvas,  BorderLayout.CENTER);
    }

    /**
     * Creates a new viewer.
     *
     * @param width  The initial width of the viewer.
     * @param height The initial height of the viewer.
     * @param smoothed If true, the diagram is drawn with Bezier curves.
     */
    public DiagramViewerComponent(int width, int height, boolean smoothed)
    {
        this.setPreferredSize(new Dimension(width, height));
        this.setMinimumSize(new Dimension(width, height));
        _canvas = new DiagramCanvas(this);
        _controls = new ControlPanel(this);
        this.setBezier(smoothed);
        this.setLayout(new BorderLayout());

        this.add(_controls,BorderLayout.NORTH);
        this.add(_canvas,  BorderLayout.CENTER);
    }

    /**
     * The control panel is built even when hidden, so _controls always holds an object. With
     * justForViewing set, only the canvas is added.
     */
    public DiagramViewerComponent(int width, int height, boolean justForViewing, boolean smoothed)
    {
        this.setPreferredSize(new Dimension(width, height));
        this.setMinimumSize(new Dimension(width, height));
        _canvas = new DiagramCanvas(this);
        _controls = new ControlPanel(this);
        this.setBezier(smoothed);
        this.setLayout(new BorderLayout());

        if (!justForViewing)
        this.add(_controls,BorderLayout.NORTH);
        this.add(_canvas,  BorderLayout.CENTER);
    }
    /**
     * <p>
     * Creates a new viewer.
     * </p>
     * @param width The initial width of the viewer.
     * @param height The initial height of the viewer.
     * @param d   The UD to show in the viewer.
     * @param smoothed If true, the diagram is drawn with Bezier curves.
     */
    public DiagramViewerComponent(int width, int height, UnitaryDiagram d,
        boolean justForViewing, boolean smoothed, int newPoints)
    {
        // Runs the full constructor first, so _diagram is already the ConcreteUnitaryDiagram built
        // there, which the cast relies on. The extra points are added before the zones are
        // refreshed and observers told.
        this(width,height,d,justForViewing,smoothed);
        ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram)_diagram;
        cud.addMorePoints(newPoints);
        cud.refreshZones(smoothed);
        cud.notifyObservers();
    }

    /**
     * <p>
     * Creates a new viewer.
     * </p>
     * @param width The initial width of the viewer.
     * @param height The initial height of the viewer.
     * @param d   The UD to show in the viewer.
     * @param smoothed If true, the diagram is drawn with Bezier curves.
     */
    public DiagramViewerComponent(int width, int height, UnitaryDiagram d,
        boolean justForViewing, boolean smoothed)
    {
        // The abstract diagram is converted before any Swing setup. A result that is not drawable
        // throws an IllegalArgumentException with no message.
        _justForViewing = justForViewing;
        Result result = (new ResultDirector()).makeResult(d);
        if (!(result instanceof DrawableResult))
            throw new IllegalArgumentException();

        this.setPreferredSize(new Dimension(width, height));
        this.setMinimumSize(new Dimension(width, height));
        _canvas = new DiagramCanvas(this,justForViewing);
        this.setLayout(new BorderLayout());
        this.add(_canvas,  BorderLayout.CENTER);

        _controls = new ControlPanel(this);
        if (!justForViewing)
        this.add(_controls,BorderLayout.NORTH);

        // The smoothing step below tests the _smoothed field, not the smoothed argument.
        this.setBezier(smoothed);

        /////////////////// Abstract->Concrete conversion  ////////////////
        DrawableResult dr = (DrawableResult)result;
        AEDView aedv = dr.getAEDV();
        Set polygonSet = aedv.getConcreteContours();
        // Pads the box by one sixth (0.1666...), more than the 0.1 used by fitToWidth.
        DecorationBox box = getBoxAround(polygonSet,0.16666666666666666);
        box.setLabel(d.getName());
        ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(box);
        cud.addDecorationBox(box);
        cud.addConcreteContours(polygonSet);
        // Shades every concrete zone whose abstract zone is the same object (==) as a shaded zone.
        // Equal but distinct zones are not matched. The cost is shaded zones times concrete zones.
        Iterator i = d.getSZIterator();
        Set czones = cud.getConcreteZones();
        while (i.hasNext())
        {
        Zone z = (Zone)i.next();
        Iterator j = czones.iterator();
        while (j.hasNext())
        {
            ConcreteZone cz = (ConcreteZone)j.next();
            if (cz.getAbstractZone()==z)
            cz.setBackColor(Color.gray);
        }
        }

        Vector abstractSpiders = d.getSpiders();
        for (int j=0; j<abstractSpiders.size(); j++)
        {
        Spider s = (Spider)abstractSpiders.get(j);
        cud.addAbstractSpider(s);
        }
        // Set before smoothing and spider placement, which are given this viewer and may read the
        // diagram through it.
        _diagram = cud;

        // Smoothing is skipped when there are no contours. The thread is joined at once, so the
        // constructor blocks until smoothing ends. If the join is interrupted, construction still
        // goes on.
        if (_smoothed && polygonSet.size()>0)
        {
        cud.refreshZones(true);
        cud.notifyObservers();

        MetricSmoother smoother = new MetricSmoother(cud, this, 10);
        Thread smootherThread = new Thread(smoother);
        smootherThread.start();
        try {
            smootherThread.join();
        } catch (Exception e) {
            System.out.println("Smoother thread be joined");
            e.printStackTrace();
        }
        }
        // Spiders are placed after smoothing, so they are fitted to the final zone shapes.
        SpiderPlacer sp = new SpiderPlacer(this);
        sp.embed();

        // Registered last, so the earlier notifications do not reach this viewer.
        cud.addObserver(this);
        cud.notifyObservers();
    }

    /**
     * Returns a fresh Vector, so callers can change it without touching the diagram's zone set.
     */
    public Vector getAllConcreteZones()
    {
        return new Vector(_diagram.getConcreteZones());
    }

    /**
     * Scales so the padded box fills the given width and moves the box's top-left corner to the
     * origin. Example: box 400 wide at (50,20) and width 200 give scale 0.5 and translation
     * (-50,-20). A zero-width box makes the float division give infinity.
     */
    public void fitToWidth(int width)
    {
        DecorationBox box = getBoxAround(_diagram.getConcreteContours(),0.1d);
        Rectangle r = box.getPolygon().getBounds();
        int widthBox = (int)r.width;
        float scaleFactor = (float)width/(float)widthBox ;
        float shiftFactorX = (float)(-r.x);
        float shiftFactorY = (float)(-r.y);
        _canvas.setTranslation(shiftFactorX, shiftFactorY);
        _canvas.setScale(scaleFactor);
    }

    /**
     * Returns a picture of the diagram, as wide as the viewer's preferred size and as high as the
     * diagram needs, fitted as fitToWidth does. Used for the tree cells of DiagramShowerTree, whose
     * viewers are never shown, so the picture is drawn by a canvas of its own into an image in
     * memory: the viewer's canvas has no image until it has been painted on screen.
     */
    public Icon getIcon()
    {
        DecorationBox box = getBoxAround(_diagram.getConcreteContours(),0.1d);
        Rectangle r = box.getPolygon().getBounds();
        int width = getPreferredSize().width;
        float scaleFactor = (float)width/(float)r.width;
        int height = Math.max(1, (int)(r.height*scaleFactor));

        DiagramCanvas painter = new DiagramCanvas(this, true)
        {
            public synchronized void initImage()
            {
                if (_image == null)
                {
                    _image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
                    _g = (Graphics2D)_image.getGraphics();
                }
            }
            // the resize that setSize posts may reach the event thread while a caller on another
            // thread is between initImage and getBufferedImage: keep the image
            public synchronized void scrapImage()
            {
            }
        };
        painter.setSize(width, height);
        painter.setSmoothed(isBezier());
        painter.setTranslation((float)(-r.x), (float)(-r.y));
        painter.setScale(scaleFactor);
        painter.initImage();
        return new ImageIcon(painter.getBufferedImage(null));
    }

    /**
     * Drives a test frame displaying the viewer.
     */
    public static void main(String[] args)
    {
      // Demo only: adds two random triangles with coordinates 0..399 and redraws after each one.
      DiagramViewerComponent viewer = new DiagramViewerComponent(640, 480, false);
      JFrame frame = new JFrame("Test Frame");
      frame.getContentPane().add(viewer);
      frame.pack();
      frame.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {System.exit(0);}});
      frame.setVisible(true);

      Random rand = new Random();
      ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(new DecorationBox("box",
                                                            new Polygon(new int[]{100,200,200,100},
                                                                        new int[]{100,100,200,200},
                                                                        4)));
      cud.addConcreteContour(new ConcreteContour(Contour.getContour(String.valueOf(Math.random())),
                                                 new Polygon(new int[]{rand.nextInt(400), rand.nextInt(400), rand.nextInt(400)},
                                                             new int[]{rand.nextInt(400), rand.nextInt(400), rand.nextInt(400)},
                                                             3)));
      viewer.draw(cud);

      cud.addConcreteContour(new ConcreteContour(Contour.getContour(String.valueOf(Math.random())),
                                                 new Polygon(new int[]{rand.nextInt(400), rand.nextInt(400), rand.nextInt(400)},
                                                             new int[]{rand.nextInt(400), rand.nextInt(400), rand.nextInt(400)},
                                                             3)));
      viewer.draw(cud);

    }
}
