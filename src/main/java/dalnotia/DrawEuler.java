/*
 * Entry point that shows a decorated EulerFrame sized to Prefs.appW by Prefs.appH.
 */
package dalnotia;

import javax.swing.JFrame;

public class DrawEuler {
	
	public static void main(String[] args) {
		JFrame.setDefaultLookAndFeelDecorated(true);
		EulerFrame fr = new EulerFrame();
		fr.setSize(Prefs.appW, Prefs.appH);	
		fr.show();
	}
}
