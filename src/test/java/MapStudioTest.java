/*
 * Tests the whole program as MapStudio.main starts it: the splash followed by the main window,
 * Create Map opening a map window, the toolbar and Options menu showing the option frames, and
 * About bringing the splash back. The tests share one program instance set up once in start(), so
 * all of them read the same main window and option frames through static state. Every window that
 * opens is recorded by an AWT listener, and the frames that main creates are found by comparing
 * the frame lists before and after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import generator.MapGrid;
import gui.MainWindow;
import gui.MapWindow;
import gui.SplashScreen;
import gui.Studio;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import map.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, Create Map, option windows and About, on the program as MapStudio.main starts it. */
public class MapStudioTest {
	/**
	 * Titles of the option frames, in the same order as the first six toolbar buttons and the
	 * items of menu 1. The tests pair OPTIONS.get(i) with button i and item i by index, so this
	 * order must match both.
	 */
	static final List<String> OPTIONS = Arrays.asList("Terrain Distortion", "Sea Smoothing",
		"Rendering", "Inland Water", "City Creation", "Map Grid");
	/**
	 * Filled by the AWT listener with each window whose WINDOW_OPENED event arrives after start().
	 * This includes the splash, which is already disposed by the time the first test looks.
	 */
	static final List<Window> opened = new ArrayList<Window>();
	/**
	 * Only the frames that did not exist before MapStudio.main ran; frame(title) searches this
	 * list.
	 */
	static final List<Frame> frames = new ArrayList<Frame>();

	@BeforeClass
	public static void start() {
		// The listener is added before main runs so that the splash's opening is caught even
		// though the splash closes before any test starts.
		Toolkit.getDefaultToolkit().addAWTEventListener(ev -> {
			if (ev.getID() == WindowEvent.WINDOW_OPENED)
				opened.add(((WindowEvent) ev).getWindow());
		}, AWTEvent.WINDOW_EVENT_MASK);
		List<Frame> before = Arrays.asList(Frame.getFrames());
		MapStudio.main(new String[0]);
		frames.addAll(Arrays.asList(Frame.getFrames()));
		// Removing the earlier frames keeps frames created by other code out of the title lookup.
		frames.removeAll(before);
	}

	static JToolBar toolBar() {
		// Takes the first JToolBar found in the main window's content pane.
		return Studio.find(MapStudio.mainWind.getContentPane(), JToolBar.class).get(0);
	}

	/**
	 * Menu 0 holds About at item 2, and menu 1 lists the option windows.
	 */
	static JMenu menu(int i) {
		return MapStudio.mainWind.getJMenuBar().getMenu(i);
	}

	static Frame frame(String title) {
		for (Frame f : frames)
			if (f.getTitle().equals(title))
				return f;
		// Fails the calling test with the missing title rather than returning null.
		throw new AssertionError("no frame " + title);
	}

	@Test
	public void startShowsSplashThenMainWindowWithAllGenerators() {
		// An empty task is sent through Studio.onEdt before the splash checks, so those checks run
		// only after that call returns.
		Studio.onEdt(() -> { });
		SplashScreen splash = (SplashScreen) opened.stream()
			.filter(w -> w instanceof SplashScreen).findFirst().get();
		assertFalse("splash gone", splash.isDisplayable());
		assertTrue(MapStudio.mainWind.isShowing());
		assertEquals("MapStudio", MapStudio.mainWind.getTitle());
		// the Terrain Creator panel stands alone, without tabs
		assertTrue(Studio.find(MapStudio.mainWind.getContentPane(), JTabbedPane.class).isEmpty());
		assertTrue(Studio.find(MapStudio.mainWind.getContentPane(), JLabel.class).stream()
			.anyMatch(l -> "Standard terrain creator".equals(l.getText())));
		List<String> tips = new ArrayList<String>();
		for (JButton b : Studio.find(toolBar(), JButton.class))
			tips.add(b.getToolTipText());
		// Six generator buttons come first, in OPTIONS order, and Create Map is last. Later tests
		// rely on this when they take the last button.
		assertEquals(Arrays.asList("Distortion of the terrain", "Smoothing of under water terrain",
			"Standard terrain rendering engine", "Creation of rivers and lakes",
			"Creation of city symbols and names", "Creation of a map grid", "Create Map"), tips);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < menu(1).getItemCount(); i++)
			items.add(menu(1).getItem(i).getText());
		assertEquals(OPTIONS, items);
		// Each option frame exists from the start but stays hidden until it is asked for.
		for (String name : OPTIONS)
			assertFalse(frame(name).isVisible());
	}

	@Test
	public void mainWindowWithOnlyFrameGeneratorsHasEmptyTabs() {
		// The main window is built from a raw Vector holding only a MapGrid. A tabbed pane is
		// still created, but it has no tabs.
		Vector plugs = new Vector();
		plugs.addElement(new MapGrid());
		MainWindow main = new MainWindow(plugs);
		assertEquals(0, Studio.find(main.getContentPane(), JTabbedPane.class).get(0).getTabCount());
		assertEquals(2, Studio.find(main.getContentPane(), JButton.class).size());
		main.dispose();
	}

	@Test
	public void createMapRendersAllGeneratorsInANewMapWindow() {
		Studio.onEdt(() -> {
			// Switching off Randomize and typing 7 fixes the map id, which is where the title "Map
			// #7" comes from.
			Studio.find(MapStudio.mainWind.getContentPane(), JToggleButton.class).stream()
				.filter(b -> "Randomize".equals(b.getText())).findFirst().get().setSelected(false);
			Studio.find(MapStudio.mainWind.getContentPane(), JTextField.class).get(0).setText("7");
		});
		List<JButton> buttons = Studio.find(toolBar(), JButton.class);
		// The last toolbar button is Create Map, according to the tooltip order checked above.
		MapWindow w = Studio.opened(() -> buttons.get(buttons.size() - 1).doClick());
		Map m = Studio.finish(w);
		assertEquals("Map #7", w.getTitle());
		assertEquals(256, m.width);
		assertEquals(256, m.height);
		assertEquals(256, m.getImage().getWidth(null));
		int[] px = Studio.pixels(m.getImage(), 256, 256);
		List<Integer> colours = new ArrayList<Integer>();
		for (int p : px)
			colours.add(p);
		// off-shore sea, plains, a river, a city and the black grid
		for (int c : new int[] {0xE5F5FF, 0xA3E127, 0x47B6C6, 0xDC0000, 0x000000})
			assertTrue(Integer.toHexString(c), colours.contains(c));
		// Column 64 is black on every even row, which is a dotted vertical grid line. MapGridTest
		// also draws its vertical dots on even rows.
		for (int y = 0; y < 256; y += 2)
			assertEquals(0, px[y * 256 + 64]);
		Studio.onEdt(w::dispose);
	}

	@Test
	public void toolbarButtonsAndOptionsEntriesOpenTheirWindows() {
		List<JButton> buttons = Studio.find(toolBar(), JButton.class);
		// For each option, the button and then the menu item must each show the frame. The frame
		// is hidden between the two clicks so that each click is what makes it visible.
		for (int i = 0; i < OPTIONS.size(); i++) {
			Frame f = frame(OPTIONS.get(i));
			JButton button = buttons.get(i);
			Studio.onEdt(button::doClick);
			assertTrue(f.isVisible());
			Studio.onEdt(() -> f.setVisible(false));
			JMenuItem item = menu(1).getItem(i);
			Studio.onEdt(item::doClick);
			assertTrue(f.isVisible());
			Studio.onEdt(() -> f.setVisible(false));
		}
	}

	@Test
	public void aboutShowsTheSplashUntilClicked() {
		JMenuItem about = menu(0).getItem(2);
		assertEquals("About...", about.getText());
		Studio.onEdt(about::doClick);
		// The start-up splash is no longer showing, so the isShowing filter picks out the one that
		// About opened.
		SplashScreen splash = (SplashScreen) Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof SplashScreen && w.isShowing()).findFirst().get();
		// A single mouse press at (10,10) on the glass pane is enough to close the About splash.
		Studio.onEdt(() -> splash.getGlassPane().dispatchEvent(new MouseEvent(splash.getGlassPane(),
			MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false)));
		assertFalse(splash.isDisplayable());
	}
}
