package rwd.tableaux.diagram;

import java.util.List;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/**
 * Splits spiders with several feet, so that a unitary diagram becomes a disjunction of diagrams
 * whose spiders have one foot each.
 */
public interface SpiderSplitter {

	/**
	 * Splits every spider of every unitary part of d.
	 */
	public Diagram splitSpiders(Diagram d);

	/**
	 * Splits only the spiders of d whose habitat is the given one.
	 */
	public Diagram splitSpider(Diagram d, List habitat);
}
