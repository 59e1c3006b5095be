package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import map.Map;
import map.MapOperator;
import map.ProgressMonitor;

/**
 * A MapWindow produces and displays a set of maps according to
 * different <i>produce map objects</i>. 
 * It is the graphical user interface to a <i>map engine</i>. The
 * called operators for producing the map can have help to implement
 * a progress bar.
 *
 */
public class MapWindow extends JFrame implements ProgressMonitor, Runnable {
	/**
	 * Run states kept in state. setRunState gives DONE the start icon, RUNNING the pause icon and
	 * SUSPENDED the run icon.
	 */
	public final static int RUNNING	=	1;
	public final static int SUSPENDED=	2;
	public final static int DONE	=	3;
			
	/**
	 * Shared by all windows. Only the first window constructed loads them.
	 */
	protected static ImageIcon startII, runII, pauseII, mapWindIconII;
	
	protected Thread thread;
	protected Map map;
	protected	Image img;
	protected	Vector operations;
	protected JLabel mapLB;
	protected JScrollPane mapSP;
	protected JLabel activityLB; 
	protected JProgressBar progressPB;
	protected JButton controlBT;
	protected	int	state;
	/**
	 * Guards state and the control button icon, which both the producing thread and the button
	 * handler change.
	 */
	protected Object lock;
	
	public MapWindow(String title, Vector operations) {
		super(title);
		this.operations = operations; 
		lock = new Object();
		// Only startII is tested, so all four icons are loaded together or not at all.
		if(startII==null) {
			startII = ImageFactory.getImageIcon("gui/img/Start.gif");
			runII = ImageFactory.getImageIcon("gui/img/Run.gif");
			pauseII = ImageFactory.getImageIcon("gui/img/Pause.gif");
			mapWindIconII = ImageFactory.getImageIcon("gui/img/MapIcon.gif");
		}
		buildWindow();
		addWindowListener(new ClosingListener(this));
		setIconImage(mapWindIconII.getImage());
		setVisible(true);
	}
	
	static class ClosingListener extends WindowAdapter {
		final MapWindow window;
		
		public void windowClosing(WindowEvent ev) {
			window.destroy();
		}
		
		ClosingListener(MapWindow w) {
			this.window = w;
		}
	}
	
	/**
	 * Each call starts a new thread, so the operators run off the event thread and the progress
	 * calls can block in invokeAndWait.
	 */
	public void produceMap() {
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Operators run in list order. Each gets the previous result (null for the first) and this
	 * window as its progress monitor.
	 */
	public void run() {
		setRunState(MapWindow.RUNNING);
		map = null;
		img = null;
		for(int i=0; i<operations.size(); i++) {
			MapOperator op = (MapOperator)operations.elementAt(i);
			Map m = op.applyTo(map, this); 
			// Only a new Map object resizes the label, so the scroll pane follows the new width
			// and height. An operator that returns the same map leaves the size alone.
			// The label is resized on the event thread, like the progress updates.
			if(m!=map) {
				map = m;
				final Dimension d = new Dimension(m.width, m.height);
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							mapLB.setMinimumSize(d);
							mapLB.setPreferredSize(d);
							mapSP.revalidate();
							mapLB.repaint();
						}
					});
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			} 
		}
		// After the last operator, clears the activity text and the progress bar, then repaints
		// the final map.
		setActivity("");
		setValue(0);
		updateMap();

		setRunState(MapWindow.DONE);
	}
	
	protected void buildWindow() {
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		
		mapLB = new JLabel(new MapIcon());
		mapLB.setMinimumSize(new Dimension(128, 128));
		mapLB.setPreferredSize(new Dimension(400, 400));
		mapSP = new JScrollPane(mapLB);
		c.add(mapSP, BorderLayout.CENTER);
		
		JPanel footer = new JPanel(new BorderLayout());
		activityLB = new JLabel("", JLabel.RIGHT);
		footer.add(activityLB, BorderLayout.CENTER);
		
		progressPB = new JProgressBar(); 
		progressPB.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		progressPB.setBorderPainted(true);
		footer.add(progressPB, BorderLayout.EAST);
		
		controlBT = new JButton();
		controlBT.addActionListener(new ControlListener());
		footer.add(controlBT, BorderLayout.WEST);
		
		c.add(footer, BorderLayout.SOUTH);
		pack();
	}
	
	/**
	 * Reports 64x64 until a map exists, then the map's width and height.
	 */
	class MapIcon implements Icon {
		public int getIconWidth() {
			return (map==null)? 64 : map.width;
		}
		
		public int getIconHeight() {
			return (map==null)? 64 : map.height;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			int w = 64;
			int h = 64;
			// s is the block size. Grid lines fall every 32 pixels and are red where they are also
			// a multiple of s. With s=64, lines at 64 and 128 are red and those at 32 and 96 are
			// gray.
			int s = 64;
			if(map!=null) {
				Image img;
				if((img=map.getImage())!=null) {
					g.drawImage(img, x, y, null);
					return;
				}
				w = map.width;
				h = map.height;
				s = map.blockSize;
			}
			// no image yet: draw an empty sheet with a grid, block borders in red
			g.setColor(Color.white);
			g.fillRect(x, y, w, h);
			g.setColor(Color.black);
			g.drawRect(x, y, w, h);
			g.drawRect(x+1, y+1, w-2, h-2);
			int i;
			for(i=32; i<w; i+=32) {
				g.setColor((i%s==0)? Color.red : Color.gray);
				g.drawLine(x+i, y+2, x+i, y+h-3);
			}
			for(i=32; i<h; i+=32) {
				g.setColor((i%s==0)? Color.red : Color.gray);
				g.drawLine(x+2, y+i, x+w-3, y+i);
			}
		}
	}
	
	/**
	 * Each press moves to the next step: DONE reruns the operators on a new thread, RUNNING
	 * suspends and SUSPENDED resumes. The lock keeps this from interleaving with setRunState.
	 */
	class ControlListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			synchronized(lock) {
				if(state==MapWindow.DONE) {
					// RUNNING is set before the thread starts, so a second quick press cannot
					// start another one.
					setRunState(MapWindow.RUNNING);
					thread = new Thread(MapWindow.this);
					thread.start();
				} else if(state==MapWindow.RUNNING) {
					MapWindow.this.thread.suspend();
					state = MapWindow.SUSPENDED;
					controlBT.setIcon(MapWindow.runII);
				} else {
					MapWindow.this.thread.resume();
					state = MapWindow.RUNNING;
					controlBT.setIcon(MapWindow.pauseII);
				}
			}
		}
	}

	/**
	 * Must be called off the event thread, where invokeAndWait would throw an Error. The caller
	 * blocks until the bar is updated.
	 */
	public void setRange(int min, int max) {
		_min=min; _max=max;
		try {
			SwingUtilities.invokeAndWait(new RangeUpdater());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Hand-off fields. The setters write them and the updaters read them on the event thread.
	 */
	private int _min, _max, _v;
	private String _activity;

	class RangeUpdater implements Runnable {
		public void run() {
			progressPB.setMinimum(_min);
			progressPB.setMaximum(_max);
		}
	}
	
	public void setValue(int v) {
		_v = v;
		try {
			SwingUtilities.invokeAndWait(new ValueUpdater());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	class ValueUpdater implements Runnable {
		public void run() {
			progressPB.setValue(_v);
		}
	}

	public void setActivity(String activity) {
		_activity = activity;
		try {
			SwingUtilities.invokeAndWait(new ActivityUpdater());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	class ActivityUpdater implements Runnable {
		public void run() {
			activityLB.setText(_activity);
		}
	}
	
	public void updateMap() {
		try {
			SwingUtilities.invokeAndWait(new MapRepainter());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	class MapRepainter implements Runnable {
		public void run() {
			mapLB.repaint();
		}
	}
	
	/**
	 * createImage returns null while the frame is not displayable.
	 */
	public Image getImage(int width, int height) {
		return createImage(width, height);
	}
	
	
	public void displayImage(Image img, boolean b) {
	}
	
	/**
	 * Runs when the window is closing. Stops a running producer and drops the map and operator
	 * references before disposing.
	 */
	public void destroy() {
		if(thread.isAlive()) {
			thread.stop();
		}
		thread = null;
		map = null;
		img = null;
		operations = null;
		dispose();
	}
	
	protected void setRunState(int s) {
		synchronized(lock) {
			state = s;
			if(state==MapWindow.DONE) {
				controlBT.setIcon(MapWindow.startII);
			} else if(state==MapWindow.RUNNING) {
				controlBT.setIcon(MapWindow.pauseII);
			} else {
				controlBT.setIcon(MapWindow.runII);
			}
		}
	}
}
