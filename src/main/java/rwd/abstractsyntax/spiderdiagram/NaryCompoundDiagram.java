/*
 * Compound diagram whose child order does not matter: construction collapses single-child n-ary
 * children into their child, and equality matches children one to one regardless of position.
 */
package rwd.abstractsyntax.spiderdiagram;

import java.util.Vector;

/**
 * <SUMMARY>
 * Compound diagram with any number of children: the equality test doesn't
 * consider the order of the children.
 * </SUMMARY>
 */
public abstract class NaryCompoundDiagram extends CompoundDiagram {

    public NaryCompoundDiagram(Vector components, String name) {
        super(components, name);
        flatten();
    }

    /**
     * Casts d to CompoundDiagram; each child here claims the first unclaimed equal child of d, so
     * [A, B] equals [B, A] but [A, A] does not equal [A, B].
     */
    public boolean equals(Diagram d) {
        CompoundDiagram otherd = (CompoundDiagram) d;
        Vector diags1 = getChildren();
        Vector diags2 = otherd.getChildren();
        if (diags1.size() == diags2.size()) {
			boolean[] foundMatch = new boolean[diags1.size()];
			for (int i=0; i<foundMatch.length; i++) {
				foundMatch[i] = false;
			}
            for (int i = 0; i < diags1.size(); i++) {
                Diagram d1 = (Diagram) diags1.get(i);
                for (int j = 0; j < diags2.size(); j++) {
					if (!foundMatch[j]) {
                    	Diagram d2 = (Diagram) diags2.get(j);
                    	if (d1.equals(d2)) {
							foundMatch[j] = true;
                        	break;
                    	}
					}
                }
            }
			for (int i=0; i<foundMatch.length; i++) {
				if (!foundMatch[i]) return false;
			}
        } else {
            return false;
        }
        return true;
    }

    /**
     * An n-ary child with exactly one child is removed and its sole child appended at the end,
     * where the loop examines it again.
     */
    public void flatten() {
        for (int i = 0; i < diagrams.size(); i++) {
            Diagram d = (Diagram)diagrams.get(i);
            if (d instanceof NaryCompoundDiagram) {
                CompoundDiagram cd = (CompoundDiagram)d;
                if (cd.getChildren().size() == 1) {
                    diagrams.remove(d);
                    diagrams.add(cd.getChildren().get(0));
                    // the next child has moved into this index
                    i--;
                }
            }
        }
    }

	/**
	 * True as soon as any child reports containing the negation of part.
	 */
	public boolean containsNegationOf(Diagram part) {
		for (int i=0; i<diagrams.size(); i++) {
			Diagram child = (Diagram) diagrams.get(i);
			if (child.containsNegationOf(part)) return true;
		}
		return false;
	}
}
