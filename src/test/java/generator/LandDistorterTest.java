/*
 * Checks the Terrain Distortion plugin: its on/off box, the coupling of its minimum and maximum
 * sliders, and how far mesh points move. Each check runs the plugin's operators through Studio.run
 * on a terrain built for the case.
 */
package generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import gui.MainWindow;
import gui.Studio;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import map.Map;

import org.junit.Test;

/** The Terrain Distortion options. */
public class LandDistorterTest {
	final Vector plugs = Studio.plugins();
	final MainWindow main = new MainWindow(plugs);
	/**
	 * Index 1 of the plugin list is the distorter, following the order of the toolbar buttons.
	 */
	final LandDistorter distorter = (LandDistorter) plugs.elementAt(1);

	/** Varied heights, all at or above 0 for land and all below it for sea. */
	static Map terrain(boolean land) {
		Map m = new Map(256, 128);
		for (int i = 0; i <= m.height; i++)
			for (int j = 0; j <= m.width; j++)
				m.cell[i][j] = (7 * i + 3 * j) % 50 - (land ? 0 : 51);
		return m;
	}

	@Test
	public void onlyInteriorLandMovesAndOnlyWhenSwitchedOn() {
		Map m = terrain(true);
		int[][] before = m.cloneCells();
		distorter.distortCB.setSelected(false);
		assertArrayEquals(before, Studio.run(m, distorter.getOperators()).cell);

		distorter.distortCB.setSelected(true);
		Studio.run(m, distorter.getOperators());
		assertFalse(Arrays.deepEquals(before, m.cell));
		// The top row is on the map's edge, and it comes out unchanged.
		assertArrayEquals(before[0], m.cell[0]);

		// under water the mesh stays, so nothing moves
		m = terrain(false);
		before = m.cloneCells();
		assertArrayEquals(before, Studio.run(m, distorter.getOperators()).cell);
	}

	@Test
	public void minimumAndMaximumPushEachOther() {
		distorter.minDeltaSL.setValue(12);
		// Raising the minimum above the maximum lifts the maximum with it, and lowering the
		// maximum pulls the minimum down.
		assertEquals(12, distorter.maxDelta.getValue());
		distorter.maxDeltaSL.setValue(2);
		assertEquals(2, distorter.minDelta.getValue());
		assertEquals(2, distorter.minDeltaSL.getValue());
	}

	@Test
	public void maximumZeroMovesNothingAndEqualBoundsMoveBothWays() {
		Map m = terrain(true);
		int[][] before = m.cloneCells();
		distorter.maxDeltaSL.setValue(0);
		assertArrayEquals(before, Studio.run(m, distorter.getOperators()).cell);

		// each cell holds its own position, so a mesh point shows where its pixel came from
		for (int i = 0; i <= m.height; i++)
			for (int j = 0; j <= m.width; j++)
				m.cell[i][j] = 1000 * i + j;
		m.randomize(42);
		// The maximum is still 0 here, so setting the minimum to 12 pushes it up to 12 as well,
		// which leaves both bounds equal.
		distorter.minDeltaSL.setValue(12);
		Studio.run(m, distorter.getOperators());
		TreeSet<Integer> dx = new TreeSet<Integer>(), dy = new TreeSet<Integer>();
		// Only the interior mesh points, every 32 cells, are sampled.
		for (int y = 32; y < m.height; y += 32)
			for (int x = 32; x < m.width; x += 32) {
				dx.add(m.cell[y][x] % 1000 - x);
				dy.add(m.cell[y][x] / 1000 - y);
			}
		// Each offset is exactly -12 or +12 on both axes, and both directions occur.
		assertEquals("[-12, 12]", dx.toString());
		assertEquals("[-12, 12]", dy.toString());
	}
}
