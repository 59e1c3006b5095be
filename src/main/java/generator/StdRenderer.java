package generator;

import gui.ImageFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import layout.GridBagLayouter;
import layout.Strut;

import map.Map;
import map.MapOperator;
import map.ProgressMonitor;

import widget.ColorChooser;

/**
 * StdRenderer implements all methods necessary to render
 *  a heightfield onto a colored map.
 */
public class StdRenderer implements Generator
	{
	protected int sealevel1 = 0;
	protected int sealevel2 = -50;
	protected int sealevel3 = -100;
	protected int sealevel4 = -150;
	protected int highlandlevel = 25; //plains
	protected int mountainlevel = 50;

	protected ColorChooser mnttophlCC;
	protected ColorChooser mntbothlCC;
	protected ColorChooser mnttopsdCC;
	protected ColorChooser mntbotsdCC;
	protected ColorChooser landcolor2CC;
	protected ColorChooser landcolor1CC;
	protected ColorChooser coastCC;
	protected JCheckBox drawCoastCB;
	protected ColorChooser seacolor1CC;
	protected ColorChooser seacolor2CC;
	protected ColorChooser seacolor3CC;
	protected ColorChooser seacolor4CC;

	/** Default constructor.
	*/
	public StdRenderer()
		{
		}

	/** Return the name of this Plugin.
	    @return String - The name that should appear
		  in the tab above the panel.
	*/
	public String getName()
		{
		return "Rendering";
		}

	/** Return a description of the Generator that is
	    displayed as a tool tip above the icon.
		@return String - The description of the enclosed class.
	*/
	public String getDescription()
		{
		return "Standard terrain rendering engine";
		}
	/** Return the icon representing this Generator.
		@return ImageIcon - The image to be displayed above the tab.
	*/
	public ImageIcon getIcon()
		{
		return ImageFactory.getImageIcon("gui/img/Recolor-C.gif");
		}
	/** Return the panel each Generator has to provide to supply
	    custom controls.
		@return JComponent - The panel that should be displayed inside this
		  pane.
	*/
	public JComponent getPanel()
		{
		// Creates the colour choosers that getOperators reads, so this must run before
		// getOperators is called.
		JPanel panel = new JPanel();

		JLabel mnttophlLB = new JLabel("Mountain Top Highlight:");
		mnttophlCC = new ColorChooser(255,255,255);

		JLabel mnttopsdLB = new JLabel("Mountain Top Shadow:");
		mnttopsdCC = new ColorChooser(120,106,96);

		JLabel mntbothlLB = new JLabel("Mountain Highlight:");
		mntbothlCC = new ColorChooser(255,244,216);

		JLabel mntbotsdLB = new JLabel("Mountain Shadow:");
		mntbotsdCC = new ColorChooser(255,235,220);

		JLabel highlandLB = new JLabel("Highlands:");
		landcolor2CC = new ColorChooser(203,236,136);

		JLabel plainsLB = new JLabel("Plains:");
		landcolor1CC = new ColorChooser(163,225,39);

		JLabel coastLB = new JLabel("Coast Line:");
		coastCC = new ColorChooser(1,170,163);
		drawCoastCB = new JCheckBox("Highlight Coast", true);
		// The coast colour can only be edited while coast highlighting is switched on.
		drawCoastCB.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent ev)
				{
				boolean enabled = drawCoastCB.isSelected();
				coastCC.setEnabled(enabled);
				};
			});

		JLabel seacolor1LB = new JLabel("Off Shore:");
		seacolor1CC = new ColorChooser(229,245,255);

		JLabel seacolor2LB = new JLabel("Sea:");
		seacolor2CC = new ColorChooser(191,231,255);

		JLabel seacolor3LB = new JLabel("Deep Sea:");
		seacolor3CC = new ColorChooser(148,214,253);

		JLabel seacolor4LB = new JLabel("Very Deep Sea:");
		seacolor4CC = new ColorChooser(133,193,229);

		GridBagLayouter layout = new GridBagLayouter(panel);

		layout.at(0,0).stick("W").add(mnttophlLB);
		layout.at(1,0).stick("W").add(mnttophlCC);
		layout.at(0,1).stick("W").add(mnttopsdLB);
		layout.at(1,1).stick("W").add(mnttopsdCC);
		layout.at(0,2).stick("W").add(mntbothlLB);
		layout.at(1,2).stick("W").add(mntbothlCC);
		layout.at(0,3).stick("W").add(mntbotsdLB);
		layout.at(1,3).stick("W").add(mntbotsdCC);
		layout.at(0,4).stick("W").add(highlandLB);
		layout.at(1,4).stick("W").add(landcolor2CC);
		layout.at(0,5).stick("W").add(plainsLB);
		layout.at(1,5).stick("W").add(landcolor1CC);
		layout.at(0,6).stick("W").add(coastLB);
		layout.at(1,6).stick("W").add(coastCC);
		layout.at(2,6).stick("W").add(drawCoastCB);
		layout.at(0,7).stick("W").add(seacolor1LB);
		layout.at(1,7).stick("W").add(seacolor1CC);
		layout.at(0,8).stick("W").add(seacolor2LB);
		layout.at(1,8).stick("W").add(seacolor2CC);
		layout.at(0,9).stick("W").add(seacolor3LB);
		layout.at(1,9).stick("W").add(seacolor3CC);
		layout.at(0,10).stick("W").add(seacolor4LB);
		layout.at(1,10).stick("W").add(seacolor4CC);
		layout.at(2,11).expand(1.0,1.0).add(new Strut(0,0));
		return panel;
		}

	/** Returns flags that set certain properties of the
		Generator to the environment.
		@return int - optional flags.
	*/
	public int getFlags()
		{
		// TERRAIN_GENERATOR is left clear, so the main window gives this generator its own frame,
		// toolbar button and Options entry instead of a tab.
		return PAINTING_OPERATOR;
		}

	/** Get the collection of map operators provided by this Generator
	    @return MapOperator[] - an array of map operators that this
		  Generator builds.
	*/
	public MapOperator[] getOperators()
		{
		// Takes a snapshot of the current chooser colours. The argument order follows the
		// constructor, which lists highlands before plains.
		return new MapOperator[]{new StdRendererOp(mnttophlCC.getColor(), mnttopsdCC.getColor(),
			mntbothlCC.getColor(), mntbotsdCC.getColor(),
			landcolor2CC.getColor(), landcolor1CC.getColor(),
			coastCC.getColor(), drawCoastCB.isSelected(),
			seacolor1CC.getColor(), seacolor2CC.getColor(),
			seacolor3CC.getColor(), seacolor4CC.getColor())};
		}

	public class StdRendererOp implements MapOperator
		{
		int sealevel1, sealevel2, sealevel3, sealevel4;
		Color seacolor1, seacolor2, seacolor3, seacolor4;

		int mountainlevel;
		Color mnttophl, mntbothl, mnttopsd, mntbotsd;

		int highlandlevel;
		Color landcolor1, landcolor2, coast;
		boolean drawCoast;

		/**
		 * The level fields are left unset here. applyTo derives them from the map's groundZero
		 * each time it runs.
		 */
		public StdRendererOp(Color mnttophl, Color mnttopsd, Color mntbothl, Color mntbotsd,
			Color landcolor2, Color landcolor1, Color coast, boolean drawCoast,
			Color seacolor1, Color seacolor2, Color seacolor3, Color seacolor4)
			{
			this.seacolor1 = seacolor1; this.seacolor2 = seacolor2; this.seacolor3 = seacolor3; this.seacolor4 = seacolor4;
			this.mnttophl = mnttophl; this.mnttopsd = mnttopsd; this.mntbothl = mntbothl; this.mntbotsd = mntbotsd;
			this.landcolor1 = landcolor1; this.landcolor2 = landcolor2; this.coast = coast;
			this.drawCoast = drawCoast;
			}

		/** Return a description of the MapOperator that is displayed
		    in an Undo/Redo Menu Item. (e.g.: "Undo Create Mountain")
			@return String - a description of the Operator.
		*/
		public String getDescription()
			{
			return "Rendering";
			}

		/** Apply this MapOperator to a map class.
		    @param Map m - the Map to be manipulated.
			@return Map - the resulting map after application of this
			  operator (usually this map).
		*/
		public Map applyTo(Map m, ProgressMonitor monitor)
			{
			int[][] map1 = m.cell;

			Color lc = null;
			int lx = 0;

			Image img =  monitor.getImage(m.width, m.height);
			Graphics g = img.getGraphics();

			// All bands are offsets from groundZero. For example, groundZero 100 gives mountains
			// from 150, highlands above 125, water below 100, sea below 50, deep sea below 0 and
			// very deep sea below -50.
			mountainlevel = m.groundZero + 50;
			highlandlevel = m.groundZero + 25;
			sealevel1 = m.groundZero;
			sealevel2 = m.groundZero - 50;
			sealevel3 = m.groundZero - 100;
			sealevel4 = m.groundZero - 150;

			monitor.setActivity("Preparing Rendering");
			int mchl_top_r = mnttophl.getRed();
			int mchl_top_g = mnttophl.getGreen();
			int mchl_top_b = mnttophl.getBlue();
			int mchl_bot_r = mntbothl.getRed();
			int mchl_bot_g = mntbothl.getGreen();
			int mchl_bot_b = mntbothl.getBlue();
			int mcsd_top_r = mnttopsd.getRed();
			int mcsd_top_g = mnttopsd.getGreen();
			int mcsd_top_b = mnttopsd.getBlue();
			int mcsd_bot_r = mntbotsd.getRed();
			int mcsd_bot_g = mntbotsd.getGreen();
			int mcsd_bot_b = mntbotsd.getBlue();
			int truemaxdepth = m.minHeight; //min/max heights of the map
			int truemaxheight = m.maxHeight;

			// There is one cache slot per height from mountainlevel up to maxHeight, so vdelta
			// indexes it directly. There is at least one slot even when no cell reaches mountain
			// level, and mdelta is at least 1, so a top cell exactly at mountain level takes the
			// bottom colour.
			Color[] hlights = new Color[Math.max(0, truemaxheight-mountainlevel)+1];
			Color[] shadows = new Color[Math.max(0, truemaxheight-mountainlevel)+1];
			int mdelta = Math.max(1, truemaxheight-mountainlevel);

			int hl_delta_r = mchl_top_r-mchl_bot_r, hl_delta_g = mchl_top_g-mchl_bot_g,
			 hl_delta_b = mchl_top_b-mchl_bot_b;
			int sd_delta_r = mcsd_top_r-mcsd_bot_r, sd_delta_g = mcsd_top_g-mcsd_bot_g,
			 sd_delta_b = mcsd_top_b-mcsd_bot_b;

			monitor.setActivity("Rendering Map");
			// The range matches the row index passed to setValue below.
			monitor.setRange(0,m.height-1);
			for (int y = 0; y < m.height; y++) //fill with colors
				{
				monitor.setValue(y);
				for (int x = 0; x < m.width; x++)
					{
					int v = map1[y][x];
					Color c;
					if (v < sealevel1) //we have water
						{
						if (v < sealevel4) //very deep water
							{
							c = seacolor4;
							}
						else if (v < sealevel3) //deep water
							{
							c = seacolor3;
							}
						else if (v < sealevel2) //water
							{
							c = seacolor2;
							}
						else //off-shore
							{
							// This band runs from sealevel2 up to just below sealevel1.
							c = seacolor1;

							if (drawCoast)
								{
								// The cell becomes coast if any of its eight neighbours is at or
								// above sea level. The cell itself is below sea level, so testing
								// it changes nothing.
								for (int i = -1; i < 2; i++)
									{
									for (int j = -1; j< 2; j++)
										{
										// Neighbours past the map edge throw and are skipped, so
										// border cells test only the neighbours that exist.
										try
											{
											if (map1[y+i][x+j] >= sealevel1)
												{
												c = coast;
												// Setting i to 2 makes the outer loop end after the
												// break as well.
												i = 2;
												break;
												}
											}
										catch (ArrayIndexOutOfBoundsException e) { }
										} //for()
									} //for()
								} //if(drawCoast)
							}
						}
					else if (v >= mountainlevel)
						{
						int vdelta = v - mountainlevel;
						// Highlight when the cell to the right is no lower and the cell below is
						// at most 2 lower; otherwise shade as shadow.
						if ((map1[y][x+1] >= v) && (map1[y+1][x] >= (v-2)))
							{
							if (hlights[vdelta] == null)
								{
								// Blends linearly from the bottom colour at mountainlevel to the
								// top colour at maxHeight. Multiplying before dividing keeps
								// integer precision: green 244 bottom, 255 top, mdelta 100, vdelta
								// 50 gives 50*11/100+244 = 249.
								c = new Color(vdelta * hl_delta_r/mdelta + mchl_bot_r,
								  vdelta * hl_delta_g/mdelta + mchl_bot_g,
								  vdelta * hl_delta_b/mdelta + mchl_bot_b);
								// Cached per height, so cells of equal height reuse the same Color
								// object and runs stay unbroken in the reference comparison below.
								hlights[vdelta] = c;
								}
							else
								{
								c = hlights[vdelta];
								}
							}
						else
							{
							if (shadows[vdelta] == null)
								{
								c = new Color(vdelta * sd_delta_r/mdelta + mcsd_bot_r,
								  vdelta * sd_delta_g/mdelta + mcsd_bot_g,
								  vdelta * sd_delta_b/mdelta + mcsd_bot_b);
								shadows[vdelta] = c;
								}
							else
								{
								c = shadows[vdelta];
								}

							}
						}
					else if (v > highlandlevel) //below mountains, above ground level
						{
						c = landcolor2;
						}
					else
						{//plains
						c = landcolor1;
						}

					// Pixels are drawn in runs: a run of one Color object becomes a single
					// rectangle, filled when the colour changes. The comparison is by reference,
					// so distinct but equal Colors only split a run.
					if (c != lc) //only if we have to
						{
						if (lc != null)
							{
							g.setColor(lc);
							g.fillRect(lx, y, x-lx, 1);
							}
						lc = c;
						lx = x;
						}
					} //for(x)
				// Flushes the last run of the row. Resetting lc makes the next row start a new run
				// without drawing.
				g.setColor(lc);
				g.fillRect(lx, y, m.width-lx, 1);
				lc = null;
				} //for(y)
			// The image is attached to the same map, which is then returned.
			m.setImage(img);
			g.dispose();
			return m;
			}
		}
	}
