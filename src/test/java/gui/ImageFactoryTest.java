/*
 * Checks where ImageFactory finds icons: a file at the path is read fresh on every call, otherwise
 * the icon is taken from the MapStudio.jar named on the class path and cached. restore() resets
 * the static state that each test changes.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs in the build's class folder, where gui/img/*.gif lie as files. */
public class ImageFactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Saved so that restore() can undo the class path the test sets.
	 */
	final String classPath = System.getProperty("java.class.path");

	@After
	public void restore() throws Exception {
		System.setProperty("java.class.path", classPath);
		// Closing the jar and clearing the path, file and cache keeps a later test from reusing
		// this test's jar or its icons.
		if (ImageFactory.jarFile != null)
			ImageFactory.jarFile.close();
		ImageFactory.jarPath = null;
		ImageFactory.jarFile = null;
		ImageFactory.imgIconCache.clear();
	}

	/** A jar holding a 48x48 Start.gif and a Jar.gif that exists nowhere else. */
	File jar() throws Exception {
		File dir = tmp.newFolder();
		File jar = new File(dir, "MapStudio.jar");
		// The GIF is read relative to the working directory, which must be the class folder.
		byte[] gif = Files.readAllBytes(Paths.get("gui/img/Start48.gif"));
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
			// Both entries hold the same 48x48 image data.
			for (String name : new String[] {"gui/img/Start.gif", "gui/img/Jar.gif"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(gif);
			}
		}
		return jar;
	}

	@Test
	public void filesComeFirstUncachedThenTheMapStudioJarCached() throws Exception {
		String sep = File.pathSeparator;
		// The test jar sits between two other class path entries, so it has to be picked out by
		// its name.
		System.setProperty("java.class.path", "first.jar" + sep + jar() + sep + "last.jar");

		ImageIcon file = ImageFactory.getImageIcon("gui/img/Start.gif");
		// The file version is 24 wide, which shows that the file wins over the jar's 48-wide copy.
		assertEquals(24, file.getIconWidth());
		// Icons loaded from files are not cached, so each call returns a new object.
		assertNotSame(file, ImageFactory.getImageIcon("gui/img/Start.gif"));

		ImageIcon fromJar = ImageFactory.getImageIcon("gui/img/Jar.gif");
		assertEquals(48, fromJar.getIconWidth());
		// Icons loaded from the jar are cached, so the same object comes back.
		assertSame(fromJar, ImageFactory.getImageIcon("gui/img/Jar.gif"));
	}
}
