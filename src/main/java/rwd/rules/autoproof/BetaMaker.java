package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Proof;
import rwd.rules.application.RuleAppliesToZone;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleWithChoice;

/** Takes us from any spider diagram to the betarisation of that spider diagram */
public class BetaMaker {

	/** Applies rem as much as is feasible */
	public static Proof betarise(Diagram d){
		// The input diagram is cloned, so the proof never shares it.
		Diagram diag = d.getClone();
		Proof p = new Proof(diag);
		RuleWithChoice r = (RuleWithChoice)RuleExcludedMiddle.getRule();
		// After each excluded-middle step the parts list changes, so the scan restarts from the
		// first part.
		aMod: while(true){
			Vector unitaryParts = diag.getUnitaryParts();
			for(int i=0;i<unitaryParts.size();i++){
				UnitaryDiagram udpart = (UnitaryDiagram) unitaryParts.get(i);
				Vector specs = r.getApplicationPossibilities( udpart );
				for(int j=0;j<specs.size();j++){
					RuleAppliesToZone spec = (RuleAppliesToZone) specs.get(j);
					Zone z = spec.z;
					// A zone is split only when it is untouched by spiders and unshaded, so zones
					// carrying spiders or shading are left alone.
					if(udpart.aSpiderTouches(z) || udpart.containsShaded(z))
						continue;
					else {
						diag = r.applyRuleToPart(diag, spec);
						p.addStepAtEnd(r, spec, diag);
						continue aMod;
					}
				}
			}
			//no part allows a further step
			break;
		}
		return p;
	}
	
}
