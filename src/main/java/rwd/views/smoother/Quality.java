package rwd.views.smoother;

/**
 * Lower values are better: the climbers accept a change only when the new quality does not compare
 * greater.
 */
public class Quality
{
    public Quality(double eulerScore, double spiderScore)
    {
	    euler = eulerScore;
        spider = spiderScore;
    }

    /**
     * compare order: euler, spider
     * @return 1 iff this is larger than q1, 0 iff they are equal, -1 iff this is smaller than q1
     */
    public int compare(Quality q1)
    {
        // Lexicographic: the euler part decides, and spider only breaks exact ties.
        if (this.euler < q1.euler) return -1;
        if (this.euler > q1.euler) return 1;
        if (this.spider < q1.spider) return -1;
        if (this.spider > q1.spider) return 1;
        return 0;
    }

    public String toString() 
    {
	    // Shows the plain sum, which does not reflect the ordering used by compare.
	    return Double.toString(euler + spider);
    }

	protected double euler = 0.0;
    protected double spider = 0.0;
}
