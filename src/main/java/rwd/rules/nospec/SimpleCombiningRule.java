package rwd.rules.nospec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.choicespec.MergeConjunctionRule;
import rwd.rules.choicespec.MergeContradictionRule;
import rwd.rules.choicespec.RuleWithChoice;

/** Combines all the children of a conjunction of unitary diagrams
* into one unitary diagram in one derived step: the shading is the
* union of the children's shading and each zone gets the largest
* number of spiders any child puts there. The result is false if
* some child is false or the children contradict each other (a zone
* shaded in one child holds more spiders in another).
* The children must share their contours and zones and have only
* spiders with one foot. The work is done pair by pair with the
* merge contradiction and combining (merge conjunction) rules.
*/
public class SimpleCombiningRule extends RuleNoSpec
{
	private SimpleCombiningRule()
	{
		super("combining");
	}
	private static Rule example = null;
	public static Rule getRule()
	{
		if (example == null)
			example = new SimpleCombiningRule();
		return example;
	}
	
	public boolean isInvertible() {return true;}
	
	public boolean canApplyTo(Diagram d)
	{
		if (!(d instanceof AndCompoundDiagram)) return false;
		Vector children = ((AndCompoundDiagram)d).getChildren();
		// The first non-false child becomes the reference, and every later non-false child must
		// have exactly its contours and zones.
		UnitaryDiagram first = null;
		for (int i=0 ; i<children.size() ; ++i)
		{
			// A nested and, an or or a not among the children rules the whole diagram out.
			if (!(children.get(i) instanceof UnitaryDiagram)) return false;
			UnitaryDiagram ud = (UnitaryDiagram)children.get(i);
			// false children make the result false, whatever their zones
			if (ud instanceof FalseDiagram) continue;
			Vector spiders = ud.getSpiders();
			for (int j=0 ; j<spiders.size() ; ++j)
				if (((Spider)spiders.get(j)).getHabitat().size() > 1) return false;
			if (first == null)
			{
				first = ud;
				continue;
			}
			// Containment is checked both ways, so order and duplicates in the vectors do not
			// matter.
			Vector contours0 = first.getCloneOfContourSet();
			Vector contours = ud.getCloneOfContourSet();
			Vector zones0 = first.getCloneOfZoneSet();
			Vector zones = ud.getCloneOfZoneSet();
			if (!contours0.containsAll(contours) || !contours.containsAll(contours0)
				|| !zones0.containsAll(zones) || !zones.containsAll(zones0))
				return false;
		}
		// An and whose children are all false, or which has no children at all, also passes.
		return true;
	}
	
	public Diagram applyRule(RuleApplicationSpec r)
	{
		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram)r;
		Diagram d = rajd.d;
		Rule contradiction = MergeContradictionRule.getRule();
		RuleWithChoice conjunction = (RuleWithChoice)MergeConjunctionRule.getRule();
		// Each pass merges two children into one, on a clone, so the loop
		// ends with a single unitary diagram unless a contradiction is met.
		while (d instanceof AndCompoundDiagram)
		{
			// Checked before every merge on the current conjunction, so a contradiction between
			// any two remaining children gives false.
			if (contradiction.canApplyTo(d))
				return new FalseDiagram("f");
			Vector specs = conjunction.getApplicationPossibilities(d);
			// only a conjunction with a single child has no pair to merge
			if (specs.size() == 0)
				return ((Diagram)((AndCompoundDiagram)d).getChildren().get(0)).getClone();
			// Only the first pair offered is merged, and the result becomes the conjunction for
			// the next pass.
			d = conjunction.applyRule((RuleApplicationSpec)specs.get(0));
		}
		return d;
	}
}
