package dalnotia.graph;

public interface ROEmbedding extends ROGraph {
	public final static int DIR_CW = 0;
	public final static int DIR_CCW = 1;
	public final static int SIDE_L = 0;
	public final static int SIDE_R = 1;

	// edges around v
	public EdgeIter getE(int v, int dir, int side);
	// edges around v, starting from e
	public EdgeIter getE(int v, int e, int dir, int side);

	// edges of the face beside e
	public EdgeIter getF(int e, int dir, int side);
}
