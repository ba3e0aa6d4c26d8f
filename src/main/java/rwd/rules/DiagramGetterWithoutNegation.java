package rwd.rules;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;

/**Can produce random abstract negation-free spider diagram, using a 
 * UnitaryDiagramGetterRandom to generate the associated unitary diagrams */
public class DiagramGetterWithoutNegation implements DiagramGetter {
    
    /**generates the unitary diagrams */
    private UnitaryDiagramGetter[] udgs
        = new UnitaryDiagramGetterRandom[1];
    
    /**the maximum number of components in a diagram*/
    int maxNumComps;
    
    /**@param numContours the max no. of contours in a diagram
     *@param maxNumSpiders the max no. of spiders in a unitary diagram
     *@param maxNumberComponents the max number in a compound diagram*/
    DiagramGetterWithoutNegation(int numContours, int maxNumSpiders,
            int maxNumberComponents){
        udgs[0] = new UnitaryDiagramGetterRandom(numContours, maxNumSpiders);
        maxNumComps = maxNumberComponents;
    }
    
    /**@return a random diagram without negation*/
    public Diagram getDiagram(){
        Diagram result = null;
        Diagram leaf = null;
        // Gives a whole number from 1 to maxNumComps inclusive.
        int numComps = (int) (Math.random() * maxNumComps) + 1;
        Vector components = new Vector();
        
        for (int i = 0; i < numComps; i++){
            leaf = null;
            /*create a leaf*/
            if (Math.random() < 0.1)
                leaf = new FalseDiagram("f");
            else            
                leaf = udgs[0].getDiagram();
            
            // No negation step is done here, unlike the other getters.
            components.add(leaf);
            
            /*combine some components into a conjunction or disjunction*/
            if ((components.size() > 1)&&(Math.random() < 0.5)){
                Vector sublists = Utilities.powerSet(components);
                int rand = (int)(Math.random() * sublists.size());
                Vector sublist = (Vector)sublists.get(rand); //may be empty
                
                // Only subsets with at least two members become a conjunction or a disjunction.
                if (sublist.size() > 1){
                    components.removeAll(sublist);
                    if (Math.random() < 0.5)
                        components.add(new AndCompoundDiagram(sublist, "acd"));
                    else
                        components.add(new OrCompoundDiagram(sublist, "ocd"));
                }

              }
                  
    }    
        
        // A single component is returned before the negation check below, so the check applies
        // only to compound results.
        if (components.size() == 1)
            return (Diagram) components.get(0);      
        
        if (Math.random() < 0.5)
            result = new AndCompoundDiagram(components, "acd");
        else
            result = new OrCompoundDiagram(components, "ocd");    
        
        // This check throws only if a part of the result is a negation.
        Vector leaves = result.getParts();
        for (int i = 0; i < leaves.size(); i++){
            leaf = (Diagram) leaves.get(i);
            if (leaf instanceof NotCompoundDiagram)
                throw new IllegalArgumentException();
        }
        
        return result;
    }

}
