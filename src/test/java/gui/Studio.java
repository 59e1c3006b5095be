package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import generator.CityCreator;
import generator.InlandWaterCreator;
import generator.LandDistorter;
import generator.MapGrid;
import generator.SeaSmoothing;
import generator.StdCreator;
import generator.StdRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import map.Map;
import map.MapOperator;
import map.ProgressMonitor;

/**
 * Test helper: joins the program's parts as MapStudio.main does and runs map windows to their end.
 */
public class Studio {

	/** The seven generators in the order MapStudio.main adds them. */
	public static Vector plugins() {
		Vector plugs = new Vector(10, 5);
		plugs.addElement(new StdCreator());
		plugs.addElement(new LandDistorter());
		plugs.addElement(new SeaSmoothing());
		plugs.addElement(new StdRenderer());
		plugs.addElement(new InlandWaterCreator());
		plugs.addElement(new CityCreator());
		plugs.addElement(new MapGrid());
		return plugs;
	}

	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/** Runs the action on the event thread and returns the map window it opened. */
	public static MapWindow opened(Runnable action) {
		List<Window> before = Arrays.asList(Window.getWindows());
		onEdt(action);
		for (Window w : Window.getWindows())
			if (w instanceof MapWindow && !before.contains(w))
				return (MapWindow) w;
		throw new AssertionError("no map window opened");
	}

	/** Waits for the map window's run to end and returns its map. */
	public static Map finish(MapWindow w) {
		try {
			w.thread.join(120000);
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
		assertFalse("run still going", w.thread.isAlive());
		assertEquals(MapWindow.DONE, w.state);
		return w.map;
	}

	/** Runs the operators on the given map in a new map window, as the program runs a map. */
	public static Map run(final Map start, MapOperator... ops) {
		Vector v = new Vector();
		v.addElement(new MapOperator() {
			public Map applyTo(Map src, ProgressMonitor mon) {
				return start;
			}

			public String getDescription() {
				return "Start";
			}
		});
		v.addAll(Arrays.asList(ops));
		MapWindow w = opened(() -> new MapWindow("Map", v).produceMap());
		Map m = finish(w);
		w.dispose();
		return m;
	}

	/** The image's pixels, row by row, as RGB without alpha. */
	public static int[] pixels(Image img, int width, int height) {
		int[] px = new int[width * height];
		try {
			new PixelGrabber(img, 0, 0, width, height, px, 0, width).grabPixels();
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
		for (int i = 0; i < px.length; i++)
			px[i] &= 0xFFFFFF;
		return px;
	}

	/** How many of the pixels have the given colour. */
	public static int count(int[] px, int colour) {
		return (int) Arrays.stream(px).filter(p -> p == colour).count();
	}

	/** All components of the given type under c, in depth-first order. */
	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				found.addAll(find((Container) k, type));
		}
		return found;
	}
}
