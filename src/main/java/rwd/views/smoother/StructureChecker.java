package rwd.views.smoother;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/**
 * Watches one aspect of a diagram's structure (its zones, its spiders) while a manipulator moves
 * the diagram, so that moves which change the structure can be undone.
 */
public interface StructureChecker {

    /**
     * Records the structure of the given diagram, to check against later.
     * @param cud the diagram as it is before any change
     */
    public void startAt(ConcreteUnitaryDiagram cud);

    /**
     * Checks that the diagram still has the structure recorded by startAt.
     * @param cud the diagram after a change
     * @return true iff the structure is unchanged
     */
    public boolean checkStillOK(ConcreteUnitaryDiagram cud);
}
