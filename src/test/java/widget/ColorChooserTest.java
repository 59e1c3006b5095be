/*
 * Drives the colour swatches of the Rendering options window with mouse events sent on the event
 * thread and checks the PopupColorChooser they open. The popup has RGB and HSB tabs with six
 * sliders; a press on its preview label takes the colour and closes it, and a press on the
 * window's glass pane drops the edit and closes it. Each test builds a new MainWindow from the
 * Studio plugins, shows the Rendering frame it created and disposes that frame at the end, looking
 * up the popup again after every action.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import gui.MainWindow;
import gui.Studio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;

import popupchooser.PopupColorChooser;

import org.junit.Test;

/** The colour swatches of the option windows and their popup. */
public class ColorChooserTest {

	/**
	 * The event is sent through invokeAndWait, so its handlers have run before the next check.
	 */
	static void press(Component c, int id) {
		Studio.onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, 5, 5, 1, false)));
	}

	/**
	 * Null means no popup is showing, which the tests read as closed.
	 */
	static PopupColorChooser popup() {
		return (PopupColorChooser) Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof PopupColorChooser && w.isShowing()).findFirst().orElse(null);
	}

	/** The preview field, the one label of the popup that takes clicks. */
	static JLabel preview(PopupColorChooser pcc) {
		return Studio.find(pcc.getContentPane(), JLabel.class).stream()
			.filter(l -> l.getMouseListeners().length > 0).findFirst().get();
	}

	/** Opens the Rendering window of a new main window. */
	static JFrame rendering() {
		// The frames that existed before are recorded because Frame.getFrames also lists frames
		// left by earlier tests.
		Frame before[] = Frame.getFrames();
		new MainWindow(Studio.plugins());
		JFrame rendering = (JFrame) Arrays.stream(Frame.getFrames())
			.filter(f -> f.getTitle().equals("Rendering") && !Arrays.asList(before).contains(f))
			.findFirst().get();
		Studio.onEdt(() -> rendering.setVisible(true));
		return rendering;
	}

	@Test
	public void swatchOpensThePopupWhichTakesOrDropsTheColour() {
		JFrame rendering = rendering();
		ColorChooser swatch = Studio.find(rendering.getContentPane(), ColorChooser.class).get(0);
		Color old = swatch.getColor();

		press(swatch.demoLB, MouseEvent.MOUSE_CLICKED);
		PopupColorChooser pcc = popup();
		JTabbedPane tabs = Studio.find(pcc.getContentPane(), JTabbedPane.class).get(0);
		assertEquals("RGB", tabs.getTitleAt(0));
		assertEquals("HSB", tabs.getTitleAt(1));
		List<JSlider> sliders = Studio.find(pcc.getContentPane(), JSlider.class);
		// Sliders 0 to 2 are the RGB tab and 3 to 5 the HSB tab, with saturation and brightness on
		// a 0 to 1000 scale.
		assertEquals(6, sliders.size());
		Studio.onEdt(() -> sliders.get(0).setValue(12));
		// Pressing the preview takes the edited colour: red 12 with the old green and blue.
		press(preview(pcc), MouseEvent.MOUSE_PRESSED);
		assertNull(popup());
		assertEquals(new Color(12, old.getGreen(), old.getBlue()), swatch.getColor());

		Color taken = swatch.getColor();
		press(swatch.demoLB, MouseEvent.MOUSE_CLICKED);
		JTabbedPane hsbTabs = Studio.find(popup().getContentPane(), JTabbedPane.class).get(0);
		List<JSlider> hsb = Studio.find(popup().getContentPane(), JSlider.class);
		Studio.onEdt(() -> hsbTabs.setSelectedIndex(1));
		float[] expected = Color.RGBtoHSB(12, old.getGreen(), old.getBlue(), null);
		// The brightness slider opens at the current colour's brightness times 1000, truncated.
		assertEquals((int) (expected[2] * 1000), hsb.get(5).getValue());
		Studio.onEdt(() -> hsb.get(5).setValue(0));
		// A press on the glass pane drops the dark colour, so the swatch keeps the colour taken
		// before.
		press(rendering.getGlassPane(), MouseEvent.MOUSE_PRESSED);
		assertNull(popup());
		assertFalse(rendering.getGlassPane().isVisible());
		assertEquals(taken, swatch.getColor());

		// the next popup opens on the HSB tab
		press(swatch.demoLB, MouseEvent.MOUSE_CLICKED);
		// The HSB tab stays selected even though the last popup was dropped rather than taken.
		assertEquals(1, Studio.find(popup().getContentPane(), JTabbedPane.class).get(0).getSelectedIndex());
		// Brightness 0 gives black whatever the hue and saturation are.
		Studio.onEdt(() -> Studio.find(popup().getContentPane(), JSlider.class).get(5).setValue(0));
		press(preview(popup()), MouseEvent.MOUSE_PRESSED);
		assertEquals(Color.black, swatch.getColor());

		swatch.setEnabled(false);
		// A disabled swatch opens no popup.
		press(swatch.demoLB, MouseEvent.MOUSE_CLICKED);
		assertNull(popup());
		Studio.onEdt(rendering::dispose);
	}

	@Test
	public void colourTakenInHsbStaysOnTheRgbTab() {
		JFrame rendering = rendering();
		ColorChooser plains = Studio.find(rendering.getContentPane(), ColorChooser.class).get(5);
		press(plains.demoLB, MouseEvent.MOUSE_CLICKED);
		JTabbedPane tabs = Studio.find(popup().getContentPane(), JTabbedPane.class).get(0);
		List<JSlider> sliders = Studio.find(popup().getContentPane(), JSlider.class);
		// Hue 0 with full saturation and brightness is pure red, so after the switch back the RGB
		// sliders must read 255 and 0.
		Studio.onEdt(() -> {
			tabs.setSelectedIndex(0);
			tabs.setSelectedIndex(1);
			sliders.get(3).setValue(0);
			sliders.get(4).setValue(1000);
			sliders.get(5).setValue(1000);
			tabs.setSelectedIndex(0);
		});
		assertEquals(Color.red, popup().getColor());
		assertEquals(255, sliders.get(0).getValue());
		assertEquals(0, sliders.get(1).getValue());
		press(preview(popup()), MouseEvent.MOUSE_PRESSED);
		assertEquals(Color.red, plains.getColor());
		Studio.onEdt(rendering::dispose);
	}
}
