package rwd.tableaux.diagram;

import java.util.List;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;

/**
 * Gives the unitary parts of a diagram the same contours and the same zones without changing
 * their meaning.
 */
public interface Equaliser {

    /**
     * Equalises first the contours and then the zones of every unitary part of d.
     */
    public Diagram equaliseDiagram(Diagram d);

    /**
     * Adds the contours of every unitary part of d to contours.
     */
    public void computeContours(Diagram d, Set contours);

    /**
     * Adds the zones of every unitary part of d to zones.
     */
    public void computeZones(Diagram d, Set zones);

    /**
     * Returns ud with every contour of cs added.
     */
    public UnitaryDiagram addContours(UnitaryDiagram ud, List cs);

    /**
     * Returns ud with the shaded zone z added.
     */
    public UnitaryDiagram addZone(UnitaryDiagram ud, Zone z);
}
