package gui;

import generator.Generator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import map.MapOperator;

/**
 * MainWindow represents the application main window and controls
 *  general actions such as map generation.
 */
public class MainWindow extends JFrame
	{
	/** The collection of objects to display in separate tabs.
	 */
	protected Vector plugIns;

	/** The frames containing the controls of the operators
	 */	
	protected JFrame[] generatorFrames;

	/** Default constructor
	    @param Vector pIns - the vector of plugins to be
		   represented inside this window.
	*/
	public MainWindow(Vector pIns)
		{
		super("MapStudio");
		// Must be set before buildWindow, which iterates over the plugins.
		plugIns = pIns;

		buildWindow();
		}

	/** Build the main window. This function fills menus, sets
		the toolbars and the appropriate panels.
	*/
	protected void buildWindow()
		{
		//generate shortcut ActionListeners
		ActionListener quitAL = new ActionListener()
			{
			public void actionPerformed(ActionEvent ev)
				{
				quitMapStudio();
				}
			};
		ActionListener createAL = new ActionListener()
			{
			public void actionPerformed(ActionEvent ev)
				{
				createMap();
				}
			};
		ActionListener showOptionAL = new ActionListener()
			{
			public void actionPerformed(ActionEvent ev)
				{
				// The action command carries the generatorFrames index set when the button and
				// menu item were built.
				int n = -1;
				try
					{
					n = Integer.parseInt(ev.getActionCommand());
					}
				catch (NumberFormatException e) { }
				generatorFrames[n].setVisible(true);
				}
			};

		//the main menu
		JMenuBar studioMB = new JMenuBar();

			//MapStudio Menu
			JMenu appMN = new JMenu("MapStudio");

				//Create Map...
				JMenuItem createMI = new JMenuItem("Create Map");
				createMI.setIcon(ImageFactory.getImageIcon("gui/img/Start.gif"));
				createMI.addActionListener(createAL);
				appMN.add(createMI);

				JMenuItem aboutMI = new JMenuItem("About...");
				aboutMI.addActionListener(new ActionListener()
					{
					public void actionPerformed(ActionEvent ev)
						{
						SplashScreen splash = new SplashScreen(MainWindow.this, true);
						splash.setVisible(true);
						}
					});
				appMN.addSeparator();
				appMN.add(aboutMI);

				//Quit
				JMenuItem quitMI = new JMenuItem("Quit");
				quitMI.addActionListener(quitAL);
				appMN.add(quitMI);

			studioMB.add(appMN);

			//Options
			JMenu optionsMN = new JMenu("Options");
			studioMB.add(optionsMN);

		setJMenuBar(studioMB);

		//the main window panel
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		JToolBar generatorsTB = new JToolBar();
		generatorsTB.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		contentPane.add(generatorsTB, BorderLayout.NORTH);

		GridBagConstraints constr = new GridBagConstraints();
		constr.insets = new Insets(4,4,4,4);

		GrayFilter filter = new GrayFilter();

		//now add all loaded plugins to the tabbed pane or a custom frame
		Vector creatorPanels = new Vector(10);
		ImageIcon toolII = ImageFactory.getImageIcon("gui/img/MapTool.gif");
		int f = 0;
		// Sized for every plugin, but only the first f entries are filled, in the order the
		// frame-based generators appear.
		generatorFrames = new JFrame[plugIns.size()];
		for (int i = 0; i < plugIns.size(); i++)
			{
			Generator generator = (Generator)plugIns.elementAt(i);

			//make a new Panel
			JPanel tab = new JPanel(new GridBagLayout());

			//icon + description in the tab header
			constr.anchor = GridBagConstraints.NORTHWEST;
			// The constraints object is shared across iterations, so every field is reset here;
			// the previous pass left gridwidth at 2 and the weights at 1. GridBagLayout copies the
			// constraints on add, so reuse does not affect components already added.
			constr.fill = GridBagConstraints.NONE;
			constr.gridwidth = 1;
			constr.gridheight = 1;
			constr.weightx = 0.;
			constr.weighty = 0.;
			JLabel iconLB = new JLabel(generator.getIcon());
			constr.gridx = 0;
			constr.gridy = 0;
			tab.add(iconLB, constr);
			JLabel descrLB = new JLabel(generator.getDescription());
			constr.anchor = GridBagConstraints.SOUTHWEST;
			constr.fill = GridBagConstraints.HORIZONTAL;
			constr.gridx = 1;
			constr.gridy = 0;
			tab.add(descrLB, constr);

			//add a separator
			JSeparator horSP = new JSeparator();
			constr.anchor = GridBagConstraints.CENTER;
			constr.fill = GridBagConstraints.HORIZONTAL;
			constr.gridx = 0;
			constr.gridy = 1;
			constr.gridwidth = 2;
			tab.add(horSP, constr);

			//and bring in the panel itself
			constr.anchor = GridBagConstraints.NORTHWEST;
			constr.fill = GridBagConstraints.BOTH;
			constr.gridx = 0;
			constr.gridy = 2;
			constr.gridwidth = 2;
			constr.weightx = 1.;
			constr.weighty = 1.;
			tab.add(generator.getPanel(), constr);

			// Generators with TERRAIN_GENERATOR clear get their own frame, a toolbar button and an
			// Options entry. Those with it set become a tab or the only panel of the main window.
			if ((generator.getFlags() & Generator.TERRAIN_GENERATOR) == 0)
				{
				JFrame genFR = new JFrame(generator.getName());
				genFR.setIconImage(toolII.getImage());
				genFR.setContentPane(tab);
				genFR.pack();
				generatorFrames[f] = genFR;

				//generate a gray plugin icon in the toolbar
				ImageIcon icon = generator.getIcon();
				JButton genBT = new JButton();
				// The coloured icon appears only on rollover; the normal icon is the grey-filtered
				// copy.
				genBT.setRolloverIcon(icon);
				genBT.setRolloverSelectedIcon(icon);
				ImageProducer prod = new FilteredImageSource(icon.getImage().getSource(),filter);
				icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(prod));
				genBT.setIcon(icon);
				genBT.setToolTipText(generator.getDescription());
				// Uses f, not i, so the command matches the frame's slot in generatorFrames.
				genBT.setActionCommand(""+f);
				genBT.addActionListener(showOptionAL);
				generatorsTB.add(genBT);

				JMenuItem optionMI = new JMenuItem(generator.getName());
				optionMI.setActionCommand(""+f);
				optionMI.addActionListener(showOptionAL);
				optionsMN.add(optionMI);

				f++;
				}
			else
				{
				// Stored as flat pairs: the name at an even index, its panel at the following odd
				// index.
				creatorPanels.addElement(generator.getName());
				creatorPanels.addElement(tab);
				}
			}

		//generate the map button
		generatorsTB.addSeparator();
		JButton genMapBT = new JButton(ImageFactory.getImageIcon("gui/img/Start48.gif"));
		genMapBT.addActionListener(createAL);
		genMapBT.setToolTipText("Create Map");
		generatorsTB.add(genMapBT);

		generatorsTB.add(Box.createGlue());

		// A single name/panel pair is shown directly, without tabs. With none, the tabbed pane
		// stays empty.
		if (creatorPanels.size() == 2)
			{
			JComponent c = (JComponent)creatorPanels.elementAt(1);
			c.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
			contentPane.add(c, BorderLayout.CENTER);
			}
		else
			{
			//finally generate the JTabbedPane and add it
			JTabbedPane controlTabs = new JTabbedPane();
			controlTabs.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
			for (int c = 0; c < creatorPanels.size(); c+=2)
				{
				controlTabs.add((String)creatorPanels.elementAt(c)  ,
				(Component)creatorPanels.elementAt(c+1));
				}

			contentPane.add(controlTabs, BorderLayout.CENTER);
			}

		setIconImage(ImageFactory.getImageIcon("gui/img/MapStudio.gif").getImage());

		pack();
		}

	/** Produce a Map from all given plugins and present it to
		the user.
	*/
	public void createMap()
		{
		Vector opVec = new Vector(10, 5);
		for (int i = 0; i < plugIns.size(); i++)
			{
			// Operators are collected in plugin order, from tab and frame generators alike.
			MapOperator[] ops = ((Generator)plugIns.elementAt(i)).getOperators();
			for (int j = 0; j < ops.length; j++)
				opVec.addElement(ops[j]);
			}
		MapWindow mw = new MapWindow("Map", opVec);
		mw.produceMap();
		}

	/** Ask the user for confirmation and quit the application.
	*/
	public void quitMapStudio()
		{
		if (JOptionPane.showConfirmDialog(this, "Really quit MapStudio?", "Quit MapStudio",
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			System.exit(1);
		}

	/** Overrides processWindowEvent, so closing the window asks
	    the user to confirm quitting.
	*/
	protected void processWindowEvent(WindowEvent ev)
		{
		// Closing goes only through the quit dialog. Returning without passing the event on keeps
		// the window open when the user answers No.
		if (ev.getID() == WindowEvent.WINDOW_CLOSING)
			{
			quitMapStudio();
			return;
			}

		super.processWindowEvent(ev);
		}
	}
