package rwd.rules;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;

/**Is thrown when one is searching for a proof that one diagram implies another, 
 * but no proof exists (you know this because you have checked all possible proofs, producing a counter-example to the implication you thought was provable)*/
public class NoProofException extends Exception {
    
    /**@param ud a unitary spider diagram from which one cannot derive the 2nd
     * diagram in the implication under consideration: 
     * produces a counter-example to this implication being provable*/
    public NoProofException(UnitaryDiagram ud){
        // Each zone is paired with the number of spiders whose habitat includes that zone; a
        // spider with several zones is counted in each of them.
        Vector zones = ud.getCloneOfZoneSet();
        Vector numbers = new Vector();
        for (int i = 0; i < zones.size(); i++){
            Zone z = (Zone) zones.get(i);
            int num = 0;
            for (int j = 0; j < ud.getSpiders().size(); j++){
                if (((Spider) ud.getSpiders().get(j)).getHabitat().contains(z))
                    num++;
            }
            numbers.add(new Integer(num));
        }
        
        // The message has one line per zone, for example "2 elements in" followed by the zone.
        String result = "counter-example:";
        for (int i = 0; i < zones.size(); i++){
            result += "\n" + numbers.get(i) + " elements in "
                    + zones.get(i);
        }
        message = result;
    }
    
    String message;
    
    /**
     * The text passed in is returned as it is by getCounterExample.
     */
    public NoProofException(String message){
        this.message = message;
    }
    
    public String getCounterExample(){
        return message;
    }
}
