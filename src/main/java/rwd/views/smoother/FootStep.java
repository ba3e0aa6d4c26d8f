/*
 * Moves a spider foot along a straight line from one foot's position to another's in equal
 * increments, keeping the exact position as doubles between calls to doStep.
 */
package rwd.views.smoother;

import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

/**
 * Record information how to do foot steps
 */
public class FootStep
{
    public ConcreteSpiderFoot startFoot;
    public ConcreteSpiderFoot endFoot;
    public int steps;

    public double x;
    public double y;
    public double xStep;
    public double yStep;

    public int xStart;
    public int yStart;
    public int xEnd;
    public int yEnd;

    FootStep (ConcreteSpiderFoot startFoot,
			  ConcreteSpiderFoot endFoot, int steps)
	{
        this.startFoot = startFoot;
        this.endFoot = endFoot;
        this.steps = steps;
		xStart = startFoot.getX();
		yStart = startFoot.getY();
		xEnd = endFoot.getX();
		yEnd = endFoot.getY();
		x = xStart;
		y = yStart;

		// The division is done in double, so a start of 0, an end of 10 and 4 steps give 2.5; zero
		// steps give infinite or NaN increments.
		xStep = xEnd - xStart;
		xStep /= steps;

		yStep = yEnd - yStart;
		yStep /= steps;
    }


	/**
	 * An actual step in onward motion
	 */
	public void doStep (ConcreteSpiderFoot foot, int numberOfSteps)
	{
		x += xStep * numberOfSteps;
		y += yStep * numberOfSteps;

		// The cast truncates only the displayed position, while x and y keep their fractions so
		// error never accumulates.
		foot.setLocation ((int) x, (int) y);
	}
}
