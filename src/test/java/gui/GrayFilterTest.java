/*
 * GrayFilter sets red, green and blue to their integer mean and keeps alpha, whatever the
 * coordinates. For example, 0xFF0000 averages to 85 (0x55), and 0x0A141E to 20 (0x14).
 */
package gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GrayFilterTest {

	@Test
	public void averagesTheChannelsAndKeepsAlpha() {
		GrayFilter f = new GrayFilter();
		assertEquals(0x80555555, f.filterRGB(0, 0, 0x80FF0000));
		assertEquals(0xFF141414, f.filterRGB(3, 7, 0xFF0A141E));
		assertEquals(0x00FFFFFF, f.filterRGB(0, 0, 0x00FFFFFF));
	}
}
