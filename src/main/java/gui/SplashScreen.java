/*
 * Shows one borderless splash window with a logo, two demo images and a white-on-black text block,
 * centred on the screen. A static reference tracks the live window. A constructor call made while
 * that reference is set only shows that window again and brings it to the front, and the object
 * being built gets no content. done() disposes the window and clears the reference, so the next
 * call builds a fresh one. A mouse press anywhere on the window closes it only when clickDispose
 * is true.
 */
package gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;

import layout.GridBagLayouter;

/**
 * Splash window showing the logo, demo images and version information.
 *
 */
public class SplashScreen extends JWindow {
	/**
	 * Loaded on the first full construction and shared by every later instance.
	 */
	protected	static	ImageIcon logoII, demo1II, demo2II;
	/**
	 * The window currently shown, or null before the first one is built and after done().
	 */
	protected static SplashScreen splash = null;

	/**
	 * When false, mouse presses are ignored and only a call to done() closes the window.
	 */
	protected boolean clickDispose;
	
	
	public SplashScreen(Frame f, boolean clickDispose) {
		super(f);
		this.clickDispose = clickDispose;
		if(splash!=null) {
			splash.setVisible(true);
			splash.toFront();
			return;
		}
		if(logoII==null) {
			logoII = ImageFactory.getImageIcon("gui/img/MapStudioLogo.gif");
			demo1II = ImageFactory.getImageIcon("gui/img/MapDemo300x150.gif");
			demo2II = ImageFactory.getImageIcon("gui/img/MapDemo150x150.gif");
		}
		
		JPanel splashPN = new JPanel(true);
		splashPN.setOpaque(true);
		splashPN.setBackground(Color.black);
		splashPN.setBorder(BorderFactory.createLineBorder(Color.black));
		JLabel logoLB = new JLabel(logoII);
		
		JLabel demo1LB = new JLabel(demo1II);

		JLabel demo2LB = new JLabel(demo2II);

		JTextArea infoTA = new JTextArea(
			"Map Studio by Alex Sample" +
			"\n\n" + "Version 0.5.3" + "\n" + "July 1999" +
			"\n\n" + "(C) Alex Sample"
			);	
		infoTA.setFont(new Font("SansSerif", Font.PLAIN, 10));
		infoTA.setOpaque(true);
		infoTA.setBackground(Color.black);
		infoTA.setForeground(Color.white);
		infoTA.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		
		// Grid of two by two: the text area in cell (1,1) has weight 1.0 on both axes and so takes
		// any extra space, pinned to its top-left corner.
		GridBagLayouter l = new GridBagLayouter(splashPN);
		l.at(0, 0).add(logoLB)
		.at(1, 0).add(demo1LB)
		.at(0, 1).stick("NW").add(demo2LB) 
		.at(1, 1).expand(1.0, 1.0).stick("NW").add(infoTA);
		
		setContentPane(splashPN);

		// The glass pane lies over all the labels, so one listener catches presses anywhere; it
		// must be visible to receive mouse events.
		Component gp = this.getGlassPane();
		gp.addMouseListener(new ClickListener(this));
		gp.setVisible(true);
		
		pack();
		Dimension ps = getPreferredSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centred on the screen: a 500x300 window on a 1024x768 screen is placed at (262, 234).
		setLocation((screen.width-ps.width)/2, (screen.height-ps.height)/2);
	splash = this;
	}

	static class ClickListener extends MouseAdapter {
		final SplashScreen splashScreen;

		public void mousePressed(MouseEvent ev) {
			if(splashScreen.clickDispose)  {
				splashScreen.done();
			}
		}

		ClickListener(SplashScreen splashScreen) {
			this.splashScreen = splashScreen;
		}
	}

	/**
	 * Clearing the reference after disposing lets the next constructor call build a new window
	 * instead of showing this one.
	 */
	public void done() {
		this.dispose();
		splash = null;
	}
}
