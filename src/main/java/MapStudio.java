import generator.CityCreator;
import generator.InlandWaterCreator;
import generator.LandDistorter;
import generator.MapGrid;
import generator.SeaSmoothing;
import generator.StdCreator;
import generator.StdRenderer;

import gui.MainWindow;
import gui.SplashScreen;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;

/** The <code>MapStudio</code> class is the starting point of Map Studio.
 */

public class MapStudio {

	protected static MainWindow mainWind;
	
	protected static Vector plugs;
	
	// methods
	
	/** Entry point of Map Studio. A splash screen is shown on a windowless frame
	 * while the plugins are created and the main window is set up.
	 */
	public static void main(String[] args) {
		// The check compares version strings as text and only prints a warning; startup continues
		// on any JRE.
		String vers = System.getProperty("java.version");
		if (vers.compareTo("1.2") < 0) {
            System.out.println("WARNING: MapStudio was designed to be run with 1.2.0 or higher JRE!");
			}
        // Only the first "-nativelf" argument counts; other arguments are ignored.
        for (int i=0; i<args.length; i++) {
            if (args[i].equals("-nativelf")) {
					try {
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					}
					catch (Exception ex) {
						System.err.println("Look & Feel Eception: " + ex);
						// The program exits with status -1 if the system look and feel cannot be
						// set.
						System.exit(-1);
					}
				break;
            }
		}
		// This frame is never shown; it only owns the splash screen.
		JFrame frame = new JFrame();
		SplashScreen splash = new SplashScreen(frame,false);
		splash.setVisible(true);
		
		// plugins
        plugs = new Vector(10, 5);
		// basic generators and operators
        plugs.addElement(new StdCreator());
        plugs.addElement(new LandDistorter());
        plugs.addElement(new SeaSmoothing());
        plugs.addElement(new StdRenderer());
        // decorators
        plugs.addElement(new InlandWaterCreator());
        plugs.addElement(new CityCreator());
        plugs.addElement(new MapGrid());
        
		// Plugins are passed to the main window in the order they were added, generators first and
		// decorators last.
		mainWind = new MainWindow(plugs);
		// The splash is closed only after the main window has been built.
		splash.done();
		splash = null;
		mainWind.setVisible(true);
	}
}
