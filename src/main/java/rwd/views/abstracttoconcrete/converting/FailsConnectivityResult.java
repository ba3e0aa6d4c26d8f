package rwd.views.abstracttoconcrete.converting;

/**
 * The dual graph of the diagram fails the connectivity conditions; the fix names the zones to
 * add, e.g. "add[n([a],[b])]".
 */
public class FailsConnectivityResult implements Result {
	
	private String fix;
	
	public FailsConnectivityResult(String fix) {
		// The fix is kept as given and only shown by toString.
		this.fix = fix;
	}
	
	public String toString() {
		return "fails connectivity: " + fix;
	}
}
