/*
 * Tests how GridBagLayouter, bound to a panel, turns chained placement calls (stick, expand, at,
 * size) into the GridBagConstraints that the panel's GridBagLayout keeps for each added component.
 * Every check adds a new label through one shared layouter and reads its constraints back, so each
 * test depends on add resetting the placement between components.
 */
package layout;

import static java.awt.GridBagConstraints.*;
import static org.junit.Assert.assertEquals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class GridBagLayouterTest {
	final JPanel panel = new JPanel();
	final GridBagLayouter layouter = new GridBagLayouter(panel);

	/**
	 * Reads the stored constraints back from the panel's layout; the cast expects the layouter to
	 * have put a GridBagLayout on the panel.
	 */
	GridBagConstraints added(GridBagLayouter l) {
		JLabel c = new JLabel();
		l.add(c);
		return ((GridBagLayout) panel.getLayout()).getConstraints(c);
	}

	void assertPlaced(int anchor, int fill, GridBagConstraints gc) {
		assertEquals("anchor", anchor, gc.anchor);
		assertEquals("fill", fill, gc.fill);
	}

	@Test
	public void stickHintsGiveAnchorAndFill() {
		// Rows are hint, anchor, fill: lone letters set the anchor, and an opposing pair (N with
		// S, W with E) becomes fill on that axis and centres it, so NSW gives WEST with VERTICAL
		// and the empty hint gives CENTER with NONE.
		Object[][] cases = {
			{"W", WEST, NONE}, {"E", EAST, NONE}, {"N", NORTH, NONE}, {"S", SOUTH, NONE},
			{"NW", NORTHWEST, NONE}, {"NE", NORTHEAST, NONE}, {"SW", SOUTHWEST, NONE},
			{"SE", SOUTHEAST, NONE}, {"WE", CENTER, HORIZONTAL}, {"NS", CENTER, VERTICAL},
			{"NSW", WEST, VERTICAL}, {"NSE", EAST, VERTICAL}, {"NWE", NORTH, HORIZONTAL},
			{"NSWE", CENTER, BOTH}, {"", CENTER, NONE}};
		for (Object[] c : cases) {
			GridBagConstraints gc = added(layouter.stick((String) c[0]));
			assertEquals(c[0] + " anchor", c[1], gc.anchor);
			assertEquals(c[0] + " fill", c[2], gc.fill);
		}
	}

	@Test
	public void expandSetsWeightsAndFillThenStickMovesTheAnchor() {
		// A positive weight turns on fill along its own axis, and both weights give BOTH; the
		// negative weight below gives no fill.
		GridBagConstraints gc = added(layouter.expand(1.0, 0.0));
		assertPlaced(CENTER, HORIZONTAL, gc);
		assertEquals(1.0, gc.weightx, 0.0);
		assertEquals(0.0, gc.weighty, 0.0);
		gc = added(layouter.expand(0.0, 2.0));
		assertPlaced(CENTER, VERTICAL, gc);
		assertEquals(2.0, gc.weighty, 0.0);
		assertPlaced(CENTER, BOTH, added(layouter.expand(1.0, 1.0)));
		assertPlaced(NORTHWEST, BOTH, added(layouter.expand(1.0, 1.0).stick("NW")));
		// The NS hint adds vertical fill to expand's horizontal fill, giving BOTH with a centred
		// anchor.
		assertPlaced(CENTER, BOTH, added(layouter.expand(1.0, 0.0).stick("NS")));
		assertPlaced(CENTER, NONE, added(layouter.expand(-1.0, 0.0)));
	}

	@Test
	public void addResetsPlacementSoTheNextComponentFollows() {
		GridBagConstraints gc = added(layouter.at(2, 3).size(2, 1).expand(1.0, 1.0).stick("NW"));
		assertEquals(2, gc.gridx);
		assertEquals(3, gc.gridy);
		assertEquals(2, gc.gridwidth);
		// Adding with no calls shows the previous add cleared position, size, weight and
		// placement.
		gc = added(layouter);
		assertEquals(RELATIVE, gc.gridx);
		assertEquals(RELATIVE, gc.gridy);
		assertEquals(1, gc.gridwidth);
		assertEquals(1, gc.gridheight);
		assertEquals(0.0, gc.weightx, 0.0);
		assertPlaced(CENTER, NONE, gc);
	}
}
