package rwd.rules;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;

/**Can produce random small abstract spider diagram using a UnitaryDiagramGetterSmall
 *to generate the associated unitary diagrams */
public class DiagramGetterSmall implements DiagramGetter {
    
    /**generates the unitary diagrams */
    private UnitaryDiagramGetter[] udgs
        = new UnitaryDiagramGetterRandom[1];
    
    /**the maximum number of components in a diagram*/
    int maxNumComps;
    
    /**@param numContours the max no. of contours in a diagram
     *@param maxNumSpiders the max no. of spiders in a unitary diagram
     *@param maxNumberComponents the max number in a compound diagram*/
    DiagramGetterSmall(int numContours, int maxNumSpiders,
            int maxNumberComponents, int habLimit, int shadingLimit){
        // Small unitary diagrams are built with limits on habitats and shading, although the array
        // type is declared as UnitaryDiagramGetterRandom.
        udgs[0] = new UnitaryDiagramGetterSmall(numContours, 
                maxNumSpiders, habLimit, shadingLimit);
        maxNumComps = maxNumberComponents;
    }
    
    /**@return a random diagram*/
    public Diagram getDiagram(){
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
            
            components.add(leaf);

            /*make a complement diagram*/
            if ((components.size() > 0) && (Math.random() < 0.2)){
                int rand = (int) (Math.random()*components.size());
                Diagram d = (Diagram) components.get(rand);
                components.remove(rand);
                Vector singleton = new Vector();
                singleton.add(d);
                components.add(new NotCompoundDiagram(singleton, "n"));
            }
            
            /*combine some components into a conjunction or disjunction*/
            if ((components.size() > 1)&&(Math.random() < 0.5)){
                // The power set grows as 2^n in the number of components, which keeps maxNumComps
                // practical only when small.
                Vector sublists = Utilities.powerSet(components);
                int rand = (int)(Math.random() * sublists.size());
                Vector sublist = (Vector)sublists.get(rand); //may be empty
                
                // Subsets with fewer than two members are ignored, so compounds always have two or
                // more parts.
                if (sublist.size() > 1){
                    components.removeAll(sublist);
                    if (Math.random() < 0.5)
                        components.add(new AndCompoundDiagram(sublist, "acd"));
                    else
                        components.add(new OrCompoundDiagram(sublist, "ocd"));
                }

              }
                  
    }    
        
        // A lone component is returned unwrapped.
        if (components.size() == 1)
            return (Diagram) components.get(0);      
        
        if (Math.random() < 0.5)
            return new AndCompoundDiagram(components, "acd");
        else
            return new OrCompoundDiagram(components, "ocd");    
    }
    
}
