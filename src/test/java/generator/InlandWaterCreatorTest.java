package generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.MainWindow;
import gui.Studio;

import java.awt.Color;
import java.util.Vector;

import map.Map;
import map.MapOperator;

import org.junit.Test;

/** The Inland Water options. */
public class InlandWaterCreatorTest {
	static final int RIVER = 0x010203, LAKE = 0x040506;
	final Vector plugs = Studio.plugins();
	final StdRenderer renderer = (StdRenderer) plugs.elementAt(3);
	final InlandWaterCreator water = (InlandWaterCreator) plugs.elementAt(4);

	{
		new MainWindow(plugs);
		water.riverColorCC.setColor(new Color(RIVER));
		water.lakeColorCC.setColor(new Color(LAKE));
	}

	/**
	 * A high island sloping from 70 down to 23, a channel of sea, then a low island at 10 with a
	 * 3x4 block already marked at (75..77, 30..33) but for its last corner.
	 */
	static Map islands() {
		Map m = new Map(96, 64);
		m.randomize(5);
		for (int y = 0; y <= 64; y++)
			for (int x = 0; x <= 96; x++)
				m.cell[y][x] = x < 48 ? 70 - x : x < 56 ? -50 : 10;
		m.measureTerrain(0);
		for (int y = 30; y <= 33; y++)
			for (int x = 75; x <= 77; x++)
				m.getMarkerMap()[y][x] = y == 33 && x == 77 ? 0 : 1;
		return m;
	}

	/** Land from 19 down to 1 above ground zero, too low for a source, then sea. */
	static Map lowland() {
		Map m = new Map(192, 64);
		m.randomize(5);
		for (int y = 0; y <= 64; y++)
			for (int x = 0; x <= 192; x++)
				m.cell[y][x] = x < 152 ? 19 - x / 8 : -50;
		m.measureTerrain(0);
		return m;
	}

	int[] run(Map m) {
		MapOperator[] ops = {renderer.getOperators()[0], water.getOperators()[0]};
		return Studio.pixels(Studio.run(m, ops).getImage(), m.width, m.height);
	}

	static boolean surrounded(int[][] marks, int x, int y) {
		if (x == 0 || y == 0 || x >= 95 || y >= 63)
			return false;
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if (marks[y + i][x + j] == 0)
					return false;
		return true;
	}

	@Test
	public void riversFlowFromHighLandAndSurroundedMarksBecomeLake() {
		water.riversSL.setValue(8);
		Map m = islands();
		int[] px = run(m);
		int[][] marks = m.getMarkerMap();
		boolean river = false;
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 96; x++) {
				boolean preset = x >= 75 && x <= 77 && y >= 30 && y <= 33;
				int mark = marks[y][x], p = px[y * 96 + x];
				assertEquals(x + "," + y, surrounded(marks, x, y), mark == 2);
				if (x >= 56 && !preset)
					assertEquals(0, mark);
				if (mark == 2)
					assertEquals(LAKE, p);
				else if (!preset)
					assertEquals(x + "," + y, mark == 1, p == RIVER);
				river |= p == RIVER;
			}
		assertTrue(river);
		assertEquals(2, marks[31][76]);
		assertEquals(1, marks[32][76]);
		assertEquals(1, marks[30][75]);
	}

	@Test
	public void runEndsWhenNoRiverCanStart() {
		water.riversSL.setValue(8);
		// 9728 land cells ask for 7 rivers
		assertEquals(0, Studio.count(run(lowland()), RIVER));
		// One cell can start a river; every later river meets the first at its source.
		Map m = lowland();
		m.cell[32][8] = 20;
		assertTrue(Studio.count(run(m), RIVER) > 0);
	}

	@Test
	public void switchedOffDrawsNothing() {
		water.drawInlandWaterCB.setSelected(false);
		Map m = islands();
		for (int p : run(m))
			assertFalse(p == RIVER || p == LAKE);
		assertEquals(1, m.getMarkerMap()[31][76]);
	}
}
