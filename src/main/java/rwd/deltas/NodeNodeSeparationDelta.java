/*
 * Scores how close two spider feet are, as the reciprocal of their squared distance. Both feet are
 * observed, and the value is recomputed from args 0 and 1.
 */
package rwd.deltas;

import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

public class NodeNodeSeparationDelta extends Delta
{
    public NodeNodeSeparationDelta(ConcreteSpiderFoot foot1, ConcreteSpiderFoot foot2, ILog log)
    {
        this.log = log;
        args.add(foot1);
        args.add(foot2);
        foot1.addObserver(this);
        foot2.addObserver(this);
        computeValue();
    }

    public NodeNodeSeparationDelta(ConcreteSpiderFoot foot1, ConcreteSpiderFoot foot2)
    {
        this(foot1, foot2, new OutputStreamLog(System.out));
    }

    protected void computeValue()
    {
        ConcreteSpiderFoot foot1 = (ConcreteSpiderFoot) args.get(0);
        ConcreteSpiderFoot foot2 = (ConcreteSpiderFoot) args.get(1);

        double x1 = foot1.getX();
        double y1 = foot1.getY();
        double x2 = foot2.getX();
        double y2 = foot2.getY();

        // This is the squared distance, with no square root. Example: feet at (0,0) and (3,4) give
        // 25, so value becomes 0.04. Coinciding feet leave value at 0.0.
        value = (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1);

        if(value != 0.0) value = 1.0 / value;
    }

    public String toString()
    {
        String res = getClass().getName().substring(11);

        res = res+"("+args.get(0).toString()+", "+args.get(1).toString()+")";

        return res;
    }
}
