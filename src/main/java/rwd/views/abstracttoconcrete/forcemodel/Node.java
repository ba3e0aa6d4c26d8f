package rwd.views.abstracttoconcrete.forcemodel;

import java.io.Serializable;

/**
 * A node of the force model: a position, the force gathered on it in the current step, and the
 * object it stands for (a spider foot), or the label of the zone it stands for (its contours'
 * characters, e.g. "ab").
 */
public class Node implements Serializable {

	private String _label;
	/**
	 * Position starts at the origin until a Layout sets it.
	 */
	private double _x;
	private double _y;
	private double _fx; // force along x, summed over one step
	/**
	 * Force along y, summed over one step like _fx.
	 */
	private double _fy;
	/**
	 * Null unless set; the nodes Graph builds from zones carry only a label.
	 */
	private Object _object;

	public Node() {
		this("");
	}

	public Node(String label) {
		_label = label;
	}

	public String getLabel() {
		return _label;
	}

	public double getX() {
		return _x;
	}

	public void setX(double x) {
		_x = x;
	}

	public double getY() {
		return _y;
	}

	public void setY(double y) {
		_y = y;
	}

	public double getFX() {
		return _fx;
	}

	public void setFX(double fx) {
		_fx = fx;
	}

	public double getFY() {
		return _fy;
	}

	public void setFY(double fy) {
		_fy = fy;
	}

	public Object getObject() {
		return _object;
	}

	public void setObject(Object object) {
		_object = object;
	}
}
