package rwd.ocl.constraintdiagram;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.fopl.ast.Expression;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 *
 * Converts constraint diagrams to OCL
 *
 */
public class ConstraintDiagram2Ocl {

    /**
     * The diagram held here is used only by getDependenceGraph; the translation methods read the
     * diagram passed to them instead.
     */
    public ConstraintDiagram2Ocl(ConcreteUnitaryDiagram cud, ILog log) {
        super();
        this.log = log;
        this.cud = cud;
    }

    /**
     * Takes a configuration input string (readingtree) and translates it to FOPL expression
     *
     * @param inputString
     * @return String a FOPL expression
     */
    public String getFOPL(String inputString, ConcreteUnitaryDiagram cud) {
        // A new ReadingTree is parsed on every call, so no state is kept between translations.
        ReadingTree tree = new ReadingTree(inputString, log);
        return tree.readFOPL(cud);
    }

    /**
     * Takes a configuration input string (readingtree) and translates it to OCL expression
     *
     * @param readingTree
     * @return String an OCL expression
     */
    public String getOCL(String readingTree, ConcreteUnitaryDiagram cud) {
        ReadingTree tree = new ReadingTree(readingTree, log);
        String rest = tree.readOCL(cud);
        return rest;
    }

    /**
     * Reads the diagram with an empty reading tree and returns its FOPL form.
     *
     * @param cud
     */
    public String getPTCinFOPL(ConcreteUnitaryDiagram cud) {
        // An empty reading tree "()" is used, so the result depends only on the diagram.
        ReadingTree tree = new ReadingTree("()", log);
        String rest = tree.getPTCinFOPL(cud);
        return rest;

    }

    /**
     * This turns user input into an Abstract Syntax Tree.
     *
     * @param inputString       Configuration input string (a readingtree)
     * @param cud               Diagram over which the AST is built
     * @return Expression       An implementation of the FOPL Abstract Syntax Tree
     */
    public Expression getAST(String inputString, ConcreteUnitaryDiagram cud) {
        ReadingTree tree = new ReadingTree(inputString, log);
        return tree.readAST(cud);
    }

    /**
     * Spawns a Dependence Graph object based on internal diagram
     *
     * @return DependenceGraph  dependencegraph
     */
    public DependenceGraph getDependenceGraph() {
        DependenceGraph graph = new DependenceGraph(cud);
        return graph;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Sets the debug flag.
     * @param b
     */
    public void setDebug(boolean b) {
        debug = b;
    }

    protected boolean debug = false;

    // diagram
    protected ConcreteUnitaryDiagram cud;

    protected ILog log;

}
