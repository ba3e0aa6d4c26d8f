/*
 * Splits every zone of a unitary diagram by a new named contour, so each old zone becomes one zone
 * inside that contour and one outside it. applyRule takes the contour name and the diagram from a
 * string-carrying spec and rejects a contour the diagram already has. It then rebuilds the zones,
 * shading and spider habitats in one pass over the old zones, and builds the result diagram from
 * them. getRule lazily creates one shared instance and returns it on every call.
 */
package rwd.rules.inputspec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesWithString;

public class RuleAddContour extends RuleNeedsInput{
  
  private RuleAddContour(){
    super("add contour");
  }

  private static Rule example = null;

  public static Rule getRule(){
    if(example == null){
      example = new RuleAddContour();
    }
    return example;
  }
  
  public boolean isInvertible(){
    return true;
  }
  
  public Class getInputType(){
    try{return Class.forName("java.lang.String");}
    catch(ClassNotFoundException x){
      System.out.println("returning null from RuleAddContour");
      return null;
    }
  }
  
  public Diagram applyRule(RuleApplicationSpec r){
    String s = "";
    UnitaryDiagram ud = null;
    try{
      s = ((RuleAppliesWithString)r).s;
      ud = (UnitaryDiagram)((RuleAppliesWithString)r).d;
    }
    catch(ClassCastException e){
      throw new IllegalArgumentException();
    }
    Contour newc = Contour.getContour(s);
    // A contour already in the diagram is refused with IllegalArgumentException, the same
    // exception a wrong spec gives.
    if(ud.getCloneOfContourSet().contains(newc)){throw new IllegalArgumentException();}
    Vector newZones = new Vector();
    Vector newShadedZones = new Vector();
    Vector newHabitats = new Vector();
    // Keeps one habitat Vector per spider, at the same index as that spider in getSpiders, so the
    // zone loop can append to the j-th habitat.
    for(int i = 0; i < ud.getSpiders().size(); i++){
      newHabitats.add(new Vector());
    }
    Iterator zi = ud.getZoneIterator();
    while(zi.hasNext()){
      Zone oldz = (Zone)zi.next();
      //oldz will appear in two zones in the result
      Vector inContours1 = (Vector)oldz.getContainingContours().clone();
      Vector inContours2 = (Vector)oldz.getContainingContours().clone();
      Vector outContours1 = (Vector)oldz.getExcludingContours().clone();
      Vector outContours2 = (Vector)oldz.getExcludingContours().clone();
      inContours1.add(newc);
      outContours2.add(newc);
      // Example: adding C to the zone in {A} out {B} yields one zone in {A,C} out {B} and one zone
      // in {A} out {B,C}.
      Zone newz1 = Zone.getZone(inContours1, outContours1);
      Zone newz2 = Zone.getZone(inContours2, outContours2);
      newZones.add(newz1);
      newZones.add(newz2);
      // Shading carries over, so both halves of a shaded zone are shaded.
      if(ud.containsShaded(oldz)){
        newShadedZones.add(newz1);
        newShadedZones.add(newz2);
      }
      for(int j=0; j<ud.getSpiders().size(); j++){
        Spider sp = (Spider)(ud.getSpiders().get(j));
        // A spider whose habitat holds the old zone gets both halves, so its habitat covers the
        // same split region.
        if(sp.getHabitat().contains(oldz)){
          Vector newH = (Vector)newHabitats.get(j);
          newH.add(newz1);
          newH.add(newz2);
        }
      }
    }
    UnitaryDiagram newd = new UnitaryDiagram(newZones, "outcome");
    // Spiders are added in their original order, which matches the habitats built by index.
    for(int i=0; i<ud.getSpiders().size(); i++){
      newd.addSpider((Vector)newHabitats.get(i));
    }
    newd.shadeRegion(newShadedZones);
    return newd;
  }
  
  /**
   * Any unitary diagram except a FalseDiagram qualifies.
   */
  public boolean canApplyTo(Diagram d){
    if(d instanceof UnitaryDiagram && !(d instanceof FalseDiagram)){
      return true;
    }
    return false;
  }
}
