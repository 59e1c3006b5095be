/*
 * Checks the Terrain Creator settings: a fixed id repeats the same map, text that is not a number
 * falls back to id 111, Randomize writes a new id into the field, and size, hillyness, ground zero
 * and land share shape the terrain. createMap goes through the main window and a map window, while
 * terrain() runs only the creator's operators.
 */
package generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import gui.MainWindow;
import gui.MapWindow;
import gui.Studio;

import java.util.Vector;

import map.Map;

import org.junit.Test;

/** The Terrain Creator panel's settings. */
public class StdCreatorTest {
	final Vector plugs = Studio.plugins();
	final MainWindow main = new MainWindow(plugs);
	final StdCreator creator = (StdCreator) plugs.elementAt(0);

	/** Creates a map with all generators and returns its window's title and map. */
	Object[] createMap() {
		// The map window opened by main.createMap is captured, its run is awaited with
		// Studio.finish, and the window is then disposed.
		MapWindow w = Studio.opened(main::createMap);
		Map m = Studio.finish(w);
		Studio.onEdt(w::dispose);
		return new Object[] {w.getTitle(), m};
	}

	Map terrain() {
		return Studio.run(null, creator.getOperators());
	}

	/**
	 * Counts the cells at or above ground zero, leaving out the last row and column. The tests
	 * expect this count to equal landPixel.
	 */
	static int land(Map m) {
		int n = 0;
		for (int i = 0; i < m.height; i++)
			for (int j = 0; j < m.width; j++)
				if (m.cell[i][j] >= m.groundZero)
					n++;
		return n;
	}

	@Test
	public void typedIdRepeatsTheMapAndTextFallsBackTo111() {
		creator.autoRandomizeTB.setSelected(false);
		creator.mapIdTF.setText("4242");
		Object[] first = createMap(), second = createMap();
		assertEquals("Map #4242", first[0]);
		assertEquals("Map #4242", second[0]);
		// The same typed id gives identical cells across two separate runs.
		assertArrayEquals(((Map) first[1]).cell, ((Map) second[1]).cell);

		creator.mapIdTF.setText("forty");
		// "forty" is not a number, so the title falls back to id 111.
		assertEquals("Map #111", createMap()[0]);
	}

	@Test
	public void randomizeDrawsANewIdIntoTheField() {
		String before = creator.mapIdTF.getText();
		Object[] map = createMap();
		String id = creator.mapIdTF.getText();
		assertNotEquals(before, id);
		assertEquals("Map #" + id, map[0]);
		createMap();
		// While Randomize is on, each creation writes a new id into the field.
		assertNotEquals(id, creator.mapIdTF.getText());
	}

	@Test
	public void sizeAndHillynessShapeTheTerrain() {
		creator.terrainWidth.setValue(320);
		creator.terrainHeight.setValue(192);
		creator.hillyness.setValue(60);
		Map m = terrain();
		assertEquals(320, m.width);
		assertEquals(192, m.height);
		// With 320x192 and hillyness 60, the block corners sampled below all lie in [-60, 60).
		assertEquals(64, m.blockSize);
		for (int i = 0; i <= m.height; i += m.blockSize)
			for (int j = 0; j <= m.width; j += m.blockSize)
				assertTrue(m.cell[i][j] >= -60 && m.cell[i][j] < 60);
	}

	@Test
	public void groundZeroComesFromTheLevelOrTheLandShare() {
		creator.autoRandomizeTB.setSelected(false);
		creator.mapIdTF.setText("4242");
		creator.groundZero.setValue(37);
		Map m = terrain();
		assertEquals(37, m.groundZero);
		assertEquals(land(m), m.landPixel);

		// Choosing the land-share button enables its slider.
		Studio.onEdt(creator.landPercentRB::doClick);
		assertTrue(creator.landPercentSL.isEnabled());
		creator.landPercent.setValue(20);
		m = terrain();
		assertEquals(land(m), m.landPixel);
		int cells = m.width * m.height;
		// Land must come within 3% of all cells of the 20% target. For a 256x256 map that means
		// 13107 ± 1966 cells.
		assertTrue(m.landPixel + " land", Math.abs(m.landPixel - cells / 5) <= cells * 3 / 100);
	}
}
