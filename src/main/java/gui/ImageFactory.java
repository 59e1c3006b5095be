package gui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;

/**
 * ImageFactory is a simple cache for all images that
 *  can be accessed from anywhere in the project.
 */
public class ImageFactory
	{
	/** Stores the path to the project jar file.
	 */
	protected static String jarPath;
	/** The project jar file.
	 */
	protected static ZipFile jarFile;
	/** All currently used images.
	 */
	protected static Hashtable imgIconCache;

	static
		{
		jarPath = null;
		imgIconCache = new Hashtable();
		}

	/** Get an image icon for the specified path. This method
	    first tries to load the image from the given filename,
		and afterwards from the java jar libary. If the image
		was found, an ImageIcon is returned.
		@param String name - the path to the image icon.
		@param boolean cache - a flag specifying if the resource should
			be cached.
		@return ImageIcon - the returned image icon.
	*/
	public static ImageIcon getImageIcon(String name, boolean cache)
		{
		ImageIcon imgIcon = null;

		//check if already in cache
		if (imgIconCache.containsKey(name))
			{
			// Only images loaded from the jar are ever stored, so file images are read again on
			// each call.
			return (ImageIcon) imgIconCache.get(name);
			}

		//try to load from file
		try
			{
			imgIcon = new ImageIcon(name);
			}
		catch (Exception e) { }
		// A file that could not be read yields an icon without positive width. A usable file image
		// is returned here without being cached.
		if ((imgIcon != null) && (imgIcon.getIconWidth() > 0))
			{
			return imgIcon;
			}

		//try to load from .jar archive
		try
			{
			// The jar path is worked out once, and the opened archive is reused for all later
			// lookups.
			if (jarPath == null)
				{
				//first find the path to the jar file
				String pathSep = System.getProperty("path.separator");
				String clsPath = System.getProperty("java.class.path");
				// Takes the class path entry containing "MapStudio", bounded by the separators
				// around it. With no separator before it, the entry starts at index 0. If no entry
				// contains it, the first entry is used.
				int msp = clsPath.indexOf("MapStudio");
				int beg = clsPath.lastIndexOf(pathSep, msp)+1;
				int end = clsPath.indexOf(pathSep, msp);
				if (end > 0)
					jarPath = clsPath.substring(beg, end);
				else
					jarPath = clsPath.substring(beg);

				//and create access to the archive
				jarFile = new ZipFile(jarPath);
				}

			ZipEntry zipEntry = jarFile.getEntry(name);
			InputStream is = jarFile.getInputStream(zipEntry);

			//get the image stored in the zip entry: we have to do several steps here
			// and write the image data to a ByteStream and convert it to a byte Object.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int count = 0;
			while (is.available() > 0)
				{
				count = is.read(b);
				if (count <= 0)
					break;
				os.write(b, 0, count);
				}
			is.close();

			byte[] imageData = os.toByteArray();

			imgIcon = new ImageIcon(imageData);
			}
		// A missing entry or an archive that cannot be read leaves no icon.
		catch (Exception e)
			{
			imgIcon = null;
			}

		// The application exits if no icon could be created from either source.
		if (imgIcon == null)
			{
			System.err.println("Failed to load image "+name);
			System.exit(-3);
			}

		// and cache this image icon if chosen by user
		// (this happens for remote resources only, not for local ones)
		if (cache)
			{
			imgIconCache.put(name, imgIcon);
			}
		return imgIcon;
		}


	/** Get an image icon for the specified path. This method
	    first tries to load the image from the given filename,
		and afterwards from the java jar libary. If the image
		was found, an ImageIcon is returned.
		@param String name - the path to the image icon.
		@return ImageIcon - the returned image icon.
	*/
	public static ImageIcon getImageIcon(String name)
		{
		return getImageIcon(name, true);
		}
	}
