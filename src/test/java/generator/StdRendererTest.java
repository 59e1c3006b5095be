/*
 * Checks the Rendering options on a 64x8 map of eight-column height bands: each band's colour, the
 * coast highlight and its switch, and the mountain colours.
 */
package generator;

import static org.junit.Assert.assertEquals;

import gui.MainWindow;
import gui.Studio;

import java.awt.Color;
import java.util.Vector;

import map.Map;

import org.junit.Test;

/** The Rendering options. */
public class StdRendererTest {
	final Vector plugs = Studio.plugins();
	final MainWindow main = new MainWindow(plugs);
	final StdRenderer renderer = (StdRenderer) plugs.elementAt(3);

	/** Bands of eight columns around ground zero 100; the last sixteen are mountains. */
	static Map bands() {
		// Each value is added to ground zero 100 for one eight-column band. Index 8 is used only
		// by column 64, the extra cell column past the last pixel.
		int[] level = {-160, -120, -60, -10, 0, 30, 80, 70, 70};
		Map m = new Map(64, 8);
		for (int y = 0; y <= 8; y++)
			for (int x = 0; x <= 64; x++)
				m.cell[y][x] = 100 + level[x / 8];
		m.measureTerrain(100);
		return m;
	}

	@Test
	public void heightBandsTakeTheChosenColoursAndCoastIsHighlighted() {
		renderer.mnttophlCC.setColor(new Color(250, 0, 0));
		renderer.mnttopsdCC.setColor(new Color(0, 250, 0));
		renderer.mntbothlCC.setColor(new Color(100, 0, 0));
		renderer.mntbotsdCC.setColor(new Color(0, 100, 0));
		renderer.landcolor2CC.setColor(new Color(1, 1, 1));
		renderer.landcolor1CC.setColor(new Color(2, 2, 2));
		renderer.coastCC.setColor(new Color(3, 3, 3));
		renderer.seacolor1CC.setColor(new Color(4, 4, 4));
		renderer.seacolor2CC.setColor(new Color(5, 5, 5));
		renderer.seacolor3CC.setColor(new Color(6, 6, 6));
		renderer.seacolor4CC.setColor(new Color(7, 7, 7));
		// The expected colour for each band, from the deepest sea to the 70 band.
		int[] colour = {0x070707, 0x060606, 0x050505, 0x040404, 0x020202, 0x010101, 0xFA0000, 0xC80000};

		int[] px = Studio.pixels(Studio.run(bands(), renderer.getOperators()).getImage(), 64, 8);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 64; x++) {
				// Column 31, the last sea column, shows the coast colour. Column 55, the last
				// column at 80 before the drop to 70, shows the top shade colour.
				int expected = x == 31 ? 0x030303 : x == 55 ? 0x00FA00 : colour[x / 8];
				assertEquals(x + "," + y, Integer.toHexString(expected), Integer.toHexString(px[y * 64 + x]));
			}

		// Clicking the box turns the coast off, so column 31 takes the colour of the sea band it
		// lies in.
		Studio.onEdt(renderer.drawCoastCB::doClick);
		px = Studio.pixels(Studio.run(bands(), renderer.getOperators()).getImage(), 64, 8);
		assertEquals(0x040404, px[31]);
		assertEquals(0x040404, px[7 * 64 + 31]);
	}

	@Test
	public void highestCellExactlyAtMountainLevelTakesTheBottomColour() {
		Map m = bands();
		for (int y = 0; y <= 8; y++)
			for (int x = 0; x <= 64; x++)
				m.cell[y][x] = Math.min(150, m.cell[y][x]);
		m.measureTerrain(100);
		int[] px = Studio.pixels(Studio.run(m, renderer.getOperators()).getImage(), 64, 8);
		// Both pixels must match whatever bottom mountain colour this renderer currently has.
		assertEquals(renderer.mntbothlCC.getColor().getRGB() & 0xFFFFFF, px[7 * 64 + 63]);
		assertEquals(renderer.mntbothlCC.getColor().getRGB() & 0xFFFFFF, px[48]);
	}
}
