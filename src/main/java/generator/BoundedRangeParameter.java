package generator;

import javax.swing.DefaultBoundedRangeModel;

/** The <code>BoundedRangeParameter</code> class supplies the knowledge
 * of the resolution a parameter value can have.
 */
public class BoundedRangeParameter extends DefaultBoundedRangeModel {

	protected int resolution;
    
    private boolean updating;
	
	public BoundedRangeParameter(int min, int max, int res, int value) {
		// The extent is 0, so the value can reach max itself.
		super(value,0,min,max);
		resolution = res;
        updating = false;
	}

	public int getResolution() { return resolution; }

	public void setResolution(int res) { resolution = res; }
    
    // sets the value unless an update is already in progress
    public void setValue2(int value) {
        // This guard keeps a listener that calls setValue2 during a change event from starting a
        // second update.
        if (updating) return;
        updating = true;
        super.setValue(value);
        updating = false;
    }
    
}
