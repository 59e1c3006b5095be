/*
 * Checks the Map Grid plugin on a blank 128x96 map rendered first by the standard renderer. It
 * covers the dotted line pattern, the linked spacing sliders and the on/off box.
 */
package generator;

import static org.junit.Assert.assertEquals;

import gui.MainWindow;
import gui.Studio;

import java.awt.Color;
import java.util.Arrays;
import java.util.Vector;

import map.Map;
import map.MapOperator;

import org.junit.Test;

/** The Map Grid options. */
public class MapGridTest {
	static final int GRID = 0x050505;
	final Vector plugs = Studio.plugins();
	final StdRenderer renderer = (StdRenderer) plugs.elementAt(3);
	final MapGrid grid = (MapGrid) plugs.elementAt(6);

	{
		new MainWindow(plugs);
		grid.gridCC.setColor(new Color(GRID));
	}

	int[] run() {
		Map m = new Map(128, 96);
		m.measureTerrain(0);
		MapOperator[] ops = {renderer.getOperators()[0], grid.getOperators()[0]};
		return Studio.pixels(Studio.run(m, ops).getImage(), 128, 96);
	}

	@Test
	public void dottedLinesAtEachSpacing() {
		// Linking starts on, as sameValueMovesBothSpacings shows, so this click turns it off and
		// lets the two spacings differ.
		Studio.onEdt(grid.sameValueCB::doClick);
		grid.gridXwSL.setValue(32);
		grid.gridYwSL.setValue(48);
		assertEquals(32, grid.gridX.getValue());
		int[] px = run();
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 128; x++) {
				// Vertical lines fall at multiples of 32 except x=0 and are dotted on even rows.
				// The only horizontal line is at y=48, dotted on odd columns, because 96 lies past
				// the last row.
				boolean dot = x % 32 == 0 && x > 0 && y % 2 == 0 || y == 48 && x % 2 == 1;
				assertEquals(x + "," + y, dot, px[y * 128 + x] == GRID);
			}
	}

	@Test
	public void sameValueMovesBothSpacings() {
		grid.gridXwSL.setValue(80);
		assertEquals(80, grid.gridY.getValue());
		grid.gridYwSL.setValue(16);
		assertEquals(16, grid.gridX.getValue());
	}

	@Test
	public void switchedOffDrawsNothing() {
		grid.drawGridCB.setSelected(false);
		// orElse(-1) turns "no grid pixel at all" into an exact comparison.
		assertEquals(-1, Arrays.stream(run()).filter(p -> p == GRID).findAny().orElse(-1));
	}
}
