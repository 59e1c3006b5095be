/*
 * Lays out a container with a GridBagLayout through one shared GridBagConstraints. at, size,
 * expand and stick change that constraint in any order, and add places the next component with it
 * and then resets it. Because of the reset, each setting applies only to the component added right
 * after it. Each call returns this, so a whole layout reads as one chain.
 */
package layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Layout out components with a grid bag layout  
 *
 */
public class GridBagLayouter {
	protected Container ct;
	/**
	 * GridBagLayout stores its own copy of the constraints at each add, so this object can be
	 * changed and reused.
	 */
	protected GridBagConstraints gc;
	
	public GridBagLayouter(Container c) {
		ct = c;
		gc = new GridBagConstraints();
		ct.setLayout(new GridBagLayout());
	}
	
	public GridBagLayouter at(int x, int y) {
		gc.gridx = x;
		gc.gridy = y;
		return this;
	}
	
	public GridBagLayouter size(int w, int h) {
		gc.gridwidth  = w;
		gc.gridheight = h;
		return this;
	}
	
	/**
	 * An axis with weight 0 or below is left unchanged. A positive x weight sets HORIZONTAL fill.
	 * A positive y weight then gives BOTH unless fill is still NONE. For example, expand(1.0, 1.0)
	 * gives BOTH and expand(0.0, 1.0) on reset constraints gives VERTICAL.
	 */
	public GridBagLayouter expand(double wx, double wy) {
		if(wx>0.0) {
			gc.weightx = wx;
			gc.fill = GridBagConstraints.HORIZONTAL;
		}
		if(wy>0.0) {
			gc.weighty = wy;
			gc.fill =  (gc.fill==GridBagConstraints.NONE)? 
				GridBagConstraints.VERTICAL : GridBagConstraints.BOTH;
		}
		return this;
	}
	
	// hints: any of the compass letters 'N', 'S', 'W', 'E'; opposite sides stretch the component
	public GridBagLayouter stick(String hints) {
		// Letters are checked in the order W, E, N, S, whatever their order in the string. "NW"
		// ends as NORTHWEST. "WE" gives CENTER with HORIZONTAL fill. "NWS" passes through
		// NORTHWEST to WEST with VERTICAL fill.
		if(hints.indexOf('W')>=0) {
			gc.anchor = GridBagConstraints.WEST;
		}
		if(hints.indexOf('E')>=0) {
			if(gc.anchor==GridBagConstraints.WEST) {
				gc.anchor = GridBagConstraints.CENTER;
				gc.fill = GridBagConstraints.HORIZONTAL;
			} else {
				gc.anchor = GridBagConstraints.EAST;
			}
		}
		if(hints.indexOf('N')>=0) {
			if(gc.anchor==GridBagConstraints.WEST) {
				gc.anchor = GridBagConstraints.NORTHWEST;
			} else if(gc.anchor==GridBagConstraints.EAST) {
				gc.anchor = GridBagConstraints.NORTHEAST;
			} else {
				gc.anchor = GridBagConstraints.NORTH;
			}
		}
		if(hints.indexOf('S')>=0) {
			if(gc.anchor==GridBagConstraints.NORTH) { 
				gc.anchor = GridBagConstraints.CENTER;
				gc.fill = (gc.fill==GridBagConstraints.HORIZONTAL)?
						GridBagConstraints.BOTH : GridBagConstraints.VERTICAL;
			} else if(gc.anchor==GridBagConstraints.WEST) {
				gc.anchor = GridBagConstraints.SOUTHWEST;
			} else if(gc.anchor==GridBagConstraints.EAST) {
				gc.anchor = GridBagConstraints.SOUTHEAST;
			} else if(gc.anchor==GridBagConstraints.NORTHWEST) {
				gc.anchor = GridBagConstraints.WEST;
				gc.fill = GridBagConstraints.VERTICAL;
			} else if(gc.anchor==GridBagConstraints.NORTHEAST) {
				gc.anchor = GridBagConstraints.EAST;
				gc.fill = GridBagConstraints.VERTICAL;
			} else  {
				gc.anchor = GridBagConstraints.SOUTH;
			}
		}
		return this;
	}
	
	public GridBagLayouter add(Component c) {
		// After placing the component, every field this class sets returns to its
		// GridBagConstraints default.
		ct.add(c, gc);
		// RELATIVE places a component added without at() after the previous one.
		gc.gridx = GridBagConstraints.RELATIVE;
		gc.gridy = GridBagConstraints.RELATIVE;
		gc.gridwidth  = 1;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		return this;
	}
}
