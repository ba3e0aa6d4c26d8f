package dalnotia;

import java.awt.Color;

/**
 * Settings of the Euler-diagram drawing tool: window and drawing sizes, face populations, stroke
 * widths, ray handles and colours.
 */
public class Prefs {
	/**
	 * Window size in pixels. The drawing panes below give only a preferred size, so their layout
	 * may differ.
	 */
	public static int appW = 900, appH = 700;	// application window
	public static int drawW = 600, drawH = 600;	// preferred size of the drawing panes
	public static int drawBorder = 10;	// margin around the drawing, in pixels

	public static int numSets = 3;	// default of File > New

	// Populations (face areas): slider range, and the area of a face with none set.
	// popMin <= 0 <= popDefault <= popMax, since an added full zone has population 0.
	public static int popMin = 0, popMax = 100;
	public static double popDefault = 50.0;

	// Stroke widths in pixels
	public static double curveW = 2, rayW = 1, curRayW = 2;

	// Ray handles: offset beyond the ray tip, and the radius that hits it, in pixels
	public static double rayHandleLen = 10, rayHandleZone = 5;

	public static Color curFColor = Color.yellow;	// selected face
	public static Color rayColor = Color.lightGray;
	/**
	 * Wider than rayW (2 against 1) and darker than rayColor, so the dragged ray stands out from
	 * the rest.
	 */
	public static Color curRayColor = Color.gray;	// the ray being dragged

	// Curve c is drawn in C[c % C.length] and named CtoA[c] ('a' is curve 0).
	public static Color[] C = {
		Color.red, Color.blue, Color.green.darker(), Color.magenta, Color.orange, Color.cyan.darker(),
		Color.pink, Color.black
	};
	/**
	 * C has 8 colours, so curve 9 ("j") is drawn in C[9 % 8] = C[1], blue, the same as curve 1.
	 * The names do not repeat and end at 'z', curve 25.
	 */
	public static String[] CtoA = {
		"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
		"n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
	};
}
