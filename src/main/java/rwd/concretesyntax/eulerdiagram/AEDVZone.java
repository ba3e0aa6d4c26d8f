/*
 * Builds one level of a tree that alternates zones and components: the constructor recursively
 * wraps each child block graph of the node in an AEDVComponent, then forms its Zone from the
 * node's two contour label sets. add passes a finished view down until the component owning that
 * block graph keeps it, and countAEDViews sums views below.
 */
package rwd.concretesyntax.eulerdiagram;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.views.graph.BlockGraph;
import rwd.views.graph.BlockNode;

public class AEDVZone {

	private BlockNode bn;

	private Vector aedvComponents;

	private Zone z;

/**
 * @param bn
 */
public AEDVZone(BlockNode bn) {
	this.bn = bn;
	aedvComponents = new Vector();
	Vector blockGraphs = bn.getChildren();
	for(Iterator
		childIt = blockGraphs.iterator();
		childIt.hasNext();)
	{
		BlockGraph bg = (BlockGraph)childIt.next();
		// Passing this lets the component subtract this zone's contours from its children's.
		aedvComponents.add(new AEDVComponent(this, bg));
	}
	Vector labelContours1 = new Vector();
	TreeSet labels = bn.node().label1();
	for(Iterator i = labels.iterator(); i.hasNext();)
	{
		Contour c = (Contour)i.next();
		String s = c.toString();
		// Contours are looked up again by their string form, so the zone is built from the shared
		// instances.
		labelContours1.add(Contour.getContour(s));
	}
	Vector labelContours2 = new Vector();
	labels = bn.node().label2();
	for(Iterator i = labels.iterator(); i.hasNext();)

	{
		Contour c = (Contour)i.next();
		String s = c.toString();
		labelContours2.add(Contour.getContour(s));
	}
	z = Zone.getZone(labelContours1, labelContours2);
}

public Zone getZone() {
	return z;
}

public Vector aedvComponents(){return aedvComponents;}

/**
 * @param aedv
 * @param bg
 */
public boolean add(AEDView aedv, BlockGraph bg) {
	// Stops at the first component that accepts the view.
	for(Iterator childIt = aedvComponents.iterator();childIt.hasNext();)
	{
		AEDVComponent aedvc = (AEDVComponent)childIt.next();
		if(aedvc.add(aedv, bg))
			return true;
	}
	return false;
}

int countAEDViews() {
	// A zone adds no view itself; two leaf components give 2.
	int c=0;
	for(int	i=0; i<aedvComponents.size();i++)
	{
		c+=((AEDVComponent)aedvComponents.get(i)).countAEDViews();
	}
	return c;
}

public String toString()
{
	String result = "for zone "+z;
	for(int i=0; i<aedvComponents.size(); i++)
	{
		result+="\n"+aedvComponents.get(i);
	}
	result+="\n finished for zone "+z;
	return result;
}

public AEDView getAEDView() {
	// Requires at least one component; only the first is used.
	return 
		((AEDVComponent)aedvComponents.get(0)).aedview();
}

}
