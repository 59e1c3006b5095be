/*
 * Checks that Sea Smoothing replaces each cell below ground zero with the mean of its 5x5
 * neighbourhood from the unsmoothed map, leaves land alone, and does nothing when switched off.
 */
package generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import gui.MainWindow;
import gui.Studio;

import java.util.Vector;

import map.Map;

import org.junit.Test;

/** The Sea Smoothing options. */
public class SeaSmoothingTest {
	final Vector plugs = Studio.plugins();
	final MainWindow main = new MainWindow(plugs);
	final StdCreator creator = (StdCreator) plugs.elementAt(0);
	final SeaSmoothing smoothing = (SeaSmoothing) plugs.elementAt(2);

	@Test
	public void seaCellsTakeTheAverageOverTheRadiusAndLandStays() {
		// The terrain comes from the creator's operators, started from a null map.
		Map m = Studio.run(null, creator.getOperators());
		int[][] before = m.cloneCells();
		smoothing.smoothCB.setSelected(false);
		assertArrayEquals(before, Studio.run(m, smoothing.getOperators()).cell);

		smoothing.smoothCB.setSelected(true);
		smoothing.radiusSL.setValue(2);
		Studio.run(m, smoothing.getOperators());
		for (int y = 0; y <= m.height; y++)
			for (int x = 0; x <= m.width; x++) {
				int expected = before[y][x];
				if (expected < m.groundZero) {
					int sum = 0;
					// The neighbours are read from before, so cells that have already been
					// smoothed never feed into later ones.
					for (int i = y - 2; i <= y + 2; i++)
						for (int j = x - 2; j <= x + 2; j++)
							sum += (i < 0 || j < 0 || i > m.height || j > m.width) ? before[y][x] : before[i][j];
					// Integer division truncates toward zero, so a sum of -103 gives -4.
					expected = sum / 25;
				}
				assertEquals(expected, m.cell[y][x]);
			}
	}
}
