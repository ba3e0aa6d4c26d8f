/*
 * Recognises and applies the merge-contradiction step on a conjunction of unitary diagrams.
 * canApplyTo and getApplicationPossibilities run the same scan over the conjuncts. A false
 * conjunct pairs with another unitary conjunct. Two non-false conjuncts pair when their contour
 * and zone sets match, every spider in both has a single foot, and their per-zone spider counts
 * differ on a zone reached through getSZIterator. Each match becomes a RuleAppliesToDandDandD
 * naming the conjunction and the two conjuncts, and applyRule replaces that pair with one false
 * diagram in a clone.
 */
package rwd.rules.choicespec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;

/**
 * Merge contradiction: two conjuncts that contradict each other (or a conjunct
 * together with a false diagram) are replaced by a single false diagram.
 */

public class MergeContradictionRule extends RuleWithChoice
	{
	public MergeContradictionRule()
		{super("merge contradiction");}
		
	/**
	 * Created by the first getRule call and handed out again on every later call.
	 */
	private static Rule example = null;
	
	public static Rule getRule()
		{if(example==null)
			{example=new MergeContradictionRule();}
		return example;
		}

	public boolean isInvertible()
		{return true;}

	// but are there extra rule application possibilities due to zones not included by the contours???
	public boolean canApplyTo(Diagram d)
		{
		// Anything other than a conjunction falls through to false.
		if(d instanceof AndCompoundDiagram)
			{
			AndCompoundDiagram acd = (AndCompoundDiagram)d;
			Vector children = acd.getChildren();
			for(int i=0;i<children.size();i++)
				{
				Diagram ditmp = (Diagram)children.get(i);
				// A non-unitary conjunct stops the whole search with false, even if a later pair
				// would have matched.
				if(ditmp instanceof UnitaryDiagram)
					{
					boolean other = false;
					UnitaryDiagram di = (UnitaryDiagram)ditmp;
					// A false conjunct alone makes the answer true, without looking for a partner.
					if(di instanceof FalseDiagram)
						{return true;}
					Vector spiders = di.getSpiders();
					// A di with any spider of more than one foot is not compared, because the
					// counting below reads only the first zone of each habitat.
					for(int si=0;si<spiders.size();si++)
						{
						Spider s = (Spider)spiders.get(si);
						if(s.getHabitat().size()>1)
							{other=true;break;}
						}
					if(!other)
						{
						// get the other universes
						Vector contours0 = di.getCloneOfContourSet();
						Vector zones0 = di.getCloneOfZoneSet();
						// Only later conjuncts are paired with di, so each unordered pair is
						// examined once, from its earlier member.
						for(int j=i+1;j<children.size();j++)
							{
							Diagram dothertmp = (Diagram)children.get(j);
							if(dothertmp instanceof UnitaryDiagram)
								{
								UnitaryDiagram dother = (UnitaryDiagram)dothertmp;
								if(!(dother instanceof FalseDiagram))
									{
									Vector contoursOther = dother.getCloneOfContourSet();
									// Two mutual containsAll checks test set equality regardless
									// of order; a one-way check would also accept a diagram with
									// extra contours.
									if(contours0.containsAll(contoursOther) && contoursOther.containsAll(contours0))
										{
										Vector zonesOther = dother.getCloneOfZoneSet();
										if(zones0.containsAll(zonesOther) && zonesOther.containsAll(zones0))
											{
											// only compare when dother has no spider with multiple feet
											boolean other2=false;
											spiders = dother.getSpiders();
											for(int si=0;si<spiders.size();si++)
												{
												Spider s = (Spider)spiders.get(si);
												if(s.getHabitat().size()>1)
													{other2=true;break;}
												}
											if(!other2)
												{
												// Spiders are counted per zone in each diagram,
												// using the zone's position in zonesOther as the
												// index, which both arrays can share because the
												// zone sets match. Example: with zonesOther [a,b],
												// di spiders in a,a and dother spiders in a give
												// numSpidersInDi [2,0] and numSpidersInOther [1,0].
												int[] numSpidersInDi = new int[zonesOther.size()];
												for(int si1=0;si1<di.getSpiders().size();si1++)
													{
													Spider s = (Spider)di.getSpiders().get(si1);
													Zone hab = (Zone)s.getHabitat().get(0);
													numSpidersInDi[zonesOther.indexOf(hab)]=
														numSpidersInDi[zonesOther.indexOf(hab)]+1;
													}
												int[] numSpidersInOther = new int[zonesOther.size()];
												for(int si1=0;si1<dother.getSpiders().size();si1++)
													{
													Spider s = (Spider)dother.getSpiders().get(si1);
													Zone hab = (Zone)s.getHabitat().get(0);
													numSpidersInOther[zonesOther.indexOf(hab)]=
														numSpidersInOther[zonesOther.indexOf(hab)]+1;
													}
												// Over di's getSZIterator zones, dother holding more
												// spiders than di counts as a contradiction; in the
												// example 1 is not more than 2, so nothing is found
												// here.
												Iterator it = di.getSZIterator();
												int index;
												while(it.hasNext())
													{
													Zone z = (Zone)it.next();
													index = zonesOther.indexOf(z);
													if(numSpidersInOther[index]>numSpidersInDi[index])
														{return true;}
													}
												// Over dother's getSZIterator zones, dother holding
												// fewer spiders than di counts as a contradiction;
												// in the example, if a is among them, 1 < 2 returns
												// true.
												it = dother.getSZIterator();
												int index1;
												while(it.hasNext())
													{
													Zone z = (Zone)it.next();
													index1 = zonesOther.indexOf(z);
													if(numSpidersInOther[index1]<numSpidersInDi[index1])
														{
														return true;
														}
													}																							
												}
											}
										}
									}
								}
							else
								{return false;}
							}
						}
					}
				else
					{return false;}
				}
			}
		// Reached when no pair qualifies or d is not a conjunction.
		return false;	
		}

	public Vector getApplicationPossibilities(Diagram d)
		{
		Vector result = new Vector();
		if(d instanceof AndCompoundDiagram)
			{
			AndCompoundDiagram acd = (AndCompoundDiagram)d;
			// for each dother, add an application to d, di and dother
			Vector children = acd.getChildren();
			for(int i=0;i<children.size();i++)
				{
				Diagram tmp = (Diagram)children.get(i);
				if(tmp instanceof UnitaryDiagram)
					{
					UnitaryDiagram di = (UnitaryDiagram)tmp;
					// A false conjunct is paired with every other unitary conjunct, whether it
					// comes before or after it; non-unitary children are skipped here rather than
					// ending the search.
					if(di instanceof FalseDiagram)
						{
						for(int j=0;j<children.size();j++)
							{
							if(i!=j)
								{
								Diagram child = (Diagram)children.get(j);
								// the only things being compared here will all be unitary anyway
								if(child instanceof UnitaryDiagram)
									{
									UnitaryDiagram dother = (UnitaryDiagram)child;
									// An earlier false conjunct already produced this pair when it
									// was di, so skipping it lists a false–false pair once. For
									// example, children [F, F, U] yield (F0,F1), (F0,U) and
									// (F1,U).
									if(!(j<i && (dother instanceof FalseDiagram)))
										{result.add(new RuleAppliesToDandDandD(d,di,dother));}
									}
								}
							}
						}
					else
						{
						// Repeats canApplyTo's test for two non-false conjuncts, but records each
						// matching pair instead of returning.
						boolean other = false;
						Vector spiders = di.getSpiders();
						for(int si=0;si<spiders.size();si++)
							{
							Spider s = (Spider)spiders.get(si);
							if(s.getHabitat().size()>1)
								{other=true;break;}
							}
						if(!other)
							{
							// get the other universes
							Vector contours0 = di.getCloneOfContourSet();
							Vector zones0 = di.getCloneOfZoneSet();
							for(int j=i+1;j<children.size();j++)
								{
								Diagram dothertmp = (Diagram)children.get(j);
								if(dothertmp instanceof UnitaryDiagram)
									{
									UnitaryDiagram dother = (UnitaryDiagram)dothertmp;
									if(!(dother instanceof FalseDiagram))
										{
										Vector contoursOther = dother.getCloneOfContourSet();
										if(contours0.containsAll(contoursOther) && contoursOther.containsAll(contours0))
											{
											Vector zonesOther = dother.getCloneOfZoneSet();
											if(zones0.containsAll(zonesOther) && zonesOther.containsAll(zones0))
												{
												// only compare when dother has no spider with multiple feet
												boolean other2=false;
												spiders = dother.getSpiders();
												for(int si=0;si<spiders.size();si++)
													{
													Spider s = (Spider)spiders.get(si);
													if(s.getHabitat().size()>1)
														{other2=true;break;}
													}
												if(!other2)
													{
													int[] numSpidersInDi = new int[zonesOther.size()];
													for(int si1=0;si1<di.getSpiders().size();si1++)
														{
														Spider s = (Spider)di.getSpiders().get(si1);
														Zone hab = (Zone)s.getHabitat().get(0);
														numSpidersInDi[zonesOther.indexOf(hab)]=
															numSpidersInDi[zonesOther.indexOf(hab)]+1;
														}
													int[] numSpidersInOther = new int[zonesOther.size()];
													for(int si1=0;si1<dother.getSpiders().size();si1++)
														{
														Spider s = (Spider)dother.getSpiders().get(si1);
														Zone hab = (Zone)s.getHabitat().get(0);
														numSpidersInOther[zonesOther.indexOf(hab)]=
															numSpidersInOther[zonesOther.indexOf(hab)]+1;
														}
													// at most one application per pair
													boolean added = false;
													Iterator it = di.getSZIterator();
													int index;
													while(it.hasNext())
														{
														Zone z = (Zone)it.next();
														index = zonesOther.indexOf(z);
														if(numSpidersInOther[index]>numSpidersInDi[index])
															{result.add(new RuleAppliesToDandDandD(d,di,dother));
															added = true;
															break;
															}
														}
													// Once the di-side scan has recorded the pair, the
													// dother-side scan is skipped.
													if(!added)
														{
														it = dother.getSZIterator();
														int index1;
														while(it.hasNext())
															{
															Zone z = (Zone)it.next();
															index1 = zonesOther.indexOf(z);
															if(numSpidersInOther[index1]<numSpidersInDi[index1])
																{result.add(new RuleAppliesToDandDandD(d,di,dother));
																break;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		return result;	
		}

	public Diagram applyRule(RuleApplicationSpec r)
		{
		RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD)r;
		AndCompoundDiagram d = (AndCompoundDiagram)raddd.d;
		UnitaryDiagram d1 = (UnitaryDiagram)raddd.other1;
		UnitaryDiagram d2 = (UnitaryDiagram)raddd.other2;
		// Positions are read in the original d, because the spec refers to its objects. The same
		// positions then select the matching parts of the clone, which is the only diagram edited
		// here.
		int[] coords1 = d.getCoords(d1);
		int[] coords2 = d.getCoords(d2);
		// get a copy the rule is being applied to
		AndCompoundDiagram result = (AndCompoundDiagram)d.getClone();
		UnitaryDiagram toRemove1 = (UnitaryDiagram)result.getPartAt(coords1);
		UnitaryDiagram toRemove2 = (UnitaryDiagram)result.getPartAt(coords2);
		Vector children = result.getChildren();
		// Vector.remove deletes the first child equal to each argument.
		children.remove(toRemove1);
		children.remove(toRemove2);
		// Both conjuncts are replaced by one false diagram appended at the end of the child list.
		Diagram newChild = new FalseDiagram("f");
		children.add(newChild);
		// Example: three conjuncts with two merged leave the third plus the false diagram, so the
		// conjunction is returned. With only two conjuncts, the false diagram alone is returned
		// rather than a one-child conjunction.
		if(children.size()>1)
			{return result;}
		else
			{return newChild;}
		}
	}
