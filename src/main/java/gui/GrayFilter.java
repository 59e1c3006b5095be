package gui;

import java.awt.image.RGBImageFilter;

/**
 * GrayFilter is a simple filter that transforms colored icons into
 *  corresponding gray scale icons.
 */
public class GrayFilter extends RGBImageFilter
	{
	/** Default Constructor.
	*/
	public GrayFilter()
		{
		//the filter does not depend on the pixel position
		canFilterIndexColorModel = true;
		}

	/** Filter the supplied color value and return a corresponding gray
	    value.
		@param int x - the x location of the pixel.
		@param int y - the y location of the pixel.
		@param int rgb - the color value of the pixel.
		@return int - the filtered rgb value.
	*/
	public int filterRGB(int x, int y, int rgb)
		{
		// Plain average of red, green and blue; pure red (255,0,0) gives 85.
		int gray = (int)((1.*((rgb>>16)&0xff)  +  1.*((rgb>>8)&0xff)  +  1.*(rgb&0xff))/3);
		if (gray < 0)
			gray = 0;
		if (gray > 255)
			gray = 255;
		// The alpha byte is copied unchanged, so transparency is kept.
		return (rgb & 0xFF000000) |
				(gray << 16) |
				(gray << 8) |
				(gray << 0);
		}
	}
