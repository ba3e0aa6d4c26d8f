package rwd.concretesyntax.eulerdiagram;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.utilities.AreaRWD;
import rwd.views.graph.BlockGraph;
import rwd.views.graph.BlockNode;

/**
 * Note that not every (AED) view will be built from
 * a set of components. There may be 0 components 
 * for a simple view.
 *
 */
public class AEDVComponent
{
	private BlockGraph bg;
	private AEDVZone parent;
	private Vector children;
	private AEDView aedv;
	
	
	
	/**
	 * Builds one AEDVZone per non-null block node of bg, and each zone builds its own components
	 * in turn, so the whole tree exists once this returns; aedv stays null until add hands it a
	 * view.
	 */
	public AEDVComponent(AEDVZone parent, BlockGraph bg)
	{
		children = new Vector();
		this.bg = bg;
		this.parent = parent;
		Vector children = bg.children();
		for(int i=0; i<children.size(); i++)
		{
			BlockNode bn = (BlockNode)children.get(i);
			if(bn!=null)
			this.children.add(new rwd.concretesyntax.eulerdiagram.AEDVZone(bn));
		}
	}
	
	//return the aedview for the block graph
	public AEDView aedview()
	{
		//now ready to build component views and merge
		{
			//make rectangles and merge
			for(int i=0; i<children.size(); i++)
			{
				AEDVZone child = (AEDVZone)children.get(i);
				// Rectangles are carved out of this component's view before any child view is
				// merged in, since add(AEDView, Zone) takes one rectangle per nested component.
				makeRectangles(aedv, child.getZone(), child.aedvComponents().size());
				for(int j=0; j<child.aedvComponents().size(); j++)
				{
					AEDVComponent aedvc = (AEDVComponent)child.aedvComponents().get(j);
					Zone childZone = child.getZone();
					Vector childContours = (Vector)childZone.getContainingContours().clone();
					childContours.removeAll(parent.getZone().getContainingContours());
					//make array of labels form contours
					Vector labelContours = new Vector();
					for(Iterator it = childContours.iterator(); it.hasNext();)
					{
						Object o = it.next();
						labelContours.add(Contour.getContour(o+""));
					}
					// Each call consumes one rectangle reserved for childZone; the view must
					// already be set through add, or this throws a NullPointerException.
					aedv.add(aedvc.aedview(), childZone);
				}
			}
		}
		return aedv;
	}
	
	/**
	 * @param aedv
	 * @param bg
	 */
	public boolean add(AEDView aedv, BlockGraph bg) {
		// Matching is by identity, so only the exact BlockGraph instance passed to the constructor
		// is claimed.
		if(this.bg==bg)
		{
			this.aedv=aedv;
			return true;
		}
		else
		{
			for(int i=0; i<children.size();i++)
			{
				AEDVZone child = (AEDVZone)children.get(i);
				if (child.add(aedv, bg))
					return true;
			}
			return false;
		}
	}

	/**
	 * Counts this component's own view plus every view nested under its zones.
	 */
	int countAEDViews() {
		int result=1;
		for(int i=0; i<children.size();i++)
		{
			result += ((AEDVZone)children.get(i)).countAEDViews();
		}
		return result;
	}
	public String toString()
	{
		String result = "component view ";
		result+="aedv=null?" + (aedv==null);
		if(aedv!=null)
		{
			result += aedv.hashCode()+":"
				+ aedv.getContours()
				+"\nwith zone children:";
			for(int i=0; i<children.size(); i++)
			{
				AEDVZone z = (AEDVZone)children.get(i);
				result+="\n"+z;
			}
		}
		else return result;
		return result;
	}


	/**
	 * @param view
	 * @param zp
	 * @param numRequired
	 */
	private void makeRectangles(AEDView view, Zone zp, int numRequired) {
		// Only contours the zone adds beyond those of the parent zone are considered, so the area
		// is relative to the parent's region.
		Vector contours = (Vector) zp.getContainingContours().clone();
		contours.removeAll(parent.getZone().getContainingContours());
		//copy contours into a Vector of Contours
		Vector contourList = new Vector();
		for(Iterator i = contours.iterator(); i.hasNext();)
		{
			Object o = i.next();
			contourList.add((Contour)o);
		}
		
		/*
		 * The approach is to get the intersection of the
		 * contours that contain this zone, and to subtract
		 * from that the union of the others.
		 * We can get intersection by using the first contour
		 * and then intersecting with the others, following 
		 * this we can subtract the union.
		 * When this area is obtained, a rectangle lying
		 * inside it is searched for.
		 */
		Rectangle sub;
		//check if we need to use the whole diagram, or
		//just the intersection of contours, 
		//as z is the empty zone.
		if(contours.size()!=0)
		{
			Iterator i = contours.iterator();
			// Safe because of the size check above: the first contour seeds the area, and each
			// later one narrows it by intersection.
			Object o = i.next(); //must be at least 1 contour
			Contour firstContour = (Contour)o;
			//get the polygon
			Polygon poly = view.getPolyFor(firstContour);
			//create the first area
			AreaRWD area = new AreaRWD(poly);
			while(i.hasNext())
			{
				Object o2 = i.next();
				Contour c2 = Contour.getContour(o2.toString());
				poly = view.getPolyFor(c2);
				//intersect with this area
				area.intersect(new AreaRWD(poly));
			}
			//now subtract the unwanted areas
			Vector excludingContours = (Vector)view.getContours().clone();
			for(Iterator ic = contours.iterator(); ic.hasNext();)
			{
				excludingContours.remove(Contour.getContour(ic.next()+""));
			}
			for(Iterator i2 = excludingContours.iterator(); i2.hasNext();)
			{
				Object o2 = i2.next();
				Contour c2 = Contour.getContour(o2.toString());
				poly=view.getPolyFor(c2);
				area.subtract(new AreaRWD(poly));
			}
			//finally, find the boundaries of the Area
			Rectangle bounds = area.getBounds();
			int boundsx = bounds.x;
			int boundsy = bounds.y;
			int boundsw = bounds.width;
			int boundsh = bounds.height;
			sub = bounds;
			// The search grid starts at 20 by 20 cells. Larger squares of cells are tried first,
			// at each offset, and the grid doubles when nothing fits; once a cell shrinks to zero
			// size the bounding box itself is used.
			int factorBy = 20; //subdivide into 20 x 20 initially
			outerloop:
				while(true)
				{
					// This is integer division before widening, so a width of 50 on a 20 grid
					// gives a step of 2.0, not 2.5.
					double xstep = boundsw/factorBy;
					double ystep = boundsh/factorBy;
					if (xstep == 0 || ystep == 0)
					{
						sub = bounds;
						break outerloop;
					}
					//let subSize run from factorBy-2 down to 1
					for(int subSize = factorBy-2; subSize>0; subSize--)
					{
						// Offsets start at cell 1 and stop before factorBy-2, keeping a margin
						// from the bounding box edge.
						for(int x=1; x<factorBy-2; x++)
						{
							for (int y=1; y<factorBy-2; y++)
							{
								double subx = boundsx + x * xstep;
								double suby = boundsy + y * ystep;
								sub = new Rectangle(
										(int) subx,
										(int) suby,
										(int) xstep * subSize,
										(int) ystep * subSize);
								//test if this works!
								if (area.contains(sub))
									break outerloop;
							}
						}
					}
					//try again with higher factor
					factorBy = factorBy *2;
				}
		}
		else
		//use the whole diagram 
		{
			// The empty zone has no containing contours, so the space is taken beside the whole
			// diagram rather than inside it.
			Rectangle bounds = view.getFittedBoundingBox();
			sub = new Rectangle(
					//offset the rectangle by entire width so doesn't overlap drawn diagram
					bounds.x + bounds.width, 
					bounds.y,
					bounds.width * numRequired,
					bounds.height);
		}
		//divide the space into numRequired parts side by side
		int subw = sub.width;
		// Integer division: a width of 100 split 3 ways gives parts 33 wide, and any remainder is
		// left unused. A numRequired of 0 makes no parts; the division throws before the loop is
		// reached.
		double subStep = subw/numRequired;
		for(int part = 0; part < numRequired; part ++)
		{
			Rectangle partSub = new Rectangle(
					(int) (sub.x + part * subStep),
					sub.y,
					(int) subStep,
					sub.height
					);
			view.add(partSub, zp);
		}
	
	
	}
}
