/*
 * Builds new terrain from scratch. getPanel lays out a map ID field, size sliders with a scaled
 * outline preview, a sea-level choice and a hilliness slider; the sliders share their models with
 * the BoundedRangeParameter fields. getOperators packs those values and a seed into one
 * StdCreatorOp. That operator discards the map it is handed, allocates a new one, seeds corner
 * heights and fills each block by recursive midpoint displacement. It then sets ground zero either
 * from an absolute level or by bisecting the height range until the land share is near the
 * requested percentage.
 */
package generator;

import gui.ImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import layout.GridBagLayouter;
import layout.Strut;

import map.Map;
import map.MapOperator;
import map.ProgressMonitor;

/**
  * The terrain factory. Standard generator of terrain.
  */
public class StdCreator implements Generator
    {
    /**
     * Selects how StdCreatorOp reads groundZeroParam: as an absolute level passed to
     * measureTerrain, or as a land percentage to search for.
     */
    public static final int GROUND_ZERO_ABSOLUTE   = 0;
    public static final int GROUND_ZERO_LAND_SHARE = 1;
    
    protected Random myRandomizer = null;
    /**
     * Map size in cells; the size sliders snap to 32-cell ticks, and PreviewUpdater repaints only
     * when both values are multiples of 32.
     */
    protected BoundedRangeParameter terrainWidth;
    protected BoundedRangeParameter terrainHeight;
    // ground zero range is [-400, +400]
    protected BoundedRangeParameter groundZero;
    /**
     * Requested percentage of land cells, 0 to 100, used only when the Land % button is selected.
     */
    protected BoundedRangeParameter landPercent;
    // hillyness range is [50, 400]
    protected BoundedRangeParameter hillyness;

    protected JTextField            mapIdTF;
    protected JToggleButton         autoRandomizeTB;
    protected JComponent            terrainShapeCP;
    protected JRadioButton          groundZeroRB;
    protected JSlider               groundZeroSL;
    protected JRadioButton          landPercentRB;
    protected JSlider               landPercentSL;
    protected JSlider               hillynessSL;
    protected Font                  unitFont;

    public StdCreator()
        {
        if (myRandomizer==null)
            myRandomizer = new Random();
        terrainWidth  = new BoundedRangeParameter(64, 1024, 32, 256);
        terrainHeight = new BoundedRangeParameter(64, 1024, 32, 256);
        groundZero    = new BoundedRangeParameter(-400, 400, 1, 0);
        landPercent   = new BoundedRangeParameter(0, 100, 1, 50);         // 50%
        hillyness     = new BoundedRangeParameter(50, 400, 1, 200);
        unitFont = new Font("SansSerif", Font.BOLD, 12);
        }

    public String getName()
        {
        return "Terrain Creator";
        }

    public String getDescription()
        {
        return "Standard terrain creator";
        }

    public ImageIcon getIcon()
        {
        return ImageFactory.getImageIcon("gui/img/Land-C.gif");
        }

    /**
     * Creates mapIdTF, autoRandomizeTB and groundZeroRB, which getOperators reads, so it must run
     * first; each call replaces them.
     */
    public JComponent getPanel()
        {
        JPanel panel = new JPanel();

        JLabel mapIdLB = new JLabel("Map ID:");
        mapIdTF = new JTextField("0", 10);
        // Randomize starts on, so by default each getOperators call draws a new seed and writes it
        // into the ID field.
        autoRandomizeTB = new JToggleButton("Randomize", true);
        autoRandomizeTB.setPreferredSize(mapIdTF.getPreferredSize());
        JPanel mapIdPN = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        mapIdPN.add(mapIdTF);
        mapIdPN.add(autoRandomizeTB);

        // shape preview
        terrainShapeCP = new ShapePreview(this);
        ChangeListener updatePreview = new PreviewUpdater();

        JSlider terrainHeightSL = new JSlider(terrainHeight);
        terrainHeightSL.setOrientation(SwingConstants.VERTICAL);
        terrainHeightSL.setInverted(true);
        terrainHeightSL.setMajorTickSpacing(256);
        terrainHeightSL.setMinorTickSpacing(32);
        terrainHeightSL.setSnapToTicks(true);
        terrainHeightSL.setPaintTicks(true);
        // Labels every 128 cells starting at 128, while snapping follows the 32-cell minor ticks.
        terrainHeightSL.setLabelTable(terrainHeightSL.createStandardLabels(128, 128));
        terrainHeightSL.setPaintLabels(true);
        terrainHeightSL.setMinimumSize(new Dimension(terrainHeightSL.getMinimumSize().width, 256));
        terrainHeightSL.setPreferredSize(terrainHeightSL.getMinimumSize());
        terrainHeightSL.addChangeListener(updatePreview);

        JSlider terrainWidthSL = new JSlider(terrainWidth);
        terrainWidthSL.setMajorTickSpacing(256);
        terrainWidthSL.setMinorTickSpacing(32);
        terrainWidthSL.setSnapToTicks(true);
        terrainWidthSL.setPaintTicks(true);
        terrainWidthSL.setLabelTable(terrainWidthSL.createStandardLabels(128, 128));
        terrainWidthSL.setPaintLabels(true);
        terrainWidthSL.setMinimumSize(new Dimension(256, terrainWidthSL.getMinimumSize().height));
        terrainWidthSL.setPreferredSize(terrainWidthSL.getMinimumSize());
        terrainWidthSL.addChangeListener(updatePreview);

        groundZeroRB = new JRadioButton("Ground Zero:", true);
        // Each radio handler enables only its own mode's slider; with the ButtonGroup below, one
        // of the two sliders is active at a time.
        groundZeroRB.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent ev)
                {
                groundZeroSL.setEnabled(true);
                landPercentSL.setEnabled(false);
                }
            }
        );
        groundZeroSL = new JSlider(groundZero);
        groundZeroSL.setMajorTickSpacing(50);
        groundZeroSL.setSnapToTicks(false);
        groundZeroSL.setPaintTicks(true);
        Hashtable gzLabels = new Hashtable(5);
        gzLabels.put(new Integer(-400), new JLabel("Range Minimum"));
        gzLabels.put(new Integer(0), new JLabel("0"));
        gzLabels.put(new Integer(400), new JLabel("Range Maximum"));
        groundZeroSL.setLabelTable(gzLabels);
        groundZeroSL.setPaintLabels(true);
        groundZeroSL.setMinimumSize(new Dimension(256, groundZeroSL.getMinimumSize().height));
        groundZeroSL.setPreferredSize(groundZeroSL.getMinimumSize());

        landPercentRB = new JRadioButton("Land %:", false);
        landPercentRB.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent ev)
                {
                landPercentSL.setEnabled(true);
                groundZeroSL.setEnabled(false);
                }
            }
        );
        landPercentSL = new JSlider(landPercent);
        landPercentSL.setMajorTickSpacing(10);
        landPercentSL.setSnapToTicks(false);
        landPercentSL.setPaintTicks(true);
        landPercentSL.setLabelTable(landPercentSL.createStandardLabels(20, 0));
        landPercentSL.setPaintLabels(true);
        landPercentSL.setMinimumSize(new Dimension(256, landPercentSL.getMinimumSize().height));
        landPercentSL.setPreferredSize(landPercentSL.getMinimumSize());
        // Starts disabled because groundZeroRB starts selected.
        landPercentSL.setEnabled(false);

        ButtonGroup landShareBG = new ButtonGroup();
        landShareBG.add(groundZeroRB);
        landShareBG.add(landPercentRB);

        hillynessSL = new JSlider(hillyness);
        hillynessSL.setOrientation(SwingConstants.VERTICAL);
        hillynessSL.setMajorTickSpacing(50);
        hillynessSL.setSnapToTicks(false);
        hillynessSL.setPaintTicks(true);
        Hashtable hlLabels = new Hashtable(5);
        hlLabels.put(new Integer(50), new JLabel("Flat"));
        hlLabels.put(new Integer(200), new JLabel("Hilly"));
        hlLabels.put(new Integer(400), new JLabel("Craggy"));
        hillynessSL.setLabelTable(hlLabels);
        hillynessSL.setPaintLabels(true);
        hillynessSL.setMinimumSize(new Dimension(hillynessSL.getMinimumSize().width, 50));
        hillynessSL.setPreferredSize(hillynessSL.getMinimumSize());

        new GridBagLayouter(panel)
            .at(0, 0).stick("W").add(mapIdLB)
            .at(1, 0).size(2, 1).stick("WE").add(mapIdPN)
            .at(0, 1).add(new Strut(2, 16))
            // preview & height
            .at(0, 2).size(2, 1).expand(1,1).add(terrainShapeCP)
            .at(2, 2).expand(0,1).add(terrainHeightSL)
            .at(0, 3).size(2, 1).expand(1,0).add(terrainWidthSL)
            .at(0, 4).add(new Strut(2, 16))
            .at(0, 5).stick("W").add(groundZeroRB)
            .at(1, 5).size(1,1).expand(1,0).add(groundZeroSL)
            .at(0, 6).stick("W").add(landPercentRB)
            .at(1, 6).size(1,1).expand(1,0).add(landPercentSL)
            .at(2,5).size(1,2).stick("NS").add(hillynessSL);
        return panel;
        }

    /**
     * Draws the map outline at one sixth scale, centred in the component, with a grid and the
     * width and height written beside it. It holds the creator rather than values, so each paint
     * reads the current slider models.
     */
    static class ShapePreview extends JComponent
        {
        final StdCreator creator;

        public void paint(Graphics g)
            {
            int w = creator.terrainWidth.getValue(), h = creator.terrainHeight.getValue();
            // At one sixth scale a 256 by 256 map becomes a 42 by 42 pixel rectangle.
            int tw = w / 6, th = h / 6;
            // Below, ts is halved from 1024 until it divides both sides and sets the grid spacing:
            // for 256 by 320 it goes 1024, 512, 256, 128, 64. It stops at 1 at the latest, since
            // every value divides by 1.
            Dimension dim = getSize();

            // get fractionizing factor
            int ts = 1024;
            while (w % ts > 0 || h % ts > 0) ts /= 2;

            // evaluate center
            int x0 = (dim.width-tw)/2, y0 = (dim.height-th)/2;

            // draw white background and red net
            g.setColor(Color.white);
            g.fillRect(x0, y0, tw, th);
            g.setColor(Color.red);
            int i, p;
            // Grid lines every ts cells, at i/6 pixels, skipping the outer edges that drawRect
            // paints.
            for (i = ts; i < w; i += ts)
                g.drawLine(p = x0+i/6, y0, p, y0+th-1);
            for (i = ts; i < h; i += ts)
                g.drawLine(x0, p = y0+i/6, x0+tw-1, p);
            g.setColor(Color.black);
            g.drawRect(x0, y0, tw, th);

            // print dims
            FontMetrics ufMetrics = g.getFontMetrics(creator.unitFont);
            g.setColor(Color.blue);
            g.setFont(creator.unitFont);
            String str;
            // The width is centred under the rectangle and the height placed to its right, about
            // halfway down.
            g.drawString(str = ""+w,
                x0+(tw-ufMetrics.stringWidth(str))/2,
                y0+th+2+ufMetrics.getAscent());
            g.drawString(str = ""+h,
                x0+tw+2, y0+th/2+ufMetrics.getAscent()+ufMetrics.getDescent());
            }

        ShapePreview(StdCreator creator)
            {
            this.creator = creator;
            }
        }

    class PreviewUpdater implements ChangeListener
        {
        public void stateChanged(ChangeEvent ev)
            {
            // update only when both width and height are multiples of 32
            if (terrainWidth.getValue()%32 == 0 && terrainHeight.getValue()%32 == 0)
                terrainShapeCP.repaint();
            }
        }

    public int getFlags()
        {
        return TERRAIN_GENERATOR;
        }

    /**
     * With Randomize on, a fresh seed below 1,000,000,000 is drawn and shown in the ID field, so
     * the same map can be rebuilt later by switching Randomize off and keeping that ID. With it
     * off the field is parsed, and text that is not an integer leaves the seed at 111.
     */
    public MapOperator[] getOperators()
        {
        int randSeed = 111;

        if (autoRandomizeTB.isSelected())
            {
            randSeed = Math.abs(myRandomizer.nextInt())%1000000000;
            mapIdTF.setText(""+randSeed);
            }
        else
            try {
                randSeed = Integer.parseInt(mapIdTF.getText());
                }
            catch (NumberFormatException ex) {}
        // The selected radio button decides which mode constant and which slider value go into the
        // operator; the other slider's value is ignored.
        return new MapOperator[] {
            groundZeroRB.isSelected() ?
                new StdCreatorOp(randSeed,
                                 terrainWidth.getValue(),
                                 terrainHeight.getValue(),
                                 GROUND_ZERO_ABSOLUTE,
                                 groundZero.getValue(),
                                 hillyness.getValue()) :
                new StdCreatorOp(randSeed,
                                 terrainWidth.getValue(),
                                 terrainHeight.getValue(),
                                 GROUND_ZERO_LAND_SHARE,
                                 landPercent.getValue(),
                                 hillyness.getValue())
        };
        }

    /**
      * Standard creator operator.
      */
    class StdCreatorOp implements MapOperator
        {
        /**
         * Height range for corner values, replaced in the constructor by -hillyness and
         * +hillyness.
         */
        protected int maxDepth = -200;
        protected int maxHeight = 200;
        protected int randSeed;
        protected int mapWidth;
        protected int mapHeight;
        /**
         * Monitor counter, reset at the start of each applyTo and advanced once per 32-wide square
         * in createSubmap.
         */
        protected int progress;
        protected int groundZeroMode;
        protected int groundZeroParam;

        public StdCreatorOp(int randSeed, int width, int height,
                            int groundZeroMode, int groundZeroParam,
                            int hillyness)
            {
            this.randSeed = randSeed;
            mapWidth  = width;
            mapHeight = height;
            this.groundZeroMode = groundZeroMode;
            this.groundZeroParam = groundZeroParam;
            maxDepth  = -hillyness;
            maxHeight = hillyness;
            }

        public String getDescription()
            {
            return "Terraforming";
            }

        /**
         * The incoming map is discarded and a new one of the chosen size is built.
         * m.randomize(randSeed) runs before the first irandom draw, and every draw goes through m.
         */
        public Map applyTo(Map m, ProgressMonitor monitor)
            {
            int i, j;

            m = new Map(mapWidth, mapHeight);
            m.randomize(randSeed);
            monitor.setTitle("Map #" + randSeed);
            int map[][] = m.cell;
            m.clear();
            // intitalize map with corner values
            monitor.setActivity("Creating Terrain");
            // One monitor step per 1024 cells, matching createSubmap's one step per 32 by 32
            // square: 256 by 256 gives 64 steps.
            monitor.setRange(0, m.height*m.width/1024);
            progress = 0;
            // Corner heights sit on a blockSize grid that includes index m.height and m.width, and
            // are written after clear. Each block is then filled starting from a displacement of
            // (maxHeight-maxDepth)/2, which equals hillyness, e.g. ±200 at the default.
            for (i=0; i<=m.height; i+=m.blockSize)
                for (j=0; j<=m.width; j+=m.blockSize)
                    map[i][j] = m.irandom(maxDepth, maxHeight);
            // fill each block
            for (i=0; i<m.height; i+=m.blockSize)
                for (j=0; j<m.width; j+=m.blockSize)
                    createSubmap(m, monitor, (maxHeight-maxDepth)/2,
                        j, i, j+m.blockSize, i+m.blockSize);
            // evaluate ground zero
            if (groundZeroMode != GROUND_ZERO_ABSOLUTE)
                {
                monitor.setActivity("Ground Zero Computation");
                m.measureTerrain();
                // Bisection over the measured height range: more land than wanted means the level
                // is too low, so the lower bound rises; less land lowers the upper bound.
                int ub = m.maxHeight, lb = m.minHeight;
                // Target and tolerance in cells: a 256 by 256 map at 50% needs 32768 land cells,
                // accepted within 1966 (3%). The largest case, 1024 by 1024 at 100%, reaches
                // 104,857,600 before division, within int range.
                int reqLandPixel = m.width*m.height*groundZeroParam/100;
                int deltaPixel = m.width*m.height*3/100;
                // Stops once the land count is within tolerance or the bounds are at most 2 apart;
                // if the range starts that narrow, measureLand is not called at all.
                while (ub-lb>2)
                    {
                    m.measureLand((ub+lb)/2);
                    if (Math.abs(m.landPixel-reqLandPixel) <= deltaPixel)
                        break;
                    if (m.landPixel>reqLandPixel)
                        lb = (ub+lb)/2;
                    else
                        ub = (ub+lb)/2;
                    }
                }
            else
                {
                // measure ground zero for absolute mode too
                m.measureTerrain(groundZeroParam);
                }
            // Replaces the stored seed with one drawn from the finished map, so applying this
            // operator again builds a different map; the monitor title shows the seed actually
            // used.
            randSeed = m.irandom(1000000000);
            return m;
            }

        /**
         * Fills the square from (x0,y0) to (x2,y2) by midpoint displacement. Unset edge midpoints
         * get the mean of their two corners and the centre the mean of all four, each plus an
         * offset within ±randdelta. The centre is always overwritten, then the four quarters
         * recurse with half the offset. Recursion is controlled by the x extent alone.
         */
        void createSubmap(Map m, ProgressMonitor monitor, int randdelta, int x0, int y0, int x2, int y2)
            {
            // Map.UNDEFINED marks an edge midpoint not yet computed. An edge shared with a
            // neighbouring square keeps its first value, so adjacent squares meet without seams.
            int map[][] = m.cell;
            // center point coordinates
            int x1 = (x0+x2)/2;
            int y1 = (y0+y2)/2;

            // Counts each 32-wide square once for the progress bar.
            if (x2-x0 == 32)
                monitor.setValue(progress++);
            // Halving reaches 0 at deep levels; this floor keeps a ±1 jitter there.
            if (randdelta == 0)
                randdelta = 1;
            // compute side midpoints
            if (map[y0][x1] == Map.UNDEFINED)
                map[y0][x1] = (map[y0][x0]+map[y0][x2])/2 + m.irandom(-randdelta, randdelta);
            if (map[y1][x0] == Map.UNDEFINED)
                map[y1][x0] = (map[y0][x0]+map[y2][x0])/2 + m.irandom(-randdelta, randdelta);
            if (map[y2][x1] == Map.UNDEFINED)
                map[y2][x1] = (map[y2][x0]+map[y2][x2])/2 + m.irandom(-randdelta, randdelta);
            if (map[y1][x2] == Map.UNDEFINED)
                map[y1][x2] = (map[y0][x2]+map[y2][x2])/2 + m.irandom(-randdelta, randdelta);
            // compute center point
            map[y1][x1] = (map[y0][x0] + map[y0][x2] + map[y2][x0] + map[y2][x2])/4 +
                m.irandom(-randdelta, randdelta);
            // recursively compute upper-left, upper-right, lower-left, lower-right quarters
            if (x2-x0 > 2)
                {
                // Recursion ends at 2-wide squares, whose midpoints are the last cells to set: a
                // square spanning x 0 to 4 sets x=2, then its quarters set x=1 and x=3.
                int newranddelta = randdelta/2;
                createSubmap(m, monitor, newranddelta, x0, y0, x1, y1);
                createSubmap(m, monitor, newranddelta, x1, y0, x2, y1);
                createSubmap(m, monitor, newranddelta, x0, y1, x1, y2);
                createSubmap(m, monitor, newranddelta, x1, y1, x2, y2);
                }
            }
        }
    }
