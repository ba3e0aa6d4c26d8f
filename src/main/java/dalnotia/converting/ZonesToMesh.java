/*
 * Converts a concrete Euler diagram's polygonal zones into a Jordan graph and a JordanMesh of
 * vertex positions. Contours get dense integer ids first. Each zone outline is then walked into
 * directed boundary edges over shared, rounded vertices, and each closed loop of those edges is
 * linked into a ring. Every undirected segment must come from exactly two zones; sorting makes
 * those two records partners, and each pair becomes one graph edge labelled with the contours it
 * separates. Partner and ring links are then walked to order edges around each vertex, and vertex
 * positions are copied into the mesh with y negated.
 */
package dalnotia.converting;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.BitSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.ConcreteZoneSet;
import rwd.utilities.AreaRWD;

import dalnotia.drawing.polyline.JordanMesh;
import dalnotia.graph.AdjListJordan;
import dalnotia.graph.Edge;
import dalnotia.graph.Jordan;

/**
 *
 * Class to produce a dalnotia.drawing.polyline.JordanMesh and dalnotia.graph.AdjListJordan representation
 * from a rwd.concretesyntax.ConcreteUnitaryDiagram.
 *
 *
 */
public class ZonesToMesh{
    
    /**
     * Maps each abstract Contour to an Integer counting from 0 in iteration order; the id is the
     * bit index used in zone labels, and the count sizes the graph.
     */
    private Hashtable contourIds;
    /**
     * Keys are points rounded to three decimals, so vertices shared by adjacent zones map to one
     * id; ids are dense from 0.
     */
    private Hashtable vertexIds;
    /**
     * EInfo records, one per zone side of a boundary segment; after pairEdges the vector is sorted
     * so partners sit at positions 2k and 2k+1, which configureGraph relies on when it reads them
     * two at a time.
     */
    private Vector edges;
    private Jordan graph;
    private JordanMesh mesh;
    
    // inner class to hold zone/edge related info
    private class EInfo implements Comparable{
        
        /**
         * v0 and v1 are vertex ids in the order the zone's path visits them, so the edge runs from
         * v0 to v1 around rzone.
         */
        int v0;
        int v1;
        ConcreteZone rzone;
        /**
         * prev and next link the edges of one closed loop of rzone's outline into a ring.
         */
        EInfo prev;
        EInfo next;
        /**
         * The other record with the same two endpoints, taken from the neighbouring zone; set by
         * pairEdges.
         */
        EInfo partner;
        /**
         * Both partners get the same id, and orderEndpoint passes it to moveE.
         */
        int e; // set after graph built
        
        EInfo(int v0, int v1, ConcreteZone rzone){
            this.v0 = v0;
            this.v1 = v1;
            this.rzone = rzone;
            partner = null;
            next = null;
            prev = null;
            e = -1;
        }
        
        /**
         * Gives the contours whose membership differs across the edge, as the XOR of the two
         * zones' contour bits: a partner zone in contours 0 and 1 ({0,1}) and an own zone in 0
         * only ({0}) give {1}. partner must already be set. getZoneLabel builds a fresh BitSet on
         * each call, so xor on left changes no stored state.
         */
        public BitSet getLabel(){
            BitSet left = ZonesToMesh.this.getZoneLabel(partner.rzone.getAbstractZone());
            BitSet right = ZonesToMesh.this.getZoneLabel(rzone.getAbstractZone());
            left.xor(right);
            return left;
        }
        
        /**
         * Compares edges as unordered endpoint pairs: each side is normalised to (smaller, larger)
         * and compared lexicographically, so (5,2) and (2,5) are equal and partners land next to
         * each other when sorted.
         */
        public int compareTo(Object o){
            EInfo rhs = (EInfo)o;
            
            int lhs_v0 = v0 < v1 ? v0 : v1;
            int lhs_v1 = v0 < v1 ? v1 : v0;
            int rhs_v0 = rhs.v0 < rhs.v1 ? rhs.v0 : rhs.v1;
            int rhs_v1 = rhs.v0 < rhs.v1 ? rhs.v1 : rhs.v0;
            
            if( lhs_v0 < rhs_v0 )
                return -1;
            else if( lhs_v0 == rhs_v0 && lhs_v1 < rhs_v1 )
                return -1;
            else if( lhs_v0 == rhs_v0 && lhs_v1 == rhs_v1 )
                return 0;
            else
                return 1;
        }
        
        public String toString(){
            StringBuffer buf = new StringBuffer();
            buf.append( new StringBuffer("Edge (").append(v0).append(",").append(v1).append(")\n").toString() );
            buf.append( new StringBuffer("right zone = ").append(rzone.getAbstractZone()).append("\n").toString() );
            return buf.toString();
        }
    }
    
    
    /**
     * The steps must run in this order: contour ids size the graph and feed the labels, parseZones
     * fills vertexIds and pairs edges before configureGraph reads them, and the mesh is built over
     * the finished graph. Throws IllegalStateException from pairEdges when the zones' edges do not
     * pair up.
     */
    public ZonesToMesh(ConcreteUnitaryDiagram cud){
        System.out.println("Beginning conversion...");
        
        // build contour to id mappings
        contourIds = new Hashtable();
        mapContours(cud);
        
        // parse zones for info
        vertexIds = new Hashtable();
        edges = new Vector();
        parseZones(cud);
        
        // build graph
        graph = new AdjListJordan( contourIds.size() );
        configureGraph();
        
        // configure mesh
        mesh = new JordanMesh(graph);
        configureMesh();
        
        // debug
        System.out.println("V:");
        Enumeration enu = vertexIds.keys();
        while(enu.hasMoreElements()){
            Point2D pt = (Point2D)enu.nextElement();
            Integer v = (Integer)vertexIds.get(pt);
            System.out.println( new StringBuffer().append(v).append(" = ").append(pt).toString() );
        }
        System.out.println();
        
        System.out.println("E:");
        enu = edges.elements();
        while(enu.hasMoreElements()){
            EInfo e = (EInfo)enu.nextElement();
            System.out.println(e);
        }
        System.out.println();
        
        System.out.println("G:");
        System.out.println(graph);
        
        System.out.println( new StringBuffer("Mesh bounds = ").append(mesh.getBounds()).toString() );
        
        System.out.println("Ending conversion...");
    }
    
    public JordanMesh M(){
        return mesh;
    }
    
    // map each Contour instance to an Integer object to identify it
    private void mapContours(ConcreteUnitaryDiagram cud){
        
        Set contours = cud.getConcreteContours();
        Iterator iter = contours.iterator();
        while( iter.hasNext() ){
            ConcreteContour contour = (ConcreteContour)iter.next();
            System.out.println( new StringBuffer("Mapping contour = ").append(contour.getContour().getLabel()).toString() );
            // Taking the current size as the next id gives ids 0, 1, 2, ... in iteration order.
            contourIds.put( contour.getContour(), new Integer( contourIds.size() ) );
        }
    }
    
    private void parseZones(ConcreteUnitaryDiagram cud){
        ConcreteZoneSet zones = cud.getConcreteZoneSet();
        
        Iterator iter = zones.getZones().iterator();
        while( iter.hasNext() ){
            ConcreteZone zone = (ConcreteZone)iter.next();
            
            // Zones without an area or with a non-polygonal one are skipped and contribute no
            // edges.
            if( isValidZone(zone) )
                parseZone(zone);
        }
        
        // Pairing runs once, after every zone has added its edges.
        pairEdges();
    }
    
    private boolean isValidZone(ConcreteZone zone){
        AreaRWD area = zone.getArea();
        Zone aZone = zone.getAbstractZone();
        
        if( area ==  null || !area.isPolygonal() )
            return false;
        else
            return true;
    }
    
    private void parseZone(ConcreteZone zone){
        
        System.out.println( new StringBuffer("parse zone=").append(zone.getAbstractZone()).toString() );
        
        AreaRWD area = zone.getArea();
        
        System.out.println("points:");
        // Only coords[0] and coords[1] are read for each segment; that pair is the end point for
        // SEG_MOVETO and SEG_LINETO.
        PathIterator iter = area.getPathIterator(null);
        double[] coords = new double[6];
        // prev_v, first_e and prev_e describe the loop currently being walked and are reset at
        // each SEG_CLOSE.
        Integer prev_v = null;
        EInfo first_e = null;
        EInfo prev_e = null;
        while( !iter.isDone() ){
            int type = iter.currentSegment(coords);
            
            if( type == PathIterator.SEG_CLOSE ){
                
                // add the implicit closing edge when the loop does not end at its first point
                if( first_e != null && prev_v.intValue() != first_e.v0 ){
                    EInfo e = new EInfo(prev_v, first_e.v0, zone);
                    System.out.println( new StringBuffer("adding e=").append(e).toString() );
                    // Splices the closing edge between the loop's last edge and its first, which
                    // completes the ring.
                    e.prev = prev_e;
                    prev_e.next = e;
                    e.next = first_e;
                    first_e.prev = e;
                    edges.add(e);
                }
                
                // clean up current zone run
                prev_v = null;
                first_e = null;
                prev_e = null;
                
                // advance to next
                iter.next();
                
                // For a zone inside no contour, only the first closed loop is read and any later
                // loops of its path are ignored; other zones go on to their next loop.
                if( zone.getAbstractZone().getContainingContours().isEmpty() )
                    break;
                else
                    continue;
            }
            
            // round point
            Point2D pt = new Point2D.Double( Math.round(coords[0]*1000)/1000.0, Math.round(coords[1]*1000)/1000.0);
            
            // get vertex id
            Integer v = (Integer)vertexIds.get(pt);
            if( v ==  null ){
                
                // New ids are the current map size, so they stay dense from 0 and follow the order
                // in which points are first seen.
                v = new Integer( vertexIds.size() );
                
                System.out.println( new StringBuffer("adding v = ").append(v.intValue()).append(" at ").append(pt).toString() );
                
                vertexIds.put( pt, v );
            }
            
            // The first point of a loop only sets the start vertex; no edge is made yet.
            if( prev_v == null ){
                System.out.println("beginning new zone");
                prev_v = v;
            }
            else if( prev_v.intValue() != v.intValue() ){   // detect loops
                
                // save edge instance
                EInfo e = new EInfo(prev_v, v, zone);
                // Reached only when the rounded point differs from the previous one, so repeated
                // points yield no zero-length edges.
                System.out.println( new StringBuffer("adding e=").append(e).toString() );
                
                // update prev/next links
                e.prev = prev_e;
                if( prev_e != null )
                    prev_e.next = e;
                
                prev_v = v;
                prev_e = e;
                if( first_e == null )
                    first_e = e;
                
                edges.add(e);
                
                // The ring is closed after every added edge, so it stays circular even when the
                // path returns to its first point explicitly and SEG_CLOSE adds no edge.
                first_e.prev = prev_e;
                prev_e.next = first_e;
            }
            
            iter.next();
        }
    }
    
    private void pairEdges(){
        
        // sort unpaired edges together
        Collections.sort(edges);
        
        // Each boundary segment should appear once per adjacent zone, so a valid set of zones
        // gives an even count.
        if( edges.size() % 2 != 0 )
            throw new IllegalStateException("Number of edges is odd.");
        
        Iterator iter = edges.iterator();
        while( iter.hasNext() ){
            // Sorted records are taken two at a time and must cover the same segment; a segment
            // seen only once leaves its neighbour in the sorted order mismatched, and conversion
            // stops.
            EInfo e0 = (EInfo)iter.next();
            EInfo e1 = (EInfo)iter.next();
            
            if( e0.compareTo(e1) != 0 ){
                
                System.out.println( new StringBuffer("unpaired e0 = ").append(e0).toString() );
                System.out.println( new StringBuffer("unpaired e1 = ").append(e1).toString() );
                
                throw new IllegalStateException("Edges are not paired."); // must be paired
            }
            
            e0.partner = e1;
            e1.partner = e0;
        }
    }
    
    private void configureGraph(){
        // add vertices
        for( int i=0; i<vertexIds.size(); i++ )
            graph.addV();
        
        // add edges and their labels
        Iterator iter = edges.iterator();
        while( iter.hasNext() ){
            EInfo e0 = (EInfo)iter.next();
            EInfo e1 = (EInfo)iter.next();
            
            // Each pair becomes one graph edge, directed as e0 runs and labelled with the contours
            // it separates; both records keep the edge's id for orderEndpoint.
            Edge e = graph.addE(e0.v0, e0.v1);
            graph.setLabel( e.id(), e0.getLabel() );
            
            e0.e = e.id();
            e1.e = e.id();
        }
        
        // visited marks vertices whose incident edges are already ordered, so each vertex is
        // ordered once, starting from the first pair that touches it.
        boolean visited[] = new boolean[ vertexIds.size() ];
        for( int i=0; i<visited.length; i++ )
            visited[i] = false;
        
        // order partner edges about vertices
        iter = edges.iterator();
        while( iter.hasNext() ){
            EInfo e0 = (EInfo)iter.next();
            EInfo e1 = (EInfo)iter.next();
            
            if( !visited[ e0.v0 ] )
                orderEndpoint(e0.v0, e0);
            
            if( !visited[ e0.v1 ] )
                orderEndpoint(e0.v1, e0);
            
            // mark vertex endpoint visited
            visited[ e0.v1 ] = visited[ e0.v0 ] = true;
        }
    }
    
    // order partner edges about vertices
    private void orderEndpoint(int v, EInfo e){
        
        // When the edge leaves v, its prev in the same loop enters v, and partner.next leaves v in
        // the neighbouring zone. The walk therefore turns around v zone by zone until it reaches e
        // again, inserting each edge after the previous one. It stays at v only when the partner
        // runs the opposite way.
        if( v == e.v0 ){
            EInfo cur_e = e;
            do{
                if( cur_e.prev == null ) 
                    System.out.println("no st");
                
                // move e to st on v
                graph.moveE(v, cur_e.prev.e, cur_e.e, 1); // insert cur after last
                cur_e = cur_e.partner.next;
            }while( cur_e != e );
            
        }else{
            // Mirror case where e ends at v: next leaves v in the same loop, partner.prev enters v
            // in the neighbouring zone, and each edge is inserted before the following one.
            EInfo cur_e = e;
            do{
                // move e to st on v
                graph.moveE(v, cur_e.next.e, cur_e.e, 0); // insert cur before next
                cur_e = cur_e.partner.prev;
            }while( cur_e != e );
        }
    }
    
    private void configureMesh(){
        Enumeration enu = vertexIds.keys();
        while(enu.hasMoreElements()){
            Point2D pt = (Point2D)enu.nextElement();
            Integer v = (Integer)vertexIds.get(pt);
            
            // Negating y flips the axis for screen coordinates, where y grows downward: (2.5, 1.0)
            // becomes (2.5, -1.0).
            mesh.setV( v, new Point2D.Double( pt.getX(), -1.0 * pt.getY() ) );  // convert to a pixel coordinate
        }
    }
    
    /**
     * Sets one bit per containing contour, at that contour's id; a zone inside no contour gets an
     * empty set.
     */
    private BitSet getZoneLabel(Zone zone){
        BitSet l = new BitSet();
        Iterator iter = zone.getContainingContours().iterator();
        while( iter.hasNext() ){
            Contour contour = (Contour)iter.next();
            System.out.println( new StringBuffer("getting id for contour: ").append(contour.getLabel()).toString() );
            Integer id = (Integer)contourIds.get(contour);
            System.out.println( new StringBuffer("id = ").append(id).toString() );
            l.set( id.intValue() );
        }
        return l;
    }
}
