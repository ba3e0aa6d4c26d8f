package rwd.views.smoother;

import java.util.HashMap;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/**
 * Pairs the spider feet of one diagram with those of another drawing of the same diagram.
 */
public interface SpiderFeetMapperInterface {

  /**
   * Maps feet of cud1 to feet of cud2 and back.
   * @param cud1 the first diagram
   * @param cud2 the second diagram
   * @return a HashMap from each mapped foot to its partner in the other diagram
   */
  public HashMap getFootMapping(ConcreteUnitaryDiagram cud1, ConcreteUnitaryDiagram cud2);
}
