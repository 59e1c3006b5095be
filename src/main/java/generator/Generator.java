package generator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import map.MapOperator;

/** The <code>Generator</code> interface describes a module for a map
 * generator - a plugin.
 */
public interface Generator {

	// constants
	
	// masks
	public static final int ORDER_HINT_MASK			= 0x00FF;
	// iterator categories
	public static final int TERRAIN_GENERATOR		= 1<<8;
	/**
	 * Bits 8 to 14 are flags that are combined with OR. CityCreator, for example, returns
	 * MAP_DECORATOR | TERRAIN_DECORATOR = 0x6000.
	 */
	public static final int PAINTING_OPERATOR		= 1<<9;
	public static final int TERRAIN_TRANSFORMER		= 1<<10;
	// decisive iterator descriptors
	public static final int BELOW_ZERO_TRANSFORMER	= 1<<11;
	public static final int ABOVE_ZERO_TRANSFORMER	= 1<<12;
	// iterator descriptors
	public static final int TERRAIN_DECORATOR		= 1<<13;
	public static final int MAP_DECORATOR			= 1<<14;
	
	// methods
	
	public String getName();
	
	public String getDescription();
	
	public ImageIcon getIcon();
	
	public JComponent getPanel();
	
	/**
	 * The low 8 bits (ORDER_HINT_MASK) hold an order hint, and the flag bits sit above them.
	 */
	public int getFlags();
	
	public MapOperator[] getOperators();
	
}
