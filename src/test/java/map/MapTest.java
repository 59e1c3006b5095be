/*
 * Tests how Map sizes its cell grid and block size, measures terrain over the drawn area only,
 * replays seeded random numbers and shares one marker map. A map of width w and height h holds h+1
 * rows of w+1 cells, and the measures leave out that extra row and column.
 */
package map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapTest {

	@Test
	public void blockSizeIsTheSmallerPowerOfTwoDivisor() {
		// 96 has 32 as its largest power-of-two divisor and 64 has 64, so the block size is 32;
		// for 100 and 7, odd 7 gives 1.
		Map m = new Map(96, 64);
		assertEquals(32, m.blocksW);
		assertEquals(64, m.blocksH);
		assertEquals(32, m.blockSize);
		assertEquals(65, m.cell.length);
		assertEquals(97, m.cell[0].length);
		assertEquals(1, new Map(100, 7).blockSize);
	}

	@Test
	public void measuresLeaveOutTheExtraRowAndColumn() {
		Map m = new Map(4, 2);
		m.clear();
		assertEquals(Map.UNDEFINED, m.cell[2][4]);
		int[][] rows = {{-5, 0, 3, 9, 99}, {1, 2, -1, 4, 99}, {99, 99, 99, 99, 99}};
		for (int i = 0; i < 3; i++)
			m.cell[i] = rows[i];
		// With ground level 2 the cells at or above it are 3, 9, 2 and 4, so landPixel is 4; the
		// 99 cells in the extra row and column count toward neither the extremes nor the land.
		m.measureTerrain(2);
		assertEquals(9, m.maxHeight);
		assertEquals(-5, m.minHeight);
		assertEquals(4, m.landPixel);
		assertEquals(2, m.groundZero);

		// At level 0 the land cells are 0, 3, 9, 1, 2 and 4, giving 6.
		m.measureLand(0);
		assertEquals(6, m.landPixel);
		m.cell[0][0] = -8;
		m.measureTerrain();
		assertEquals(-8, m.minHeight);
		assertEquals(6, m.landPixel);
		assertEquals(0, m.groundZero);

		// The copy is deep and includes the extra row.
		int[][] copy = m.cloneCells();
		copy[0][0] = 7;
		assertEquals(-8, m.cell[0][0]);
		assertArrayEquals(m.cell[2], copy[2]);
	}

	@Test
	public void randomNumbersStayInBoundsAndRepeatForASeed() {
		// irandom(a, b) draws from a to b-1 and irandom(n) from 0 to n-1; reseeding with 42
		// repeats the sequence only when the same calls are made in the same order.
		Map m = new Map(64, 64);
		m.randomize(42);
		boolean low = false, high = false;
		int[] first = new int[1000];
		for (int i = 0; i < first.length; i++) {
			int r = m.irandom(-3, 3);
			assertTrue(r >= -3 && r < 3);
			low |= r == -3;
			high |= r == 2;
			first[i] = m.irandom(5);
			assertTrue(first[i] >= 0 && first[i] < 5);
		}
		assertTrue(low && high);
		assertEquals(42, m.getMapId());
		m.randomize(42);
		for (int i = 0; i < first.length; i++) {
			m.irandom(-3, 3);
			assertEquals(first[i], m.irandom(5));
		}
	}

	@Test
	public void markerMapIsZeroedOnceAndShared() {
		// For 8 by 4 the marker map is 5 rows of 9 zeros, and later calls return that same array.
		Map m = new Map(8, 4);
		int[][] marks = m.getMarkerMap();
		assertEquals(5, marks.length);
		assertEquals(9, marks[4].length);
		for (int[] row : marks)
			for (int v : row)
				assertEquals(0, v);
		marks[1][1] = 2;
		assertSame(marks, m.getMarkerMap());
		assertEquals(2, m.getMarkerMap()[1][1]);
	}
}
