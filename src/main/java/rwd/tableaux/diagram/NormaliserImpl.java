package rwd.tableaux.diagram;

import java.util.List;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.TrueDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.tableaux.semantic.Options;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * This class is responsible for "normalising" a Spider Diagram into a disjunction of clauses in
 * order to perform automated reasoning.
 */
public class NormaliserImpl 
               implements Normaliser{
   
    /**
     * flag indicating whether some replacement is made (then we have to call scanDiagram again)
     */
    private boolean apply;

    /**
     * repository for configuration options
     */
    protected Options opt;

    /**
     * log for warning messages
     */
    protected ILog log;


    
    /**
     * Instantiates a new normaliser impl.
     * 
     * @param opt the options
     * @param log the log
     */
    public NormaliserImpl(Options opt, ILog log) {
        // The options decide both debug logging and whether each rewritten node is flattened.
        this.opt = opt;
        this.log = log;
    }

    /* (non-Javadoc)
     * @see rwd.abstractsyntax.spiderdiagram.Normaliser#toDNF(rwd.abstractsyntax.spiderdiagram.Diagram)
     */
    public Diagram toDNF(Diagram d) {
        
        // Remove double negation from the diagram d.
        if(opt.isDebug()) {
        	log.reportMessage("Remove double negation ...");
        }
    	// Double negation goes first so that De Morgan sees at most one negation above each and or
    	// or node.
    	d = removeDoubleNegation(d);
       
        if(opt.isDebug()) {
        	log.reportMessage("Apply deMorgan ...");
        }
        d = applyDeMorgan(d);

    
        // Apply the distributive property
        if(opt.isDebug()) {
        	log.reportMessage("Distribute 'and' over 'or' ...");
        }
    	// Distribution runs last because it needs negations already pushed down to the leaves; it
    	// then lifts or above and.
    	d = distributeAndOverOr(d);
       
        // return the diagram
        return d;

    }

    /* (non-Javadoc)
	 * @see rwd.abstractsyntax.spiderdiagram.Normaliser#toDNFWithoutNegation(rwd.abstractsyntax.spiderdiagram.Diagram)
	 */
	public Diagram toDNFWithoutNegation(Diagram d) {
		// after removing negation, make it a DNF with only positive terms
		d = removeNegation(d);
       
       
        // Apply the distributive property
        d = distributeAndOverOr(d);
       
        // return the diagram
		
        return d;
	}

	/**
	 * Removes negation from the formula and return a DNF formula with only positive terms. All
	 * 	the compound diagram left after this removal are positive test cases (need to be tested for well-formedness).
	 * Negation will be replaced by the unitary diagrams that are compatible with the remaining of this negation.
	 * Note: atomic propositions (including False diagrams) are considered as positive diagrams.
	 * @param d
	 * @return
	 */
	public  Diagram removeNegation(Diagram d) {
		if(opt.isDebug()) {
        	log.reportMessage("Remove double negation ...");
        }
        // The order matters: negateUnitaryDiagrams casts the child of every negation to
        // UnitaryDiagram, which only holds once double negations are gone and De Morgan has pushed
        // every negation onto a leaf.
        d = removeDoubleNegation(d);
       
        if(opt.isDebug()) {
        	log.reportMessage("Apply deMorgan ...");
        }
        d = applyDeMorgan(d);
        
        if(opt.isDebug()) {
        	log.reportMessage("Negate unitary diagrams ...");
        }
        d = negateUnitaryDiagrams(d);
        
		return d;
	}

	/**
     * Scan diagram for double negation *
     * 
     * @param d the d
     * 
     * @return the diagram
     */
    public Diagram removeDoubleNegation(Diagram d) {
        // scan diagram for ~~a
        Diagram newDiagram = scanDiagram4DubleNegation(d);

        
        // return the diagram
        return newDiagram;

    }
    
   
    /**
     * 
     * @return a diagram in negation normal form if there is no more double negation
     */
    public Diagram applyDeMorgan(Diagram d) {
        // Each pass rewrites only the outermost negated and or or it reaches and returns without
        // descending into the new children, so passes repeat until a whole scan sets no flag.
        apply = true;
        Diagram newDiagram;
        newDiagram = d;
        while (apply) {
            apply = false;
            // scan diagram for ~(a V b), ~(a ^ b)
            newDiagram = scanDiagram4Morgan(newDiagram);
        }
    	
    	return newDiagram;
    }

    /**
     * Given that there is no double negation, no formula inside any negation is a formula of only one compound
     * diagram, the negation of every unitary diagrams will be replaced by one or more compatible unitary diagrams.
     * @return the diagram with negated unitary diagrams replaced
     */
    public Diagram negateUnitaryDiagrams(Diagram d) {
    	 // scan diagram for N(ud)
        Diagram newDiagram = scanDiagram2Negate(d);
    	
    	
    	return newDiagram;
    }
    
   
       
    /**
     * Return a diagram in disjunction normal form
     *
     * @return the diagram
     */
    public Diagram distributeAndOverOr(Diagram d) {
         
         if(opt.isDebug()) {
         	log.reportMessage("Distribute and over or ...");
         }
    	 
         // will be set to true when we applied case distribution property
         apply = true;
         // construct diagram in disjunction normal form
         Diagram newDiagram = d;
         
         int i = 0;
         // Each pass distributes at most one or per and node it visits, so the loop repeats until
         // a scan leaves the flag false. The counter i is never read.
         while (apply) {
             apply = false;
             i++;
             Diagram temp = scanDiagram4Distribution(newDiagram);
             newDiagram = temp;
            
         }
         return newDiagram;
    }


    /* INTERNAL ***************************************************************/

    /**
     * Scan for double negation.
     * 
     * @param d the d
     * 
     * @return the diagram
     */
    public Diagram scanDiagram4DubleNegation(Diagram d) {
        // a unitary diagram
        if (d == null) {
            return d;
        }

        if (d instanceof UnitaryDiagram) {
            return d;
        }
        // ~(a)
        else if (d instanceof CompoundDiagram) {
            // find ~~a
            if (d instanceof NotCompoundDiagram) {
                Diagram p = d;  
                boolean hasNot = false;
                
                // Counts a chain of negations by parity, e.g. three nots leave one and four leave
                // none, and only the first child of each not is followed.
                while(p instanceof NotCompoundDiagram) {
                	hasNot = !hasNot;
                	p = (Diagram)((CompoundDiagram)p).getChildren().get(0);
                	
                }
                
            	Diagram newDiagram = scanDiagram4DubleNegation(p);
            	// The single remaining not, if any, wraps the already-scanned inner diagram.
            	if (hasNot) newDiagram = makeNotDiagram(newDiagram);
                
                   // return the diagram
                return newDiagram;
            }
            // a, and, or, if
            CompoundDiagram cd = (CompoundDiagram) d;
            List children = cd.getChildren();
            Vector newChildren = new Vector();
            for (int i = 0; i < children.size(); i++) {
                Diagram child = (Diagram) children.get(i);
                newChildren.add(scanDiagram4DubleNegation(child));
            }
            // Children are replaced in place, so the caller's diagram is changed as well as
            // returned.
            cd.setChildren(newChildren);
            
            // flatten the diagram if not use binary operators
            if(!opt.isBinaryOperators()) {
            	cd.flatten();
            }
            
            return cd;
        }
        return d;

    }
    
    
    /**
     * Scan the diagram for sums in negation of sums.
     * 
     * @param d the d
     * 
     * @return the diagram
     */
    private Diagram scanDiagram4Morgan(Diagram d) {
        // a unitary diagram
        if (d == null) {
            return d;
        }

        if (d instanceof UnitaryDiagram) {
            return d;
        }
        // ~(a)
        else if (d instanceof CompoundDiagram) {
            CompoundDiagram cd = (CompoundDiagram) d;
            Vector children = cd.getChildren();
      
            // find ~(a v b)
            if (d instanceof NotCompoundDiagram) {
            	// Only the first child of a negation is examined; a negation is treated as having
            	// one child.
            	Diagram child = (Diagram)cd.getChildren().get(0);
            	// make DeMorgan if apply
            	if(child instanceof AndCompoundDiagram) {
            		apply = true;
            		List andChildren = ((CompoundDiagram)child).getChildren();
            		// Construct the diagram
                    Vector newChildren = new Vector();
                    for (int i = 0; i < andChildren.size(); i++) {
                        Diagram child1 = (Diagram) andChildren.get(i);
                        newChildren.add(makeNotDiagram(child1));
                    }
                    
                    // The new node keeps the negation's name, whereas the other rewrites in this
                    // class create unnamed nodes.
                    Diagram newDiagram = new OrCompoundDiagram(newChildren, d.getName());
                    
                    // flatten the diagram if not use binary operators
                    if(!opt.isBinaryOperators()) {
                    	newDiagram.flatten();
                    }

                    // return the diagram
                    return newDiagram;
            	}
            	else if (child instanceof OrCompoundDiagram){
            		apply = true;
            		List orChildren = ((CompoundDiagram)child).getChildren();
            		// Construct the diagram
                    Vector newChildren = new Vector();
                    for (int i = 0; i < orChildren.size(); i++) {
                        Diagram child1 = (Diagram) orChildren.get(i);
                        newChildren.add(makeNotDiagram(child1));
                    }
                    
                    Diagram newDiagram = new AndCompoundDiagram(newChildren, d.getName());
                    
                    // flatten the diagram if not use binary operators
                    if(!opt.isBinaryOperators()) {
                    	newDiagram.flatten();
                    }

                    // return the diagram
                    return newDiagram;
            	}
            	// A negation of a unitary or another negation is left as is, and its contents are
            	// not scanned in this pass.
            	return d; // simply return the diagram
            }
            // a, and, or, if, xor, iff
            else {
	            Vector newChildren = new Vector();
	            for (int i = 0; i < children.size(); i++) {
	                Diagram child = (Diagram) children.get(i);
	                newChildren.add(scanDiagram4Morgan(child));
	            }
	            
	            cd.setChildren(newChildren);
	          
	            // flatten the diagram if not use binary operators
	            if(!opt.isBinaryOperators()) {
	            	cd.flatten();
	            }
	            
	            return cd;
            }
        }
        return d;

    }
    
    
    /**
     * Scan the diagram of potential negation of unitary diagram(s)
     * 
     * @param d the d
     * 
     * @return the diagram
     */
    public Diagram scanDiagram2Negate(Diagram d) {
        // a unitary diagram
        if (d == null) {
            return d;
        }

        if (d instanceof UnitaryDiagram) {
            return d;
        }
        // ~(a)
        else if (d instanceof CompoundDiagram) {

            // find ~ud
            if (d instanceof NotCompoundDiagram) {
            	
            	// Assumes the negated child is unitary; any compound child here throws a
            	// ClassCastException.
            	UnitaryDiagram child = (UnitaryDiagram) ((NotCompoundDiagram) d).getChildren().get(0);
            	 
            	return makeNegationOf(child);	            	
            }
            // a, and, or, if
            CompoundDiagram cd = (CompoundDiagram) d;
            List children = cd.getChildren();
            Vector newChildren = new Vector();
            for (int i = 0; i < children.size(); i++) {
                Diagram child = (Diagram) children.get(i);
                newChildren.add(scanDiagram2Negate(child));
            }
            cd.setChildren(newChildren);
            
            // flatten the diagram if not use binary operators
            if(!opt.isBinaryOperators()) {
            	cd.flatten();
            }
            
            return cd;
        }
        return d;

    }

    /**
     * Scan for and above or
     * 
     * @param d the d
     * 
     * @return the diagram
     */
    private Diagram scanDiagram4Distribution(Diagram d) {
        // a unitary diagram
        if (d == null) {
            return d;
        }

        if (d instanceof UnitaryDiagram) {
            return d;
        }
        // ~(a)
        else if (d instanceof CompoundDiagram) {
        	CompoundDiagram cd = (CompoundDiagram) d;
            List children = cd.getChildren();
           
            // ~a
            if (d instanceof NotCompoundDiagram) {
            
            	return d;
            }
            // look at conjunction components
            else if (d instanceof AndCompoundDiagram) {
            	AndCompoundDiagram and = (AndCompoundDiagram) d;
                List andChildren = and.getChildren();
                
                // search for the first child of the and that is an or
                OrCompoundDiagram or = null;
                int i;
                // After the break, i holds the index of the first or child, which the copies below
                // rely on.
                for (i = 0; i < andChildren.size(); i++) {
                    Diagram child = (Diagram) andChildren.get(i);
                    if (child instanceof OrCompoundDiagram) {
                        or = (OrCompoundDiagram) child;
                        break;
                    }
                }
                // found (f x (g v h))
                if (or != null) {

                    // set flag
                    apply = true;
                    // Construct the diagram
                    Vector newOrChildren = new Vector();
                   
                    List orChildren = or.getChildren();
                	for (int j = 0; j < orChildren.size(); j++) {
                    	Vector newAndChildren = new Vector();
                    	for(int k = 0 ; k < i ; k++) {
                    		Diagram temp = (Diagram) andChildren.get(k);
                    		// Siblings before and after the or are cloned for every disjunct, so
                    		// each new conjunction owns separate copies, while each or child is
                    		// reused once. Example: a ^ (b v c) ^ d becomes (a ^ b ^ d) v (a ^ c ^
                    		// d).
                    		newAndChildren.add(temp.getClone());
                    	}
                    	newAndChildren.add(orChildren.get(j));
                    	for(int k = i + 1 ; k < andChildren.size() ; k++) {
                    		Diagram temp = (Diagram) andChildren.get(k);	
                    		newAndChildren.add(temp.getClone());
                    	}
                    	AndCompoundDiagram newAnd = new AndCompoundDiagram(new Vector(), "");
                    	newAnd.setChildren(newAndChildren);
                    	
                    	// flatten the diagram if not use binary operators
                        if(!opt.isBinaryOperators()) {
                        	newAnd.flatten();
                        }
                    	
                    	newOrChildren.add(newAnd);
                    }
                	OrCompoundDiagram newOr = new OrCompoundDiagram(new Vector(), "");
                	newOr.setChildren(newOrChildren);
                	
                	// flatten the diagram if not use binary operators
                    if(!opt.isBinaryOperators()) {
                    	newOr.flatten();
                    }
                	
                	// return the diagram
                    return newOr;
                }
                else {
	                Vector newChildren = new Vector();
	                for (i = 0; i < children.size(); i++) {
	                    Diagram child = (Diagram) children.get(i);
	                    newChildren.add(scanDiagram4Distribution(child));
	                }
	
	                // When no or child is found, the and is rebuilt with recursively scanned
	                // children instead of being changed in place.
	                AndCompoundDiagram newAnd = new AndCompoundDiagram(new Vector(), "");
	            	newAnd.setChildren(newChildren);
	            	
	            	// flatten the diagram if not use binary operators
		            if(!opt.isBinaryOperators()) {
		            	newAnd.flatten();
		            }
		            
	            	// return the diagram
	            	return newAnd;
                }                 
            }
            else {
	            // Any compound that is neither not nor and falls through here and is rebuilt as an
	            // or.
	            Vector newChildren = new Vector();
	            for (int i = 0; i < children.size(); i++) {
	                Diagram child = (Diagram) children.get(i);
	                newChildren.add(scanDiagram4Distribution(child));
	            }
	
	            OrCompoundDiagram newOr = new OrCompoundDiagram(new Vector(), "");
            	newOr.setChildren(newChildren);
            	
            	// flatten the diagram if not use binary operators
	            if(!opt.isBinaryOperators()) {
	            	newOr.flatten();
	            }
            	
            	// return the diagram
            	return newOr;
            }
        }
        return d;

    }
    
    /**
     * Replace the negation of an unitary diagram by one or more compatible unitary diagrams
     * @param ud unitary diagram
     * @return
     */
    public Diagram makeNegationOf(UnitaryDiagram ud) {

    	if(ud == null) return null;
    
    	// False and true are swapped.
    	if(ud instanceof FalseDiagram) return new TrueDiagram("");
    	
    	if(ud instanceof TrueDiagram) return new FalseDiagram("");
    	List newChildren = new Vector();
    	
    	
    	// Every zone over the diagram's contours is considered; zones that lie outside all
    	// contours are skipped below.
    	List vennZones = UnitaryDiagram.allPossibleZones(ud.getCloneOfContourSet());
    	
    	List zones = ud.getCloneOfZoneSet();
    	
		int noDiag = 1;
    	
    	for(int i = 0 ; i < vennZones.size() ; i++) {
    		Zone z = (Zone)vennZones.get(i);
    		// look only at zones inside at least one contour
    		if(z.getContainingContours().size() != 0) {
    			Vector habitat = new Vector();
    			habitat.add(z);
    			// missing zone
    			if(!zones.contains(z)) {
    				// A zone missing from the diagram yields a disjunct in which that zone holds
    				// one spider. Each new disjunct is named after the diagram plus a running
    				// number, e.g. d-1, d-2.
    				UnitaryDiagram newDiagram = new UnitaryDiagram(
    						(Vector)vennZones,
							ud.getName()+"-"+(noDiag++));
    				newDiagram.addSpider(habitat);
    				newChildren.add(newDiagram);
    			}
    			else {
    				boolean isShaded = z.isShaded(ud);
    				int noFeet = computeNoFeet(z,ud);
    				
    				if(isShaded) {
    					// A shaded zone with n feet yields disjuncts holding 0 to n-1 spiders with
    					// the zone shaded, plus one disjunct with n+1 unshaded spiders. For n = 2
    					// that gives shaded diagrams with 0 and 1 spiders and an unshaded one with
    					// 3.
    					if(noFeet != 0) {
    						for(int j = 0 ; j < noFeet ; j++) {
    							UnitaryDiagram newDiagram = new UnitaryDiagram(
        								(Vector)vennZones,
        								ud.getName()+"-"+(noDiag++));
    							// create j new feet
    							for(int k = 0 ; k < j ; k++) {
    								newDiagram.addSpider(habitat);
    							}
        						newDiagram.shadeZone(z);
        						newChildren.add(newDiagram);
    						}
    						
    						//spider without shading the zone should also be there
    						UnitaryDiagram newDiagram = new UnitaryDiagram(
    								(Vector)vennZones,
    								ud.getName()+"-"+(noDiag++));
    						// create noFeet+1 new feet
							for(int k = 0 ; k < noFeet + 1 ; k++) {
								newDiagram.addSpider(habitat);
							}
							
    						newChildren.add(newDiagram);
    					}
    					else {
    						// A shaded zone with no feet yields one disjunct holding a single
    						// spider there.
    						UnitaryDiagram newDiagram = new UnitaryDiagram(
    								(Vector)vennZones,
    								ud.getName()+"-"+(noDiag++));
    						newDiagram.addSpider(habitat);
    						newChildren.add(newDiagram);
    					}
    				}
    				else {  // not shaded before
    					if(noFeet != 0) {
    						// An unshaded zone with n feet yields shaded disjuncts holding 0 to
    						// n-1 spiders; an unshaded zone with no feet adds no disjunct.
    						for(int j = 0 ; j < noFeet ; j++) {
    							UnitaryDiagram newDiagram = new UnitaryDiagram(
        								(Vector)vennZones,
        								ud.getName()+"-"+(noDiag++));
    							// create j new feet
    							for(int k = 0 ; k < j ; k++) {
    								newDiagram.addSpider(habitat);
    							}
        						newDiagram.shadeZone(z);
        						newChildren.add(newDiagram);
    						}
    					}
    					// otherwise no unitary diagram
    					
    				}
    			}
    		}
    	}
    	int size = newChildren.size();
    	// False is returned when no zone produced a disjunct, and a single disjunct is returned
    	// without an or around it.
    	if(size == 0) return new FalseDiagram("");
    	if(size == 1) return (Diagram)newChildren.get(0);
    	OrCompoundDiagram or = new OrCompoundDiagram(new Vector(), "");
		or.setChildren((Vector)newChildren);
		// flatten
		if(!opt.isBinaryOperators()) {
			or.flatten();
		}
		return or;
    }
    
    /**
     * Count the number of feet in a particular zone of a diagram
     * @param z
     * @param ud
     * @return number of feet in z
     */
    protected int computeNoFeet(Zone z, UnitaryDiagram ud) {
    	// A spider counts once per zone even when its habitat spans several zones, so this is the
    	// number of spiders whose habitat contains z.
    	int noFeet = 0;
    	Vector spiders = ud.getSpiders();
    	for(int i = 0 ; i < spiders.size() ; i++) {
    		Spider s = (Spider)spiders.get(i);
    		if(s.getHabitat().contains(z))
    			noFeet++;
    	}
    	return noFeet;
    }

    private Diagram makeNotDiagram(Diagram d) {
    	if(d instanceof NotCompoundDiagram) return (Diagram)((CompoundDiagram)d).getChildren().get(0);
    	Vector diags = new Vector();
    	diags.add(d);
    	Diagram result = new NotCompoundDiagram(diags, "");
        return result;
    }




}
