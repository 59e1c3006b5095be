package layout;

import java.awt.Dimension;

import javax.swing.Box;

/**
 * Invisible spacer of a fixed size, added with the layouters 
 *
 */
public class Strut extends Box.Filler {
	public Strut(int w, int h) {
		super(new Dimension(w, h), new Dimension(w, h), new Dimension(w, h));
	}
}
