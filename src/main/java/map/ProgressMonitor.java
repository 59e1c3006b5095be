package map;

import java.awt.Image;

/**
 * The interface ProgressMonitor defines the facilities needed to communicate
 * with the user all relevant informations about progress of heights map
 * calculations, progress and map image to view.
 */

public interface ProgressMonitor
{
    /**
     * Sets the bounds that later setValue calls move the progress bar between.
     */
    void setRange(int min, int max);
    void setValue(int val);
    void setActivity(String s);
    void updateMap();
    void setTitle(String s);
    Image getImage(int width, int height);
    void displayImage(Image img, boolean showHeightDetail);

} // ProgressMonitor
