/*
 * Adds cities to a map as a plugin. getPanel builds the Swing settings and stores its components
 * in fields, and getOperators reads those fields, so getPanel must run first. The settings are
 * copied into a CityCreatorOp, whose applyTo draws into the map's image. It counts lowland cells
 * to set how many cities to place, then picks random land spots. Some cities are pulled toward
 * nearby water. Each city is named from the custom list or from random syllables, its symbol and
 * label are checked for overlap, and then it is drawn.
 */
package generator;

import gui.ImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;

import layout.GridBagLayouter;
import layout.Strut;

import map.Map;
import map.MapOperator;
import map.ProgressMonitor;

import widget.ColorChooser;

/** The <code>CityCreator</code> class is an example in a Map Studio plug in
 * - it adds cities to the map.
 */
public class CityCreator implements Generator {

    /**
     * Random names join map.irandom(1, 5) entries of this table, stopping early at random once the
     * name has 8 or more characters.
     */
    static String syllable[] = { "ber", "lin", "dus", "mia", "york", "ver", "gan", "lon", "don",
		"bir", "ming", "ham", "chi", "ca", "go", "pe", "king", "wash", "ing", "ton", "os", "lo",
		"kop", "en", "ha", "gen", "ma", "dri", "rom", "bu", "ka", "rest", "war", "schau", "pa",
		"ris", "que", "beck", "jo", "han", "nis", "se", "vas", "to", "pol", "hel", "sin", "ki",
		"tam", "pe", "re", "ga", "mo", "gre", "na", "da", "stock", "holm", "ox", "ford", "nan",
		"cy", "ren", "nes", "linz", "graz", "prag", "leip", "zig", "rio" };

    /**
     * One name in five gets one of these inserted in front after capitalizing, so the prefix keeps
     * its own case.
     */
    static String prefix[] = { "City of ", "Cite de ", "New ", "Los ", "Las ", "Bel " };

    /**
     * One name in four gets one of these appended before the first letter is capitalized.
     */
    static String postfix[] = { " City", " Village", "ling", "town", "do", "bridge", "burg", "dorf" };

	// components
	protected JCheckBox drawCitiesCB;
	
	// slider model for the number of cities
	protected BoundedRangeParameter citiesPerQuadCent = new BoundedRangeParameter(1,10,1,5);
	/**
	 * Shares the citiesPerQuadCent model, so getOperators reads the count from the model rather
	 * than from the slider.
	 */
	protected JSlider citiesSL;
	
	/**
	 * Outline color for every symbol size and the fill of the innermost square of big cities.
	 */
	protected ColorChooser cityLineColorCC;
	
	/**
	 * Fill color, used only for medium, big and huge symbols.
	 */
	protected ColorChooser cityFillColorCC;
	
	protected ColorChooser cityTextColorCC;
	
	protected JCheckBox paintNamesCB;
	
	/**
	 * One custom city name per line; getOperators splits and trims the text.
	 */
	protected JTextArea cityNamesTA;
	
	/**
	 * When selected, custom names go only to cities whose size class p is at least 17.
	 */
	protected JCheckBox bigCustomCitiesCB;
	
	// construction
	
    public CityCreator() {
		}

	// methods
	
	public String getName() { return "City Creation"; }
	
	public String getDescription() { return "Creation of city symbols and names"; }
	
	public ImageIcon getIcon() { return ImageFactory.getImageIcon("gui/img/Cities-C.gif"); }
	
	/**
	 * Each call creates new components and replaces the fields, so the listeners and getOperators
	 * always work on the panel built last.
	 */
	public JComponent getPanel() {
		JPanel panel = new JPanel();
		// components
		
		drawCitiesCB = new JCheckBox("Draw Cities");
		drawCitiesCB.setSelected(true);
		drawCitiesCB.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		drawCitiesCB.addActionListener(new DrawCitiesListener());
		
		JLabel cpc1LB = new JLabel("Cities per 100x100");
		
		JLabel cpc2LB = new JLabel("Non-Mountainous:");
		
		citiesSL = new JSlider(citiesPerQuadCent);
		citiesSL.setMajorTickSpacing(1);
		citiesSL.setSnapToTicks(true);
		citiesSL.setPaintTicks(true);
		// Puts a label on every tick, starting at 1 to match the model's minimum.
		citiesSL.setLabelTable(citiesSL.createStandardLabels(1,1));
		citiesSL.setPaintLabels(true);
		citiesSL.setMinimumSize(new Dimension(256, citiesSL.getMinimumSize().height));
		// Uses the minimum size as the preferred size so the slider is at least 256 pixels wide.
		citiesSL.setPreferredSize(citiesSL.getMinimumSize());	// just because of width
		
		JLabel cityLineColorLB = new JLabel("City Line Color:");
		
		cityLineColorCC = new ColorChooser(0, 0, 0);
		
		JLabel cityFillColorLB = new JLabel("City Fill Color:");
		
		cityFillColorCC = new ColorChooser(220, 0, 0);
		
		JLabel cityTextColorLB = new JLabel("City Text Color:");
		
		cityTextColorCC = new ColorChooser(0, 0, 0);
		
		paintNamesCB = new JCheckBox("Paint City Names");
		paintNamesCB.setSelected(true);
		paintNamesCB.addActionListener(new PaintNamesListener());
		
		JLabel cityNamesLB = new JLabel("Custom City Names:");
		
		cityNamesTA = new JTextArea(8, 32);
		JScrollPane cityNamesSP = new JScrollPane(cityNamesTA);
		
		bigCustomCitiesCB = new JCheckBox("Use only for big cities");
		bigCustomCitiesCB.setSelected(true);
		
		// layout
		GridBagLayouter gbl = new GridBagLayouter(panel);
		gbl.at(0, 0).size(3, 1).stick("W").add(drawCitiesCB);
		// Empty column 0 indents the settings under the "Draw Cities" checkbox.
		gbl.at(0, 1).add(new Strut(24, 2));
		gbl.at(1, 1).stick("NW").add(cpc1LB);
		gbl.at(1, 2).stick("NW").add(cpc2LB);
		gbl.at(2, 1).size(1, 2).expand(1.0, 0.0).add(citiesSL);
		gbl.at(1, 3).stick("W").add(cityLineColorLB);
		gbl.at(2, 3).stick("W").add(cityLineColorCC);
		gbl.at(1, 4).stick("W").add(cityFillColorLB);
		gbl.at(2, 4).stick("W").add(cityFillColorCC);
		gbl.at(1, 5).stick("W").add(cityTextColorLB);
		gbl.at(2, 5).stick("W").add(cityTextColorCC);
		gbl.at(2, 6).stick("W").add(paintNamesCB);
		gbl.at(1, 7).stick("W").add(cityNamesLB);
		gbl.at(2, 7).stick("W").add(bigCustomCitiesCB);
		gbl.at(1, 8).size(2, 1).expand(1.0, 0.0).stick("NWE").add(cityNamesSP);
		// Takes all extra vertical space in the last row so the settings stay at the top of the
		// panel.
		gbl.at(0, 8).expand(0.0, 1.0).add(new Strut(0, 0));
		
		return panel;
	}
	
	/**
	 * The names text area and the big-cities checkbox need both checkboxes selected, so this
	 * listener also reads paintNamesCB.
	 */
	class DrawCitiesListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			boolean drawEnabled = drawCitiesCB.isSelected();
			boolean namesEnabled = paintNamesCB.isSelected();
			
			citiesSL.setEnabled(drawEnabled);
			cityLineColorCC.setEnabled(drawEnabled);
			cityFillColorCC.setEnabled(drawEnabled);
			paintNamesCB.setEnabled(drawEnabled);
			cityNamesTA.setEnabled(drawEnabled && namesEnabled);
			bigCustomCitiesCB.setEnabled(drawEnabled && namesEnabled);
			}
		}

	/**
	 * Uses the same rule as DrawCitiesListener, so toggling the names checkbox while cities are
	 * off leaves both controls disabled.
	 */
	class PaintNamesListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			boolean enabled = drawCitiesCB.isSelected() && paintNamesCB.isSelected();
			
			cityNamesTA.setEnabled(enabled);
			bigCustomCitiesCB.setEnabled(enabled);
			}
		}

	public int getFlags() { return Generator.MAP_DECORATOR | Generator.TERRAIN_DECORATOR; }
	
	/**
	 * Reads the settings fields, so it fails if getPanel has not been called. The text is split at
	 * each '\n', each piece is trimmed, and empty pieces are skipped; for example "Rome\n\n  Oslo
	 * " gives ["Rome", "Oslo"].
	 */
	public MapOperator[] getOperators() {
		// parse the custom city names
		Vector cityNames = new Vector(); String name;
		String ntext = cityNamesTA.getText(); int end, beg=0;
		end = ntext.indexOf('\n');
		while (end>=0){
			name = ntext.substring(beg, end).trim();
			if (name.length()>0) cityNames.addElement(name);
			beg = end + 1;
			end = ntext.indexOf('\n', beg);
			}
		// Takes the text after the last newline, or the whole text when it has none.
		name = ntext.substring(beg).trim();
		if (name.length()>0) cityNames.addElement(name);
		
		// create a city creator operator
		return new MapOperator[] {
			new CityCreatorOp(
				drawCitiesCB.isSelected(),
				citiesPerQuadCent.getValue(),
				cityLineColorCC.getColor(),
				cityFillColorCC.getColor(),
				cityTextColorCC.getColor(),
				paintNamesCB.isSelected(),
				cityNames,
				bigCustomCitiesCB.isSelected())
			};
		}
	
	/**
	 * Keeps a copy of the panel settings, so later changes in the panel do not affect an operator
	 * already created.
	 */
	class CityCreatorOp implements MapOperator {
		
		// fields
		
		protected boolean drawCities;			// draw cities or not
		protected int citiesPerQuadCent;		// cities per 100x100 cells
		protected Color citycolor;				// line color of the city symbols
		protected Color bigcitycolor;				// fill color of the city symbols
		protected Color textColor;				// color of the city names
		protected boolean paintNames;			// paint the city names
		protected Vector customCityNames;		// user supplied city names
		protected boolean bigCustomCities;		// use custom names only for big cities
		
		// construction
		
		public CityCreatorOp(boolean drawCities, int cpqc, Color citycolor, Color bigcitycolor, Color textColor, boolean paintNames, Vector customCityNames, boolean bigCustomCities) {
			this.drawCities=drawCities;
			citiesPerQuadCent=cpqc;
			this.citycolor=citycolor;
			this.bigcitycolor=bigcitycolor;
			this.textColor=textColor;
			this.paintNames=paintNames;
			this.customCityNames=customCityNames;
			this.bigCustomCities=bigCustomCities;
			}
		
		// methods
		
		public String getDescription() { return "City Creation"; }
		
		/**
		 * Draws straight into the map's image and returns the same map; it returns at once when
		 * cities are switched off.
		 */
		public Map applyTo(Map map, ProgressMonitor monitor) {
			if (!drawCities) return map;
			
			int dx = 0; int dy = 0;
			
			int t, a, i;
			String sname="";
			int xp[] = new int[7];
			int yp[] = new int[7];
			Font cityfont = new Font("SansSerif",Font.PLAIN, 10);
			Font bigcityfont = new Font("SansSerif",Font.BOLD, 12);
			
			int offset = map.groundZero;	// lowest height a city may be placed on
			int mountainlevel = map.groundZero+50;	// minimum mountain height
			Image img = map.getImage();
			Graphics g = img.getGraphics();
			int[][] cell = map.cell;
			int[][] markerMap = map.getMarkerMap();
			
			monitor.setActivity("Preparing City Creation");
			monitor.setRange(0, map.height);
			int nocities, cityPixel = 0;
			// Counts cells from groundZero to groundZero+80, and that count sets how many cities
			// are placed.
			for (t=0; t<map.height; t++) {
				monitor.setValue(t);
				for (int r=0; r<map.width; r++) {
					a = cell[t][r];
					if (a>=map.groundZero && a<=map.groundZero+80) cityPixel++;
					}
				}
			
			// The long cast keeps the product from overflowing. For example, 50,000 lowland cells
			// at 5 per 100x100 gives 50000*5/10000 = 25 cities. With no lowland cells the result
			// is 0 and the loop below never runs, so the land search cannot spin forever.
			nocities = (int)(((long)cityPixel)*citiesPerQuadCent/10000);
			// r and t both grow only when a city is placed, so at most nocities entries are used.
			Rectangle[] rects = new Rectangle[2*nocities];
			int sx, sy, nsx, nsy, sa, sd, sh, sw, j, p, b=0, r=0, trys=0;
			monitor.setActivity("Creating Cities");
			monitor.setRange(0, nocities);
			// t only advances when a city has been placed. After 100 tries per map cell without
			// one, the search gives up and the remaining cities are not placed.
			for (t=0; t<nocities; ){
				monitor.setValue(t);
				
				sx=-1;
				sy=-1;
				// The try budget is shared across the search for a single city and is reset after
				// each city is placed.
				while (sx < 0 && trys++ < 100*map.width*map.height) {
					do {	// try to find place
						sx = map.irandom(map.width);
						sy = map.irandom(map.height);
						} while (cell[sy][sx]<offset);
					
					// Cells more than 50 above groundZero are rejected when map.irandom(45, height
					// above groundZero) exceeds 50, so higher cells are rejected more often.
					if (cell[sy][sx]>map.groundZero+50 && map.irandom(45, cell[sy][sx]-map.groundZero)>50) sx=-1;
					
					// check for overlaps
					for (i=0; i<r; i++) {
						// Rejects points that fall inside an earlier city's symbol-and-label
						// rectangle.
						if (rects[i].contains(sx, sy)) {
							sx=-1;
							break;
							}
						}
					
					}
				if (sx < 0) break;
			
				// Higher ground draws p from a smaller range, which limits how large the symbol
				// class can be. Classes are p<8 plain square, <12 small, <17 medium, <19 big, else
				// huge.
				if (cell[sy][sx]>mountainlevel+(map.maxHeight-mountainlevel)/2) p=map.irandom(12);
				else if (cell[sy][sx]>mountainlevel) p=map.irandom(15);
				else p=map.irandom(20);
			
				// For p of at least 10, looks up to p cells out in four directions for sea or a
				// marked cell and stops one cell short of it. For example, water at sx-3 gives nsx
				// = sx-2. An index past the edge throws, and that distance step is skipped.
				if (p>=10) {
					nsx=sx; nsy=sy;
					for (i=1; i<=p; i++) {	// look for water near the city and move it to the shore
						try {
							if (cell[sy][sx-i]<map.groundZero) { nsx=sx-i+1; break; }
							else if (cell[sy][sx+i]<map.groundZero) { nsx=sx+i-1; break; }
							else if (cell[sy-i][sx]<map.groundZero) { nsy=sy-i+1; break; }
							else if (cell[sy+i][sx]<map.groundZero) { nsy=sy+i-1; break; }
							//...and rivers and lakes
							else if (markerMap[sy][sx-i]!=0) { nsx=sx-i+1; break; }
							else if (markerMap[sy][sx+i]!=0) { nsx=sx+i-1; break; }
							else if (markerMap[sy-i][sx]!=0) { nsy=sy-i+1; break; }
							else if (markerMap[sy+i][sx]!=0) { nsy=sy+i-1; break; }
							}
						catch (ArrayIndexOutOfBoundsException ex) {}
						}
					// The shore position is used only when this draw succeeds; otherwise the city
					// stays where it was found.
					if (map.irandom(3)<2) { sx = nsx; sy = nsy; }	// only for 2/3 of the cities
					}
    
				// b counts how many custom names have been used, so each name is used once, in
				// list order.
				if (b<customCityNames.size() && (p>=17 || !bigCustomCities)) sname = (String)customCityNames.elementAt(b);	// use custom city names for bigger cities
				else {
					StringBuffer name = new StringBuffer();
					j = map.irandom(1, 5);
					for (i=0; i<j; i++) {
						if (name.length()>=8 && map.irandom(2)==1) break;
						name.append(syllable[map.irandom(syllable.length)]);
						}
					if (map.irandom(4)==0) name.append(postfix[map.irandom(postfix.length)]);
					// Safe to index because the loop above always appends at least one syllable,
					// as long as map.irandom(1, 5) returns at least 1.
					name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
					if (map.irandom(5)==0) name.insert(0, prefix[map.irandom(prefix.length)]);
					// Names shorter than 4 characters get one more syllable.
					if (name.length()<4) name.append(syllable[map.irandom(syllable.length)]);
					sname = name.toString();
					}
    
				if (p<17) g.setFont(cityfont);
				else g.setFont(bigcityfont);
				FontMetrics fm=g.getFontMetrics(g.getFont());
				sa=fm.getAscent();sd=fm.getDescent();
				sh=sa+sd;
				sw=fm.stringWidth(sname);
    
					
				Rectangle testrect;
				// Covers the symbol and the label. Huge symbols (p at least 18) get a wider left
				// margin.
				if (p<18) {
					testrect = new Rectangle(sx-3, sy-sa/2-2, sw+8, sh+4);
					}
				else {
					testrect = new Rectangle(sx-5, sy-sa/2-2, sw+10, sh+4);
					}

				// check for overlaps again, now with name space
				for (i=0; i<t; i++) {
					if (testrect.intersects(rects[i])) {
						sx=-1;
						break;
						}
					}

				if (sx>=0) {
					// remember name space
					rects[r] = testrect;
					r++;
					
					j=1;
					for (i=0; i<j; i++) { 	// draw the city symbol
						if (i==1) {sx=sx+dx;sy=sy+dy; }
						
						if (p<8) {
							g.setColor(citycolor);
							g.drawRect(sx-1, sy-1, 3,3);
							}
						else if (p<12) {	// small
							g.setColor(citycolor);
							g.fillRect(sx,sy,1,1);
							g.drawRect(sx-2,sy-2,4,4);  
							}
						else if (p<17) {	// medium
							g.setColor(bigcitycolor);
							g.fillRect(sx-2,sy-2,4,4);
							g.setColor(citycolor);
							g.drawRect(sx-2,sy-2,4,4); 
							}
						else if (p<19) {	// big
							g.setColor(bigcitycolor);
							g.fillRect(sx-3,sy-3,6,6);
							g.setColor(citycolor);
							g.fillRect(sx-1,sy-1,3,3);
							g.drawRect(sx-3,sy-3,6,6);
							}
						else {
							// Builds six jittered corners around sx,sy and repeats the first point
							// at the end. fillPolygon uses 6 points and drawPolygon uses 7, so the
							// outline is drawn closed.
							if (i==0) {
								xp[0]=sx-3 + map.irandom(-2,3); yp[0]=sy-3 + map.irandom(-2,3); 
								xp[1]=sx + map.irandom(-2,3);   yp[1]=sy-3 + map.irandom(-2,3); 
								xp[2]=sx+3 + map.irandom(-2,3); yp[2]=sy-3 + map.irandom(-2,3);
								xp[3]=sx+3 + map.irandom(-2,3); yp[3]=sy+3 + map.irandom(-2,3); 
								xp[4]=sx + map.irandom(-2,3);   yp[4]=sy+3 + map.irandom(-2,3);
								xp[5]=sx-3 + map.irandom(-2,3); yp[5]=sy+3 + map.irandom(-2,3);
								xp[6]=xp[0];                    yp[6]=yp[0];
								}
							else {
								// shift the polygon for a further pass
								for (int l=0; l<7; l++) { xp[l]+=dx; yp[l]+=dy; }
								}
							g.setColor(bigcitycolor);
							g.fillPolygon(xp,yp,6);
							g.setColor(citycolor);
							g.drawPolygon(xp,yp,7); 	// huge
							}
    
						if (paintNames) {
							g.setColor(textColor);
							// The label starts just right of the symbol and is shifted down by
							// half the ascent so it is centred on sy.
							if (p<17) g.drawString(sname, sx+3, sy+sa/2);
							else g.drawString(sname, sx+5, sy+sa/2);
							}
                
						}    
					// Moves on to the next city and gives it a fresh try budget.
					t++; trys=0;
				
					// small cities keep the custom name for a big one if custom names are reserved for big cities
					if (!(p<17 && bigCustomCities)) b++;
					}
				}
			
			// Frees the Graphics taken from the map image; the drawing stays in the image.
			g.dispose();
			return map;
			}
			
	}
			
}
