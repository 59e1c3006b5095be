/*
 * Sets a BorderLayout on the given container, replacing its current layout; each at* method adds
 * one component to one region and returns this, so additions chain. BorderLayout keeps one
 * component per region, so a second add to the same region shows only the later component.
 */
package layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

/**
 * Layout out components with a border layout 
 *
 */
public class BorderLayouter {
	protected Container ct;
	protected GridBagConstraints gc;
	
	public BorderLayouter(Container c) {
		ct = c;
		ct.setLayout(new BorderLayout()); 
	}

	public BorderLayouter(Container c, int hgap, int vgap) {
		ct = c;
		ct.setLayout(new BorderLayout(hgap, vgap)); 
	}

	public BorderLayouter atCenter(Component c) {
		ct.add(c, BorderLayout.CENTER);
		return this;
	}
	
	public BorderLayouter atNorth(Component c) {
		ct.add(c, BorderLayout.NORTH);
		return this;
	}
	
	public BorderLayouter atSouth(Component c) {
		ct.add(c, BorderLayout.SOUTH);
		return this;
	}

	public BorderLayouter atWest(Component c) {
		ct.add(c, BorderLayout.WEST);
		return this;
	}

	public BorderLayouter atEast(Component c) {
		ct.add(c, BorderLayout.EAST);
		return this;
	}
}
