/*
 * Runs the main window of the spider-diagram tool: it keeps the open diagrams, shows one at a
 * time, and offers menus for creating, loading, editing and closing diagrams, applying rules and
 * building proofs. The diagrams list is kept index-aligned with showerTrees, while panelsHT and
 * diagramMenuItems hold each diagram's panel and menu entry; showNewDiagram adds to all four and
 * closeDiagram removes from them. The fields diagram and partDiagram mark the shown whole and the
 * part that edits and rules act on. Rule items go through applyRule to doRule, and makeMenusRight
 * re-enables items after every change.
 */
package rwd.gui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.application.RuleAppliesWithString;
import rwd.rules.autoproof.AutoProofWriterBetter;
import rwd.rules.autoproof.AutoProofWriterShortened;
import rwd.rules.autoproof.AutoProofWriterShortenedWithNegation;
import rwd.rules.autoproof.AutoProofWriterWorse;
import rwd.rules.choicespec.FalseWithAndRule;
import rwd.rules.choicespec.FalseWithOrRule;
import rwd.rules.choicespec.MergeConjunctionRule;
import rwd.rules.choicespec.MergeContradictionAvoidingFalseRule;
import rwd.rules.choicespec.MergeContradictionRule;
import rwd.rules.choicespec.RuleAddSpiderFoot;
import rwd.rules.choicespec.RuleAndAbsorbtion;
import rwd.rules.choicespec.RuleAndForgetsInfo;
import rwd.rules.choicespec.RuleDMPullNotThroughAnd;
import rwd.rules.choicespec.RuleDMPullNotThroughOr;
import rwd.rules.choicespec.RuleDMPushNotThroughAnd;
import rwd.rules.choicespec.RuleDMPushNotThroughOr;
import rwd.rules.choicespec.RuleDeleteContour;
import rwd.rules.choicespec.RuleDeleteShadedZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleDistributeAndOverOr;
import rwd.rules.choicespec.RuleDistributeMergeAnds;
import rwd.rules.choicespec.RuleDistributeMergeOrs;
import rwd.rules.choicespec.RuleDistributeOrOverAnd;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleIntroduceShadedZone;
import rwd.rules.choicespec.RuleJoinSpiders;
import rwd.rules.choicespec.RuleOrAbsorbtion;
import rwd.rules.choicespec.RuleReverseAndIdempotent;
import rwd.rules.choicespec.RuleReverseExcludedMiddle;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleSplitSpider;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.choicespec.TrueWithAndRule;
import rwd.rules.choicespec.TrueWithOrRule;
import rwd.rules.heuristics.HeuristicProofWriter;
import rwd.rules.inputspec.RuleAddContour;
import rwd.rules.inputspec.RuleFalseImpliesAContradiction;
import rwd.rules.inputspec.RuleFalseImpliesAnything;
import rwd.rules.inputspec.RuleNeedsInput;
import rwd.rules.inputspec.RulePToPOrRubbish;
import rwd.rules.inputspec.RuleReverseAndAbsorbtion;
import rwd.rules.inputspec.RuleReverseOrAbsorbtion;
import rwd.rules.nospec.AndIdempotentRule;
import rwd.rules.nospec.InsertNotNotRule;
import rwd.rules.nospec.NotFalseIsTrueRule;
import rwd.rules.nospec.NotTrueIsFalseComplexRule;
import rwd.rules.nospec.NotTrueIsFalseRule;
import rwd.rules.nospec.OrIdempotentRule;
import rwd.rules.nospec.RemoveNotNotRule;
import rwd.rules.nospec.RemoveNotRule;
import rwd.rules.nospec.RemoveNotRuleComplex;
import rwd.rules.nospec.ReverseNegationEquivalenceRule;
import rwd.rules.nospec.RuleNoSpec;
import rwd.rules.nospec.RulePToPorF;
import rwd.rules.nospec.RulePushNotsToLeaves;
import rwd.rules.nospec.ShatterSpidersRule;
import rwd.rules.nospec.SimpleCombiningRule;
import rwd.rules.nospec.ToDNFRule;

/**
 * main GUI class of the spider diagram proof writer
 */

public class MainDiagramFrame extends FontFrame
{

    /**
     * Shower tree of the diagram currently displayed; showNewDiagram and refreshOldDiagram set it,
     * closeDiagram clears it, and refreshAfterEdit redraws through it.
     */
    private DiagramShowerTree dstree;

    /**
     * The four rule groups below are listed in menu order; in the compound, logic and derived
     * groups a null entry stands for a menu separator.
     */
    private Vector unitaryRules;
    private Vector compoundRules;
    private Vector logicRules;
    private Vector derivedRules;
    // derived rules are made up of multiple steps of the above

    // keep drawing information for each part of each diagram
    private final Vector showerTrees = new Vector();

    // point from each diagram to the panel showing it
    private final Hashtable panelsHT = new Hashtable();

    // list of all currently open diagrams
    final Vector diagrams = new Vector();
    /**
     * One menu item per open diagram, labelled with its name; closing, renaming and
     * ShowDiagListener all find entries by comparing that label text.
     */
    private final Vector diagramMenuItems = new Vector();

    /**
     * Whole diagram currently shown, or null when none is open; makeMenusRight disables most menus
     * while it is null.
     */
    private Diagram diagram = null;

    /**
     * Set by selectPart to the diagram that contains the selected part.
     */
    private Diagram parentOfPart = null;

    /**
     * Part that edits, extractCopy and rules act on; showNewDiagram and ShowDiagListener reset it
     * to the whole diagram.
     */
    private Diagram partDiagram = null;

    // make this not null to start building new proof
    private Proof proof;

    /**
     * True from "compose proof by hand" until stopWritingProof receives that same proof; while
     * set, editing items are disabled and doRule records steps.
     */
    private boolean isProving;

    /**
     * Read when a DiagramShowerTree or proof window is created, so toggling it only affects views
     * made afterwards.
     */
    private boolean tryToDrawPictures;


    // MENUS:

    private JMenuBar menu;

    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu currentDiagsMenu;
    private JMenu ruleMenu;

    // FILE
    private JMenuItem newDiagram;
    private JMenuItem openDiagram;
    private JMenuItem saveAsDiagram;
    private JMenuItem closeDiagram;

    // EDIT
    private JMenuItem changeShading;
    private JMenuItem editName;
    private JMenuItem changeZones;
    private JMenuItem addSpiderMI;
    private JMenuItem removeSpiderMI;
    private JMenuItem extractCopy;

    // RULES
    private JMenu ruleMenuUnitary;
    private JMenu ruleMenuCompound;
    private JMenu ruleMenuLogic;
    private JMenu ruleMenuDerived;
    /**
     * Every rule from the four groups (separators included) plus the unitary heuristic rules, in
     * that order; makeMenusRight walks this list to enable or disable items.
     */
    private Vector rules;
    /**
     * Rule-to-menu-item maps for the grouped menus, the unitary heuristic menu and the compound
     * heuristic menu; makeMenusRight looks a rule up in all three.
     */
    private HashMap ruleMIMap = new HashMap();
    private HashMap ruleMIUHMap = new HashMap();
    private HashMap ruleMICHMap = new HashMap();

    // show current part
    FontPanel diagramPanel = new FontPanel();


    // PROOFS
    private JMenu proofs = new JMenu("Proof    ");
    private JMenu heuristicUnitaryRules;
    private JMenu heuristicCompoundRules;

    private JMenuItem storeProof;

    private JMenuItem equaliseContours;
    private JMenuItem splitSpiders;
    private JMenuItem disjNF;
    private JMenuItem combiner;
    private JMenuItem falseRemover;
    private JMenuItem betarise;

    private JMenuItem proofWriter;
    private JMenuItem worseProofWriter;
    private JMenuItem betterProofWriter;
    private JMenuItem shortenedProofWriter;
    private JMenuItem shortenedProofWriterWithNot;
    private JMenuItem heuristicProofWriter;
    private JMenuItem hCalc;


    // DISPLAY
    private JMenu displayMenu = new JMenu("Display    ");
    private JMenuItem changeFonts;
    private JMenuItem switchViewType;


    /**
     * constructor. Sets up menus and action listeners
     */
    public MainDiagramFrame(boolean tryToDrawPicturesP)
    {
        super("Spider diagram reasoning tool");
        tryToDrawPictures = tryToDrawPicturesP;

        // Closing is left to the window listener so that exitForm can ask for confirmation instead
        // of the frame closing at once.
        setDefaultCloseOperation(
                javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                exitForm(evt);
            }
        });

        // Replaces the panel made by the field initialiser; showNewDiagram later swaps in a fresh
        // panel for each diagram.
        diagramPanel = new FontPanel();
        getContentPane().add(diagramPanel, java.awt.BorderLayout.CENTER);

        // MENU STUFF
        menu = new JMenuBar();


        fileMenu = new JMenu("File    ");
        fileMenu.setMnemonic('F');

        newDiagram = new JMenuItem("new diagram");
        newDiagram.setMnemonic('N');
        openDiagram = new JMenuItem("open...");
        openDiagram.setMnemonic('O');
        saveAsDiagram = new JMenuItem("save as...");
        saveAsDiagram.setMnemonic('S');
        closeDiagram = new JMenuItem("close");
        closeDiagram.setMnemonic('C');


        editMenu = new JMenu("Edit    ");
        editMenu.setMnemonic('E');

        changeShading = new JMenuItem("edit shading");
        changeShading.setMnemonic('S');
        editName = new JMenuItem("edit name");
        editName.setMnemonic('N');
        changeZones = new JMenuItem("edit zones");
        changeZones.setMnemonic('Z');
        addSpiderMI = new JMenuItem("add spider");
        addSpiderMI.setMnemonic('A');
        removeSpiderMI = new JMenuItem("remove spider");
        removeSpiderMI.setMnemonic('R');
        extractCopy = new JMenuItem("extract copy");
        extractCopy.setMnemonic('C');

        currentDiagsMenu = new JMenu("Diagrams    ");
        currentDiagsMenu.setMnemonic('D');
        ruleMenu = new JMenu("Apply rule    ");
        ruleMenu.setMnemonic('R');

        ruleMenuUnitary = new JMenu("diagrammatic on unitary diagrams");
        ruleMenuCompound = new JMenu("diagrammatic involving compound");
        ruleMenuLogic = new JMenu("logic rules");
        ruleMenuDerived = new JMenu("derived rules for convenience");

        proofs = new JMenu("Proof    ");
        storeProof = new JMenuItem("compose proof by hand");
        equaliseContours = new JMenuItem("equalise contour sets");
        splitSpiders = new JMenuItem("split spiders");
        disjNF = new JMenuItem("to disjunctive normal form");
        combiner = new JMenuItem("combine parts");
        falseRemover = new JMenuItem("remove false diagrams");
        betarise = new JMenuItem("betarise");

        proofWriter = new JMenuItem("write proof");
        worseProofWriter =
                new JMenuItem("get automated proof - simple version");
        betterProofWriter =
                new JMenuItem("get automated proof - improved version");
        shortenedProofWriter =
                new JMenuItem("get automated proof - shortened version");
        shortenedProofWriterWithNot = new JMenuItem(
                "get automated proof - shortened version with not");

        heuristicUnitaryRules = new JMenu("unitary heuristic rules");
        heuristicCompoundRules = new JMenu("compound heuristic rules");
        // proof writer itself added below...
        heuristicProofWriter = new JMenuItem("seek heuristic proof");
        hCalc = new JMenuItem("calculate compound heuristic");

        changeFonts = new JMenuItem("change fonts");
        switchViewType = new JMenuItem("switch view type");



        //ADD TO MENUBAR

        setJMenuBar(menu);

        menu.add(fileMenu);
        fileMenu.add(newDiagram);
        newDiagram.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                newDiagramRequested();
            }
        });
        fileMenu.add(openDiagram);
        openDiagram.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                openDiagram();
            }
        });
        fileMenu.add(saveAsDiagram);
        saveAsDiagram.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                DiagramFileUser.saveToFile(diagram);
            }
        });
        fileMenu.add(closeDiagram);
        closeDiagram.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                closeCurrentDiagram();
            }
        });

        menu.add(editMenu);
        editMenu.add(editName);
        editName.addActionListener(new EditNameActionListener());
        editMenu.add(changeShading);
        changeShading.addActionListener(new ShadingListener());
        editMenu.add(changeZones);
        changeZones.addActionListener(new ZoneListener());
        editMenu.add(addSpiderMI);
        addSpiderMI.addActionListener(new AddSpiderListener());
        editMenu.add(removeSpiderMI);
        removeSpiderMI.addActionListener(new RemoveSpiderListener());
        editMenu.add(extractCopy);
        extractCopy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                extractCopy();
            }
        });

        menu.add(currentDiagsMenu);
        menu.add(ruleMenu);

        unitaryRules = new Vector();
        unitaryRules.add(RuleAddContour.getRule());
        unitaryRules.add(RuleDeleteContour.getRule());
        unitaryRules.add(RuleDeleteShadedZone.getRule());
        unitaryRules.add(RuleUnshadeZone.getRule());
        unitaryRules.add(RuleIntroduceShadedZone.getRule());
        unitaryRules.add(RuleAddSpiderFoot.getRule());
        unitaryRules.add(RuleDeleteSpider.getRule());

        compoundRules = new Vector();
        compoundRules.add(RuleSplitSpider.getRule());
        compoundRules.add(RuleJoinSpiders.getRule());
        // Null entries are turned into separators by the menu-building loops below.
        compoundRules.add(null);
        compoundRules.add(RuleExcludedMiddle.getRule());
        compoundRules.add(RuleReverseExcludedMiddle.getRule());
        compoundRules.add(null);
        compoundRules.add(MergeConjunctionRule.getRule());
        compoundRules.add(MergeContradictionRule.getRule());
        compoundRules.add(RuleFalseImpliesAContradiction.getRule());
        compoundRules.add(null);
        compoundRules.add(RemoveNotRule.getRule());
        compoundRules.add(ReverseNegationEquivalenceRule.getRule());
        compoundRules.add(TrueWithAndRule.getRule());
        compoundRules.add(TrueWithOrRule.getRule());

        logicRules = new Vector();
        logicRules.add(AndIdempotentRule.getRule());
        logicRules.add(RuleReverseAndIdempotent.getRule());
        logicRules.add(OrIdempotentRule.getRule());
        logicRules.add(RuleReverseOrIdempotent.getRule());
        logicRules.add(null);
        logicRules.add(RuleDistributeAndOverOr.getRule());
        logicRules.add(RuleDistributeOrOverAnd.getRule());
        logicRules.add(RuleDistributeMergeAnds.getRule());
        logicRules.add(RuleDistributeMergeOrs.getRule());
        logicRules.add(null);
        logicRules.add(RuleAndForgetsInfo.getRule());
        logicRules.add(RulePToPOrRubbish.getRule());
        logicRules.add(null);
        logicRules.add(RuleFalseImpliesAnything.getRule());
        logicRules.add(FalseWithAndRule.getRule());
        logicRules.add(FalseWithOrRule.getRule());
        logicRules.add(RulePToPorF.getRule());
        logicRules.add(null);
        logicRules.add(RemoveNotNotRule.getRule());
        logicRules.add(InsertNotNotRule.getRule());
        logicRules.add(NotFalseIsTrueRule.getRule());
        logicRules.add(NotTrueIsFalseRule.getRule());
        logicRules.add(null);
        logicRules.add(RuleDMPushNotThroughAnd.getRule());
        logicRules.add(RuleDMPushNotThroughOr.getRule());
        logicRules.add(RuleDMPullNotThroughAnd.getRule());
        logicRules.add(RuleDMPullNotThroughOr.getRule());

        derivedRules = new Vector();
        derivedRules.add(RuleDeleteContour.getRule());
        derivedRules.add(ShatterSpidersRule.getRule());
        derivedRules.add(ToDNFRule.getRule());
        derivedRules.add(RulePushNotsToLeaves.getRule());
        derivedRules.add(SimpleCombiningRule.getRule());
        derivedRules.add(RuleDeleteContour.getRule());
        derivedRules.add(RemoveNotRuleComplex.getRule());
        derivedRules.add(NotTrueIsFalseComplexRule.getRule());
        derivedRules.add(MergeContradictionAvoidingFalseRule.getRule());
        derivedRules.add(RuleAndAbsorbtion.getRule());
        derivedRules.add(RuleReverseAndAbsorbtion.getRule());
        derivedRules.add(RuleOrAbsorbtion.getRule());
        derivedRules.add(RuleReverseOrAbsorbtion.getRule());

        ruleMenu.add(ruleMenuUnitary);
        ruleMenu.add(ruleMenuCompound);
        ruleMenu.add(ruleMenuLogic);
        ruleMenu.add(ruleMenuDerived);

        // rules is filled group by group, alongside building each group's menu.
        rules = new Vector();
        rules.addAll(unitaryRules);
        // Unlike the other three loops this one does not test for null, since the unitary list has
        // no separator entries.
        for (int i = 0; i < unitaryRules.size(); i++)
        {
            Rule r = (Rule) unitaryRules.get(i);
            JMenuItem ruleMI = new JMenuItem(r.name);
            ruleMI.addActionListener(new RuleActionListener(r));
            ruleMenuUnitary.add(ruleMI);
            ruleMIMap.put(r, ruleMI);
        }
        rules.addAll(compoundRules);
        for (int i = 0; i < compoundRules.size(); i++)
        {
            Rule r = (Rule) compoundRules.get(i);
            if (r != null)
            {
                JMenuItem ruleMI = new JMenuItem(r.name);
                ruleMI.addActionListener(new RuleActionListener(r));
                ruleMenuCompound.add(ruleMI);
                ruleMIMap.put(r, ruleMI);
            }
            else
            {
                ruleMenuCompound.addSeparator();
            }
        }
        rules.addAll(logicRules);
        for (int i = 0; i < logicRules.size(); i++)
        {
            Rule r = (Rule) logicRules.get(i);
            if (r != null)
            {
                JMenuItem ruleMI = new JMenuItem(r.name);
                ruleMI.addActionListener(new RuleActionListener(r));
                ruleMenuLogic.add(ruleMI);
                ruleMIMap.put(r, ruleMI);
            }
            else
            {
                ruleMenuLogic.addSeparator();
            }
        }
        rules.addAll(derivedRules);
        for (int i = 0; i < derivedRules.size(); i++)
        {
            Rule r = (Rule) derivedRules.get(i);
            if (r != null)
            {
                JMenuItem ruleMI = new JMenuItem(r.name);
                ruleMI.addActionListener(new RuleActionListener(r));
                ruleMenuDerived.add(ruleMI);
                ruleMIMap.put(r, ruleMI);
            }
            else
            {
                ruleMenuDerived.addSeparator();
            }
        }

        menu.add(proofs);
        proofs.add(storeProof);

        storeProof.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Starts a hand-written proof from the current whole diagram; makeMenusRight then
                // disables the editing items because isProving is now true.
                proof = new Proof(diagram);
                ProofManager.showNewProof(proof, true, tryToDrawPictures);
                isProving = true;
                makeMenusRight();
            }
        });

        proofs.add(worseProofWriter);
        worseProofWriter.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The two getChoice calls wait for the user and the proof search may take time, so
                // this runs on its own thread rather than in the menu callback; get(0) takes the
                // first chosen diagram.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        Diagram premis = (Diagram)
                                StaticObjects.cg.getChoice(
                                        StaticObjects.mdf.getBounds(),
                                        "initial diagram?", diagrams,
                                        new Vector(), false, 0).get(0);
                        Diagram conclusion = (Diagram)
                                StaticObjects.cg.getChoice(
                                        StaticObjects.mdf.getBounds(),
                                        "concluding diagram?", diagrams,
                                        new Vector(), false, 0).get(0);
                        try
                        {
                            Proof p = AutoProofWriterWorse.writeProof(premis,
                                    conclusion);
                            ProofManager.showNewProof(p, false,
                                    tryToDrawPictures);
                        }
                        catch (NoProofException npe)
                        {

                            // When no proof exists, the exception's counterexample is shown to the
                            // user instead.
                            JOptionPane.showMessageDialog(StaticObjects.mdf,
                                    "can't be proved:\n" +
                                    npe.getCounterExample());
                        }
                    }
                }).start();
            }
        });

        proofs.add(betterProofWriter);
        betterProofWriter.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                Diagram premis = (Diagram)
                                        StaticObjects.cg.getChoice(
                                                StaticObjects.mdf.getBounds(),
                                                "initial diagram?", diagrams,
                                                new Vector(), false, 0).get(0);
                                Diagram conclusion = (Diagram)
                                        StaticObjects.cg.getChoice(
                                                StaticObjects.mdf.getBounds(),
                                                "concluding diagram?", diagrams,
                                                new Vector(), false, 0).get(0);
                                try
                                {
                                    Proof p =
                                            AutoProofWriterBetter.
                                            writeProof(premis, conclusion);
                                    ProofManager.showNewProof(p, false,
                                            tryToDrawPictures);
                                }
                                catch (NoProofException npe)
                                {

                                    JOptionPane.showMessageDialog(
                                            StaticObjects.mdf,
                                            "can't be proved:\n" +
                                            npe.getCounterExample());
                                }
                            }
                        }).start();
                    }
                });

        proofs.add(shortenedProofWriter);
        shortenedProofWriter.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                Diagram premis =
                                        (Diagram) StaticObjects.cg.getChoice(
                                    StaticObjects.mdf.getBounds(),
                                    "initial diagram?",
                                    diagrams, new Vector(), false, 0)
                                    .get(0);
                                Diagram conclusion =
                                        (Diagram) StaticObjects.cg.getChoice(
                                    StaticObjects.mdf.getBounds(),
                                    "concluding diagram?", diagrams, new
                                    Vector(), false, 0).get(0);
                                try
                                {
                                    Proof p =
                                            AutoProofWriterShortened.writeProof(
                                                    premis,
                                                    conclusion);
                                    ProofManager.showNewProof(p, false,
                                            tryToDrawPictures);
                                }
                                catch (NoProofException npe)
                                {

                                    JOptionPane.showMessageDialog(
                                            StaticObjects.mdf,
                                            "can't be proved:\n" +
                                            npe.getCounterExample());
                                }
                            }
                        }).start();
                    }
                });

        proofs.add(shortenedProofWriterWithNot);
        shortenedProofWriterWithNot
                .addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        Diagram premis =
                                (Diagram) StaticObjects.cg.getChoice(
                                        StaticObjects.mdf.getBounds(),
                                        "initial diagram?", diagrams,
                                        new Vector(), false, 0).get(0);
                        Diagram conclusion =
                                (Diagram) StaticObjects.cg.getChoice(
                                        StaticObjects.mdf.getBounds(),
                                        "concluding diagram?",
                                        diagrams, new Vector(),
                                        false, 0).get(0);
                        try
                        {
                            Proof p = AutoProofWriterShortenedWithNegation.
                                      writeProof(premis, conclusion);
                            ProofManager.showNewProof(p, false,
                                    tryToDrawPictures);
                        }
                        catch (NoProofException npe)
                        {

                            JOptionPane.showMessageDialog(StaticObjects.mdf,
                                    "can't be proved:\n" +
                                    npe.getCounterExample());
                        }
                    }
                }).start();
            }
        });

        proofs.add(heuristicUnitaryRules);
        // Unitary heuristic rules are added to rules, so makeMenusRight enables and disables their
        // items through ruleMIUHMap.
        Vector hur = HeuristicProofWriter.unitaryHRules;
        rules.addAll(hur);
        for (int i = 0; i < hur.size(); i++)
        {
            Rule r = (Rule) hur.get(i);
            JMenuItem ruleMI = new JMenuItem(r.name);
            ruleMI.addActionListener(new RuleActionListener(r));
            heuristicUnitaryRules.add(ruleMI);
            ruleMIUHMap.put(r, ruleMI);
        }

        proofs.add(heuristicCompoundRules);
        // The compound heuristic list is not appended to rules, so makeMenusRight's loop does not
        // reach these items and they keep their initial enabled state.
        hur = HeuristicProofWriter.compoundHRules;
        for (int i = 0; i < hur.size(); i++)
        {
            Rule r = (Rule) hur.get(i);
            JMenuItem ruleMI = new JMenuItem(r.name);
            ruleMI.addActionListener(new RuleActionListener(r));
            heuristicCompoundRules.add(ruleMI);
            ruleMICHMap.put(r, ruleMI);
        }

        proofs.add(heuristicProofWriter);
        heuristicProofWriter.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        // The heuristic-proof parameter window receives the live list of open
                        // diagrams.
                        FontFrame ff = new HeuristicParameterWindow(diagrams);
                        centre(ff, StaticObjects.mdf);
                        ff.show();
                    }
                }).start();
            }
        });

        menu.add(displayMenu);
        displayMenu.add(changeFonts);
        changeFonts.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                changeFonts();
            }
        });

        displayMenu.add(switchViewType);
        switchViewType.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Affects only diagrams and proofs shown after the toggle.
                tryToDrawPictures = !tryToDrawPictures;
            }
        });


        // Preferred size is set before pack so the window has room for the empty panel.
        diagramPanel.setPreferredSize(new Dimension(150, 300));

        // With no diagram open yet, this takes the early branch and disables most menus.
        makeMenusRight();

        pack();

        Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();//Work out screen size.
        // Centres the window on screen; a 1920x1080 screen and a 400x300 frame give x = 960 - 200
        // = 760 and y = 540 - 150 = 390.
        setBounds
                (new Rectangle((int) (screenSize.getWidth() / 2 -
                getWidth() / 2),
                (int) (screenSize.getHeight() / 2 - getHeight() / 2),
                getWidth(), getHeight()));//Set the bounds and position.

    }


    public void drawPictures(boolean toDrawPictures)
    {
        tryToDrawPictures = toDrawPictures;
    }


    //Exit the program when the user confirms.
    final void exitForm(WindowEvent evt)
    {
        // showConfirmDialog returns 0 (OK_OPTION) only for OK; cancelling or closing the dialog
        // leaves the program running.
        if (JOptionPane.showConfirmDialog(MainDiagramFrame.this, "quit?",
                "really quit?", JOptionPane.OK_CANCEL_OPTION) == 0)
        {
            System.exit(0);
        }
    }




    /**
     * for use when choosing among current diagrams returns
     * list of names of open diagrams
     */
    public Vector getOpenDiagramNames()
    {
        // Names are returned in the same order as diagrams.
        Vector result = new Vector();

        for (int i = 0; i < diagrams.size(); i++)
        {
            result.add(((Diagram) diagrams.get(i)).getName());
        }

        return result;
    }


    /**
     * There is an existing diagram
     * now extract a copy of the part
     */
    private void extractCopy()
    {
        // The copy is renamed against the names of all open diagrams before being shown as a new
        // diagram.
        Diagram newD = partDiagram.getClone();

        newD.renameOutside(getOpenDiagramNames());

        showNewDiagram(newD);
    }


    /**
     * applies a rule to the current diagram as described by the
     * application spec and shows the result
     */
    public void doRule(Rule r, RuleApplicationSpec ras)
    {
        // The rule is applied to the whole diagram, with ras identifying the part, and the result
        // replaces the current view.
        System.out
                .println("do rule " + r + " to " + ras.d + " in whole " +
                         diagram);
        // Kept because showNewDiagram reassigns diagram to the result.
        Diagram oldDiagram = diagram;
        Diagram newDiagram = r.applyRuleToPart(diagram, ras);
        showNewDiagram(newDiagram);
        if (isProving)
        {
            Diagram endOfProof = proof.getLastDiagram();
            // A step is recorded only if the proof still ends at the diagram the rule was applied
            // to; rules applied while another diagram is shown are not added.
            if (endOfProof.equals(oldDiagram))
            {
                proof.addStepAtEnd(r, ras, diagram);
            }
        }
    }


    /**
     * called when a person wants to stop writing a proof
     */
    public void stopWritingProof(Proof p)
    {
        // The proof is compared by identity, so ending some other proof window does not end
        // hand-proof mode.
        if (p == proof)
        {
            isProving = false;
            makeMenusRight();
        }
    }


    /**
     * open a file containing a diagram
     */
    private void openDiagram()
    {
        // A null result ends the method with nothing opened; this local list shadows the field
        // diagrams.
        Vector diagrams = DiagramFileUser.loadFromFile(this);

        if (diagrams == null)
        {
            return;
        }

        for (int i = 0; i < diagrams.size(); i++)
        {
            Diagram diagram = (Diagram) diagrams.get(i);

            if (diagram == null)
            {
                // A null entry, or declining to replace a diagram, stops the loop; diagrams
                // already shown by earlier iterations stay open.
                return;
            }

            if (existsDiagramCalled(diagram.getName()))
            {
                Object[] options = new Object[]
                {
                        "close existing and open new", "cancel"};

                // options[1] ("cancel") is the default button; only the first button returns
                // YES_OPTION, and closing the dialog also leads to return.
                int result = JOptionPane
                        .showOptionDialog(StaticObjects.mdf,
                                          "'" + diagram.getName() +
                                          "' already open," +
                                          "\nclose existing diagram?",
                                          "name in use", JOptionPane.YES_NO_OPTION,
                                          JOptionPane.QUESTION_MESSAGE, null,
                                          options, options[1]);
                if (result != JOptionPane.YES_OPTION)
                {
                    return;
                }
                // replace the open one with the new one
                closeDiagram(diagram.getName());
            }

            showNewDiagram(diagram);
        }
    }


    /**
     * a new diagram has been created or loaded
     * and we should show the user this
     * set all the pointers etc to point to this one as if it were new
     */
    public void showNewDiagram(Diagram diag)
    {
        System.out.println("showing new " + diag);

        // The diagram stored and shown is diag.getClone(), not the caller's object.
        Diagram d = diag.getClone();

        // rename if name already present
        while (existsDiagramCalled(d.getName()))
        {
            d.setName(Utilities.makeNameLike(d.getName()));
        }

        d.renameOutside(new Vector());

        // diagrams, diagramMenuItems, showerTrees (below) and panelsHT all gain an entry here,
        // which keeps diagrams and showerTrees index-aligned for getShowerTreeFor.
        diagrams.add(d);
        JMenuItem jmi = new JMenuItem(d.getName());
        jmi.addActionListener(new ShowDiagListener());
        currentDiagsMenu.add(jmi);
        diagramMenuItems.add(jmi);
        diagram = d;
        partDiagram = d; // no need to choose which part for the first

        sayName();


        // Each diagram gets its own panel, kept in panelsHT so refreshOldDiagram can put it back;
        // clearing the content pane means only one diagram is visible at a time.
        diagramPanel = new FontPanel();
        getContentPane().removeAll();
        getContentPane().add(diagramPanel, java.awt.BorderLayout.CENTER);
        panelsHT.put(d, diagramPanel);

        DiagramShowerTree shower =
                new DiagramShowerTree(diagramPanel, d, true,
                tryToDrawPictures, 300);
        showerTrees.add(shower);

        dstree = shower;

        makeMenusRight();

        validate();
        repaint();
    }


    /**
     * Returns the view to an already open diagram by restoring its stored tree and panel; diagram
     * must be in panelsHT.
     */
    public void refreshOldDiagram()
    {
        dstree = getShowerTreeFor(diagram);

        diagramPanel = (FontPanel) panelsHT.get(diagram);
        getContentPane().removeAll();
        getContentPane().add(diagramPanel, java.awt.BorderLayout.CENTER);

        // pack resizes the window to the restored panel, where showNewDiagram only calls validate.
        pack();

        makeMenusRight();

        repaint();
    }


    /**
     * Finds the diagram by identity and returns the tree at the same index, relying on diagrams
     * and showerTrees staying aligned; gives null if the diagram is not open.
     */
    private DiagramShowerTree getShowerTreeFor(Diagram d)
    {
        for (int i = 0; i < diagrams.size(); i++)
        {
            if (diagrams.get(i) == d)
            {
                return (DiagramShowerTree) showerTrees.get(i);
            }
        }

        return null;
    }


    /**
     * assume edits will have an effect and
     * all related stuff has been updated
     * warn all associated proofs to update
     * and refresh all proofs associated with diagram
     */
    public void refreshAfterEdit()
    {
        // Redraws the edited part, tells any proof observers about the change, and recomputes the
        // menus, since an edit can change spider count or which rules apply.
        dstree.refreshDiagramAfterEdit(partDiagram);

        // tell the observers of the proof
        if (proof != null)
        {
            proof.tellObservers();
        }

        makeMenusRight();
        repaint();        
    }


    /**
     * a named diagram (part of current diagram) has been
     * selected as the current part
     */
    public void selectPart(String name)
    {
        // findPartCalled returns a two-element vector of [parent, part].
        Vector parentAndPart = diagram.findPartCalled(name);
        parentOfPart = (Diagram) parentAndPart.get(0);
        partDiagram = (Diagram) parentAndPart.get(1); // assume recursively unique
        // names

        sayName();

        makeMenusRight();
        repaint();
    }


    /** goes through menus and items and works out what
     * to leave on and what to turn off
     */
    private void makeMenusRight()
    {
        // With no diagram, only the top-level menus are disabled and the method returns before
        // touching rule items.
        if (diagram == null)
        {
            editMenu.setEnabled(false);
            closeDiagram.setEnabled(false);
            storeProof.setEnabled(false);
            ruleMenu.setEnabled(false);
            saveAsDiagram.setEnabled(false);
            proofs.setEnabled(false);
            return;
        }
        editMenu.setEnabled(true);
        closeDiagram.setEnabled(true);
        storeProof.setEnabled(true);
        ruleMenu.setEnabled(true);
        saveAsDiagram.setEnabled(true);
        proofs.setEnabled(true);


        // Shading, zone and spider edits are offered only on a unitary part, and removing a spider
        // only when it has at least one spider.
        if (partDiagram instanceof UnitaryDiagram)
        {
            changeShading.setEnabled(true);
            changeZones.setEnabled(true);
            addSpiderMI.setEnabled(true);

            UnitaryDiagram ud = (UnitaryDiagram) partDiagram;
            if (ud.getSpiders().size() > 0)
            {
                removeSpiderMI.setEnabled(true);
            }
            else
            {
                removeSpiderMI.setEnabled(false);
            }
        }
        else
        {
            changeShading.setEnabled(false);
            changeZones.setEnabled(false);
            addSpiderMI.setEnabled(false);
            removeSpiderMI.setEnabled(false);
        }

        // Proof mode overrides the settings above, turning all editing off.
        if (isProving)
        {
            changeShading.setEnabled(false);
            changeZones.setEnabled(false);
            addSpiderMI.setEnabled(false);
            removeSpiderMI.setEnabled(false);
            storeProof.setEnabled(false);
        }
        else
        {
            storeProof.setEnabled(true);
        }

        // Each rule's items are enabled only if the rule can apply to partDiagram and is not
        // blocked by the negation check; a rule may sit in any of the three item maps.
        for (int i = 0; i < rules.size(); i++)
        {
            Rule r = (Rule) rules.get(i);
            if (r == null)
            {
                //do nothing
            }
            else if (r.canApplyTo(partDiagram))
            {
                if ((!r.isInvertible()) &&
                    diagram.containsNegationOf(partDiagram))
                {
                    JMenuItem mi = (JMenuItem) ruleMIMap.get(r);
                    if (mi != null)
                    {
                        mi.setEnabled(false);
                    }
                    mi = (JMenuItem) ruleMIUHMap.get(r);
                    if (mi != null)
                    {
                        mi.setEnabled(false);
                    }
                    mi = (JMenuItem) ruleMICHMap.get(r);
                    if (mi != null)
                    {
                        mi.setEnabled(false);
                    }
                    // prevent the application of non-invertible rules
                    // to things which have a negation in the same
                    // diagram
                    continue;
                }

                JMenuItem mi = (JMenuItem) ruleMIMap.get(r);
                if (mi != null)
                {
                    mi.setEnabled(true);
                }
                mi = (JMenuItem) ruleMIUHMap.get(r);
                if (mi != null)
                {
                    mi.setEnabled(true);
                }
                mi = (JMenuItem) ruleMICHMap.get(r);
                if (mi != null)
                {
                    mi.setEnabled(true);
                }
            }
            else
            {
                JMenuItem mi = (JMenuItem) ruleMIMap.get(r);
                if (mi != null)
                {
                    mi.setEnabled(false);
                }
                mi = (JMenuItem) ruleMIUHMap.get(r);
                if (mi != null)
                {
                    mi.setEnabled(false);
                }
                mi = (JMenuItem) ruleMICHMap.get(r);
                if (mi != null)
                {
                    mi.setEnabled(false);
                }
            }
        }


    }


    /**
     * Only reachable while a diagram is open, since the close item is disabled otherwise.
     */
    private void closeCurrentDiagram()
    {
        closeDiagram(diagram.getName());
    }


    /**
     * named diagram has been closed maybe turn off menus
     * and show some other diagram if still there is one
     */
    public void closeDiagram(String name)
    {
        // Removes the matching diagram's tree, list entry and panel; getShowerTreeFor must run
        // before diagrams.remove because it finds the tree by the diagram's index.
        for (int i = 0; i < diagrams.size(); i++)
        {
            Diagram d = (Diagram) diagrams.get(i);
            if (d.getName().equals(name))
            {
                DiagramShowerTree s = getShowerTreeFor(d);
                showerTrees.remove(s);
                diagrams.remove(d);
                panelsHT.remove(d);
            }
        }

        // With diagram null, the makeMenusRight call below takes its early branch.
        diagram = null;
        dstree = null;
        for (int i = 0; i < diagramMenuItems.size(); i++)
        {
            JMenuItem jmi = (JMenuItem) diagramMenuItems.get(i);
            if (jmi.getText().equals(name))
            {
                diagramMenuItems.remove(jmi);
                currentDiagsMenu.remove(jmi);
                break;
            }
        }
        editMenu.setEnabled(false);
        saveAsDiagram.setEnabled(false);
        closeDiagram.setEnabled(false);
        storeProof.setEnabled(false);
        makeMenusRight();
        // doClick fires ShowDiagListener for the first remaining diagram, which makes it current
        // and restores the menus; otherwise an empty message is shown.
        if (diagramMenuItems.size() > 0)
        {
            ((JMenuItem) diagramMenuItems.get(0)).doClick();
        }
        else
        {
            showNoDiagram();
        }
    }


    /** show a diagramless label */
    private void showNoDiagram()
    {
        // diagramPanel still refers to the closed diagram's panel, which remains in the content
        // pane, so its contents are swapped for a label.
        diagramPanel.removeAll();
        diagramPanel.add(new JLabel("no diagram open"));
        diagramPanel.revalidate();
    }


    /**
     * listener for showing a particular diagram from a
     * menu containing available diagrams
     */
    public class ShowDiagListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The menu item's label is the diagram name; the first open diagram with that name
            // becomes current, with the whole diagram as the part.
            String diagName = ((JMenuItem) e.getSource()).getText();
            for (int i = 0; i < diagrams.size(); i++)
            {
                Diagram d = (Diagram) diagrams.get(i);

                if (d.getName().equals(diagName))
                {
                    diagram = d;
                    partDiagram = d;
                    sayName();
                    refreshOldDiagram();
                    return;
                }
            }
        }
    }


    /**
     * listener for editing shading
     */
    public class ShadingListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    // Relies on the part being unitary, which makeMenusRight ensures by enabling
                    // this item only then; the current shading is offered as the preselection and
                    // the choice replaces it.
                    UnitaryDiagram ud = (UnitaryDiagram) partDiagram;

                    // draw unshaded and shaded zones and (cloned) old shaded zones
                    // get user choice
                    Vector newShading = StaticObjects.cg.getChoice(
                            StaticObjects.mdf.getBounds(),
                            "shaded zones?",
                            ud.getCloneOfZoneSet(),
                            ud.getCloneOfShadedZones(), true, 2);

                    // massage information
                    ud.setShadedZones(newShading);

                    refreshAfterEdit();
                }

            }).start();
        }
    }


    /**
     * listener for editing zones
     */
    public class ZoneListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    // Offers every zone of the contour set except the zone inside no contour,
                    // which is added back after the choice.
                    UnitaryDiagram ud = (UnitaryDiagram) partDiagram;

                    Vector contourSet = ud.getCloneOfContourSet();

                    Vector zones = UnitaryDiagram.allPossibleZones(contourSet);
                    zones.remove(Zone.getZone(new Vector(), contourSet));

                    // draw only present zones and unselected zones (sep cols)
                    // plus OS zone
                    // get user choice
                    Vector newZoneSet = StaticObjects.cg.getChoice(
                            StaticObjects.mdf.getBounds(),
                            "zones?",
                            zones,
                            ud.getCloneOfZoneSet(), false, 2);

                    // massage information
                    newZoneSet.add(Zone.getZone(new Vector(), contourSet));

                    // check if there are any zones for some contour
                    Vector contoursWithAZoneInside = new Vector();
                    for (int i = 0; i < newZoneSet.size(); i++)
                    {
                        contoursWithAZoneInside
                                .addAll(((Zone) newZoneSet.get(i))
                                        .getContainingContours());
                    }
                    // Each contour must lie around at least one chosen zone; for contours A and B
                    // with only zone A chosen, the collected set is {A}, so the edit is rejected.
                    if (!contoursWithAZoneInside.containsAll(contourSet))
                    {
                        JOptionPane.showMessageDialog(StaticObjects.mdf,
                                "insufficient zones for contours");
                        return;
                    }

                    ud.setNewZoneSet(newZoneSet);

                    refreshAfterEdit();
                }
            }).start();
        }
    }


    /**
     * listener for adding a spider
     */
    public class AddSpiderListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    // The new spider's habitat is the set of zones chosen from the part's zones.
                    Vector zoneSet =
                            ((UnitaryDiagram) partDiagram).getCloneOfZoneSet();

                    // draw only present zones and unselected zones
                    // get user choice
                    Vector habitat = StaticObjects.cg.getChoice(
                            StaticObjects.mdf.getBounds(),
                            "habitat?",
                            zoneSet,
                            new Vector(), false, 2);

                    ((UnitaryDiagram) partDiagram).addSpider(habitat);

                    refreshAfterEdit();
                }
            }).start();
        }
    }


    /**
     * listener when deleting a spider
     */
    public class RemoveSpiderListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    // The item is enabled only when the part has at least one spider; the first
                    // chosen spider is removed.
                    Vector spiders = ((UnitaryDiagram) partDiagram).getSpiders();

                    // get user choice
                    Spider s = (Spider) StaticObjects.cg.getChoice(
                            StaticObjects.mdf.getBounds(),
                            "spider?",
                            spiders,
                            new Vector(), false, 0).get(0);

                    ((UnitaryDiagram) partDiagram).removeSpider(s);

                    refreshAfterEdit();
                }
            }).start();
        }
    }


    /**
     * listener for edit name listener when editing the name of a diagram
     */
    public class EditNameActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // A null result means the dialog was cancelled.
            String s = JOptionPane.showInputDialog(StaticObjects.mdf,
                    "type in new name", "rename " + partDiagram.getName(),
                    JOptionPane.PLAIN_MESSAGE);

            if (s == null)
            {
                return;
            }

            // A name is refused if any other diagram inside the current whole already uses it, or
            // if any open top-level diagram has it.
            Vector bannedNames = diagram.getAllNames();
            boolean nameIsBanned = false;
            for (int i = 0; i < bannedNames.size(); i++)
            {
                String bannedName = (String) bannedNames.get(i);
                if (bannedName.equals(s) &&
                    (!bannedName.equals(partDiagram.getName())))
                {
                    nameIsBanned = true;
                    break;
                }
            }

            if (existsDiagramCalled(s) || nameIsBanned)
            {
                JOptionPane.
                        showMessageDialog(StaticObjects.mdf,
                                          "'" + s + "' already in use",
                                          "name in use",
                                          JOptionPane.ERROR_MESSAGE);
                return;
            }
            // good name
            if (partDiagram == diagram)
            {
                // make menu item agree
                for (int i = 0; i < diagramMenuItems.size(); i++)
                {
                    // When the part is the whole diagram, its menu item is relabelled so that name
                    // lookups by label keep working.
                    JMenuItem jmi = (JMenuItem) diagramMenuItems.get(i);
                    if (jmi.getText().equals(partDiagram.getName()))
                    {
                        jmi.setText(s);
                        break;
                    }
                }
            }

            System.out.println("setting new name OK");
            // This runs after the menu loop because that loop matches on the old name.
            partDiagram.setName(s);
            sayName();
            System.out.println("about to refresh");
            refreshAfterEdit();
            System.out.println("done refresh");
        }
    }


    /**
     * centre one frame on another
     */
    public void centre(FontFrame toBeCentred, FontFrame toCentreUpon)
    {
        // Places toBeCentred over the centre of toCentreUpon, shifting it only when it would spill
        // off the top or left; a centre x of 200 with half-width 300 becomes 300, giving x = 0.
        Rectangle r = toCentreUpon.getBounds();
        int centrex = (int) r.getCenterX();
        int centrey = (int) r.getCenterY();
        int halfwidth = (int) (toBeCentred.getWidth() / 2);
        int halfheight = (int) (toBeCentred.getHeight() / 2);
        // check if off the screen top left?
        if (centrex - halfwidth < 0)
        {
            centrex = halfwidth;
        }
        if (centrey - halfheight < 0)
        {
            centrey = halfheight;
        }
        toBeCentred.setBounds
                (centrex - halfwidth, centrey - halfheight,
                halfwidth * 2, halfheight * 2);
    }


    /** utility method: given the name of a diagram (supposedly in diagrams)
     * does it exist?
     */
    public boolean existsDiagramCalled(String name)
    {
        // Checks only top-level open diagrams, by exact name match.
        for (int i = 0; i < diagrams.size(); i++)
        {
            Diagram d = (Diagram) diagrams.get(i);
            if (d.getName().equals(name))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * One per rule menu item, so each item triggers applyRule with its own rule.
     */
    class RuleActionListener implements ActionListener
    {
        Rule r;

        RuleActionListener(Rule r)
        {
            this.r = r;
        }


        public void actionPerformed(ActionEvent e)
        {
            applyRule(r);
        }
    }


    /**
     * applies a rule, which has been selected from a menu
     * to
     * partdiagram
     */
    private void applyRule(final Rule r)
    {
        // try each kind of rule in turn
        try
        {
            // Each branch casts r to one kind of rule and skips on ClassCastException; a rule of
            // more than one kind runs through every branch it matches.
            RuleNoSpec rns = (RuleNoSpec) r;
            doRule(rns, new RuleAppliesToJustADiagram(partDiagram));
        }
        catch (ClassCastException e1)
        {
        }

        try
        {
            final RuleWithChoice rwc = (RuleWithChoice) r;
            new Thread(new Runnable()
            {
                public void run()
                {
                    // The user picks one of the rule's possible applications; a null result skips
                    // the rule.
                    Vector choices = StaticObjects.cg
                            .getChoice(StaticObjects.mdf.getBounds(),
                                       "apply rule how?",
                                       rwc.getApplicationPossibilities(
                                               partDiagram),
                                       new Vector(), false, 0);

                    if (choices != null)
                    {
                        RuleApplicationSpec ras =
                                (RuleApplicationSpec) choices.get(0);
                        doRule(rwc, ras);
                    }
                }
            }).start();
        }
        catch (ClassCastException e1)
        {
        }

        try
        {
            final RuleNeedsInput rni = (RuleNeedsInput) r;
            // The String case asks for a new contour name, which must be a single character not
            // already used by the part's contours.
            if (rni.getInputType() == Class.forName("java.lang.String"))
            {
                // input for rule is some kind of string
                // assume Add contour rule for the moment
                UnitaryDiagram ud = (UnitaryDiagram) partDiagram;
                String nameTyped =
                        JOptionPane.showInputDialog(StaticObjects.mdf,
                        "new contour name (not " +
                        ud.getCloneOfContourSet() + ")",
                        "type new contour name");
                if (nameTyped == null ||
                    nameTyped.length() > 1)
                {
                    JOptionPane.showMessageDialog(StaticObjects.mdf,
                            "contour names must be single letters",
                            "single letter only please",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // check that it isn't in the list
                for (int i = 0; i < ud.getCloneOfContourSet().size(); i++)
                {
                    // Duplicates are found by comparing each contour's toString with the typed
                    // text.
                    if (((Contour) ud.getCloneOfContourSet().get(i)).toString()
                        .equals(nameTyped))
                    {
                        JOptionPane.showMessageDialog(StaticObjects.mdf,
                                "contour name already present",
                                "can't duplicate contour names",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // input is good
                RuleApplicationSpec ras = new RuleAppliesWithString(
                        partDiagram, nameTyped);
                // now we can apply it
                doRule(rni, ras);
                return;
            }

            // The Diagram case asks on a new thread for a second open diagram, then applies the
            // rule to the part and that diagram.
            if (rni.getInputType() ==
                Class.forName(
                    "rwd.abstractsyntax.spiderdiagram.Diagram"))
            {
                // need a second diagram
                final Vector finalDiagrams = diagrams;
                final Rule finalRni = rni;
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        Diagram otherd =
                                (Diagram) StaticObjects.cg.getChoice(
                                        StaticObjects.mdf.getBounds(),
                                        "diagram?", finalDiagrams, new Vector(),
                                        false, 0).get(0);

                        RuleApplicationSpec ras =
                                new RuleAppliesToDiagramAndDiagram(
                                        partDiagram, otherd);

                        doRule(finalRni, ras);
                    }
                }).start();
            }

        }
        catch (ClassCastException e1)
        {
        }
        catch (ClassNotFoundException e1)
        {
        } // should not happen


    }


    /**
     * finds out from the user what kind of new diagram we want
     * then creates GUI etc. for this
     * then shows it
     */
    private void newDiagramRequested()
    {
        // A cancelled dialog returns null and matches none of the branches below.
        Object[] possibleValues =
                {"Unitary", "Compound", "Not", "False"};
        String selectedValue =
                (String) JOptionPane
                .showInputDialog(null, "What kind of new diagram?",
                "Input", JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                possibleValues[0]);
        if (selectedValue != null && selectedValue.equals("False"))
        {
            showNewDiagram(new FalseDiagram("false"));
        }
        else if (selectedValue != null && selectedValue.equals("Not"))
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    Vector chosenDiagrams =
                            StaticObjects.cg.getChoice(
                                    StaticObjects.mdf.getBounds(),
                                    "Negation of which diagram?", diagrams,
                                    new Vector(), false, 0);
                    // The new negation takes the whole chosen vector, and its name comes from the
                    // first choice, so "A" gives "not_A".
                    Diagram choice = (Diagram) chosenDiagrams.get(0);
                    showNewDiagram(new NotCompoundDiagram(chosenDiagrams,
                            "not_" + choice.getName()));
                }
            }).start();
        }
        else if (selectedValue != null && selectedValue.equals("Unitary"))
        {
            // type in contours
            String contourWord =
                    JOptionPane.showInputDialog(StaticObjects.mdf,
                    "type in contour names");
            if (contourWord == null)
            {
                return; // do nothing
            }
            final Vector contours = new Vector();
            // Each character typed becomes one contour, so "AB" gives contours A and B.
            for (int i = 0; i < contourWord.length(); i++)
            {
                contours.add(Contour.getContour(contourWord.substring(i, i + 1)));
            }

            // get user choice
            new Thread(new Runnable()
            {
                public void run()
                {
                    Vector possibleZones =
                            UnitaryDiagram.allPossibleZones(contours);

                    possibleZones.remove(Zone.getZone(new Vector(), contours));

                    Vector zones = StaticObjects.cg.getChoice(
                            StaticObjects.mdf.getBounds(),
                            "zones?", possibleZones, new Vector(),
                            false, 2);

                    // massage information
                    zones.add(Zone.getZone(new Vector(), contours));

                    // check if there are any zones for some contour
                    Vector contoursWithAZoneInside = new Vector();
                    for (int i = 0; i < zones.size(); i++)
                    {
                        contoursWithAZoneInside
                                .addAll(((Zone) zones.get(i))
                                        .getContainingContours());
                    }
                    if (!contoursWithAZoneInside.containsAll(contours))
                    {
                        JOptionPane.showMessageDialog(StaticObjects.mdf,
                                "insufficient zones for contours");
                        return;
                    }
                    //show it
                    showNewDiagram(new UnitaryDiagram(zones,
                                                      contours.toString()));
                }
            }).start();
        }
        else if (selectedValue != null && selectedValue.equals("Compound"))
        {
            // CompoundDiagramMaker builds its own window and later passes the result back through
            // showNewDiagram.
            Thread t = new Thread(new CompoundDiagramMaker(this));
            t.start();
        }
    }


    /**
     * request new font size (number) from user
     * then tells the frames
     */
    private void changeFonts()
    {
        try
        {
            // Cancelling gives null, which Integer.parseInt rejects with NumberFormatException, so
            // cancelling also shows the error message.
            StaticObjects.setFontSize(Integer.parseInt(
                    JOptionPane.showInputDialog(StaticObjects.mdf,
                    "font size")));
        }
        catch (NumberFormatException x)
        {
            JOptionPane.showMessageDialog(StaticObjects.mdf,
                    "not a recognised number");
        }
    }


    public static void main(String[] args)
    {
        // Shows the shared frame held in StaticObjects.mdf, which the dialogs in this class also
        // use as their parent.
        StaticObjects.mdf.show();
    }


    /**
     * The title shows the current part's name, or a default title when no part is set.
     */
    private void sayName()
    {
        if (partDiagram == null)
        {
            setTitle("spider diagram proving tool");
        }
        else
        {
            setTitle("part is " + partDiagram.getName());
        }
    }


    public Diagram getPartDiagram()
    {
        return partDiagram;
    }
}
