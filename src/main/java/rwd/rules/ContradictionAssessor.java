/*
 * Decides whether two spider diagrams contradict each other by conjoining them and normalising the
 * conjunction. Each helper returns a proof, and the last diagram of that proof feeds the next
 * step: equalise the contour sets, equalise the zones, split spiders, convert to disjunctive
 * normal form, then combine. The pair counts as contradictory when the final diagram is false, or
 * is a disjunction whose parts are all false. main builds two small unitary diagrams and prints
 * the verdict.
 */
package rwd.rules;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.autoproof.Combiner;
import rwd.rules.autoproof.ContourSetEqualiser;
import rwd.rules.autoproof.MakerOfDisNF;
import rwd.rules.autoproof.SpiderSplitter;
import rwd.rules.autoproof.ZoneEqualiser;

/**assesses whether two diagrams are contradictory*/
public class ContradictionAssessor {

  /**are d1 and d2 contradictory?*/
  public static boolean isInContradiction(Diagram d1, Diagram d2){
    // A false operand makes any conjunction false, so no normalisation is needed.
    if ((d1 instanceof FalseDiagram) || (d2 instanceof FalseDiagram))
      return true;
    
    // Each equaliser runs in both directions so each diagram takes on the other's contours; the
    // second call already sees the updated d1.
    d1 = ContourSetEqualiser.makeContourSetsEqual(d1, d2).getLastDiagram();
    d2 = ContourSetEqualiser.makeContourSetsEqual(d2, d1).getLastDiagram();
    // Zones are equalised only after the contour sets match, again once in each direction.
    d1 = ZoneEqualiser.makeZonesEqual(d1, d2).getLastDiagram();
    d2 = ZoneEqualiser.makeZonesEqual(d2, d1).getLastDiagram();
    Vector parts = new Vector();
    parts.add(d1); parts.add(d2);
    Diagram d1AndD2 = new AndCompoundDiagram(parts, "ad");
    // Each step works on the last diagram of the previous step's proof, so the order split, normal
    // form, combine is kept.
    d1AndD2 = SpiderSplitter.splitAllSpiders(d1AndD2).getLastDiagram();
    d1AndD2 = MakerOfDisNF.turnToDisjNF(d1AndD2).getLastDiagram();
    d1AndD2 = Combiner.combineWherePossible(d1AndD2).getLastDiagram();
    
    if ((d1AndD2 instanceof UnitaryDiagram))
      return (d1AndD2 instanceof FalseDiagram);
    else if (d1AndD2 instanceof FalseDiagram)
      return true;
    else{
      // Any other result is cast to a disjunction, so a different compound type here would throw
      // ClassCastException.
      OrCompoundDiagram ocd = (OrCompoundDiagram) d1AndD2;
      Vector parts2 = ocd.getChildren();
      // A disjunction with no children falls through and returns true.
      for (int i = 0; i < parts2.size(); i++){
        if ( !(parts2.get(i) instanceof FalseDiagram))
          return false;
      }
      return true;
    }    
  
  }
  
  /**
   * d1 has contour a, shaded zone ("a","a") and one spider there; d2 has contours a and b, no
   * shading, and spiders in ("a","ab") and ("","ab").
   */
  public static void main(String[] args){
    Vector zones1 = new Vector();
    zones1.add(Zone.getZoneFor("", "a"));
    zones1.add(Zone.getZoneFor("a", "a"));
    Vector szones1 = new Vector();
    szones1.add(Zone.getZoneFor("a", "a"));
    Vector hab1 = new Vector();
    hab1.add(Zone.getZoneFor("a", "a"));
    Spider s1 = new Spider(hab1);
    
    Vector zones2 = new Vector();
    zones2.add(Zone.getZoneFor("", "ab"));
    zones2.add(Zone.getZoneFor("a", "ab"));
    zones2.add(Zone.getZoneFor("b", "ab"));
    Vector szones2 = new Vector();
    Vector hab2 = new Vector();
    hab2.add(Zone.getZoneFor("a", "ab"));
    Spider s2 = new Spider(hab2);
    Vector hab3 = new Vector();
    hab3.add(Zone.getZoneFor("", "ab"));
    Spider s3 = new Spider(hab3);
    
    UnitaryDiagram d1 = new UnitaryDiagram(zones1, "ud1");
    d1.setShadedZones(szones1);
    d1.addSpider(s1);
    UnitaryDiagram d2 = new UnitaryDiagram(zones2, "ud1");
    d2.setShadedZones(szones2);
    d2.addSpider(s2);
    d2.addSpider(s3);  
    System.out.println("d1 is " + DiagramFileUser.toSaveString(d1));
    System.out.println("d2 is " + DiagramFileUser.toSaveString(d2));
    System.out.println("contradicts? : " + isInContradiction(d1, d2)) ;
  
  }
}
