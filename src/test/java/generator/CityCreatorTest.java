package generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.MainWindow;
import gui.Studio;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Vector;

import map.Map;
import map.MapOperator;

import org.junit.Test;

/** The City Creation options. */
public class CityCreatorTest {
	static final int LINE = 0x0A141E, FILL = 0xC80A0A, TEXT = 0x0000FA;
	final Vector plugs = Studio.plugins();
	final StdRenderer renderer = (StdRenderer) plugs.elementAt(3);
	final CityCreator cities = (CityCreator) plugs.elementAt(5);

	{
		new MainWindow(plugs);
		cities.cityLineColorCC.setColor(new Color(LINE));
		cities.cityFillColorCC.setColor(new Color(FILL));
		cities.cityTextColorCC.setColor(new Color(TEXT));
		cities.citiesSL.setValue(5);
	}

	/** 200x100: the left half 10 above ground zero, the right half 100 above it. */
	int[] run() {
		Map m = new Map(200, 100);
		m.randomize(3);
		for (int y = 0; y <= 100; y++)
			for (int x = 0; x <= 200; x++)
				m.cell[y][x] = x < 100 ? 10 : 100;
		m.measureTerrain(0);
		return run(m);
	}

	int[] run(Map m) {
		MapOperator[] ops = {renderer.getOperators()[0], cities.getOperators()[0]};
		return Studio.pixels(Studio.run(m, ops).getImage(), m.width, m.height);
	}

	/**
	 * Counts the city symbols: groups of line or fill pixels at most two apart, since a small
	 * city's dot stands apart from its square.
	 */
	static int symbols(int[] px) {
		boolean[] seen = new boolean[px.length];
		int n = 0;
		for (int start = 0; start < px.length; start++) {
			if (seen[start] || (px[start] != LINE && px[start] != FILL))
				continue;
			n++;
			Deque<Integer> todo = new ArrayDeque<Integer>(Arrays.asList(start));
			seen[start] = true;
			while (!todo.isEmpty()) {
				int p = todo.pop(), x = p % 200, y = p / 200;
				for (int i = Math.max(0, y - 2); i <= Math.min(99, y + 2); i++)
					for (int j = Math.max(0, x - 2); j <= Math.min(199, x + 2); j++) {
						int q = i * 200 + j;
						if (!seen[q] && (px[q] == LINE || px[q] == FILL)) {
							seen[q] = true;
							todo.push(q);
						}
					}
			}
		}
		return n;
	}

	@Test
	public void citiesFollowTheLowLandShareAndNamesAreOptional() {
		cities.paintNamesCB.setSelected(false);
		int[] px = run();
		// 100x100 cells up to 80 above ground zero at 5 per 100x100
		assertEquals(5, symbols(px));
		assertEquals(0, Studio.count(px, TEXT));
		cities.paintNamesCB.setSelected(true);
		assertTrue(Studio.count(run(), TEXT) > 0);
	}

	@Test
	public void customNamesGoOnlyToBigCitiesWhenTicked() {
		cities.cityNamesTA.setText(".\n.\n.\n.\n.\n.\n.\n.\n.\n.");
		cities.bigCustomCitiesCB.setSelected(false);
		int dots = Studio.count(run(), TEXT);
		cities.bigCustomCitiesCB.setSelected(true);
		int words = Studio.count(run(), TEXT);
		assertTrue(dots + " text pixels", dots > 0 && dots <= 5 * 6);
		assertTrue(words + " text pixels", words > 60);
	}

	@Test
	public void runEndsWhenNoRoomIsLeft() {
		cities.citiesSL.setValue(10);
		cities.bigCustomCitiesCB.setSelected(false);
		// 128x16 cells at ground zero ask for 2 cities, but every name box spans the map's height
		// and reaches past its right edge, so only one fits.
		String name = "A city name far too long for a map only a hundred and twenty-eight cells wide";
		cities.cityNamesTA.setText(name + "\n" + name);
		Map m = new Map(128, 16);
		m.randomize(3);
		m.measureTerrain(0);
		int[] px = run(m);
		assertTrue(Studio.count(px, LINE) + Studio.count(px, FILL) > 0);
	}

	@Test
	public void namesTextGivesOneTrimmedNamePerFilledLine() {
		String[][] cases = {{" Alpha \n\n\tBeta\r\n   \nGamma", "Alpha", "Beta", "Gamma"},
			{"Solo\n", "Solo"}, {""}};
		for (String[] c : cases) {
			cities.cityNamesTA.setText(c[0]);
			CityCreator.CityCreatorOp op = (CityCreator.CityCreatorOp) cities.getOperators()[0];
			assertEquals(Arrays.asList(c).subList(1, c.length), op.customCityNames);
		}
	}

	@Test
	public void switchedOffDrawsNothing() {
		cities.drawCitiesCB.setSelected(false);
		int[] px = run();
		assertEquals(0, Studio.count(px, LINE) + Studio.count(px, FILL) + Studio.count(px, TEXT));
	}
}
