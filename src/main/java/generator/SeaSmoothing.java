/*
 * Smooths the sea floor of a map by replacing each cell lying below the map's ground zero with the
 * mean of the square window of cells around it. getPanel builds a checkbox and a radius slider.
 * getOperators reads them into a SeaSmoothingOp, whose applyTo averages the map it is given and
 * returns that same map. Cells at or above ground zero are never written.
 */
package generator;

import gui.ImageFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import layout.GridBagLayouter;
import layout.Strut;

import map.Map;
import map.MapOperator;
import map.ProgressMonitor;

/**
  * The sea smoothing generator. Smooths the under water terrain.
  */
public class SeaSmoothing implements Generator
    {
    /**
     * Backing model of the radius slider, so moving the slider changes the value getOperators
     * reads; the averaging window is 2*radius+1 cells wide.
     */
    protected BoundedRangeParameter radius = new BoundedRangeParameter(1, 7, 1, 3);
    protected JCheckBox     smoothCB;
    protected JSlider       radiusSL;

    public String getName()
        {
        return "Sea Smoothing";
        }

    public String getDescription()
        {
        return "Smoothing of under water terrain";
        }

    public ImageIcon getIcon()
        {
        return ImageFactory.getImageIcon("gui/img/Water-C.gif");
        }

    /**
     * Creates smoothCB and radiusSL and replaces them on each call, so it has to run before
     * getOperators, which dereferences smoothCB.
     */
    public JComponent getPanel()
        {
        JPanel panel = new JPanel();

        smoothCB = new JCheckBox("Sea Smoothing");
        smoothCB.setSelected(true);
        smoothCB.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        smoothCB.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent ev)
              {
                radiusSL.setEnabled(smoothCB.isSelected());
              }
            }
        );

        JLabel radiusLB = new JLabel("Blur Radius:");

        radiusSL = new JSlider(radius);
        radiusSL.setMajorTickSpacing(1);
        radiusSL.setSnapToTicks(true);
        radiusSL.setPaintTicks(true);
        radiusSL.setPaintLabels(true);
        radiusSL.setMinimumSize(new Dimension(256, radiusSL.getMinimumSize().height));
        radiusSL.setPreferredSize(radiusSL.getMinimumSize());

        new GridBagLayouter(panel)
            .at(0, 0).size(3, 1).stick("W").add(smoothCB)
            .at(0, 1).add(new Strut(24, 2))
            .at(1, 1).stick("NW").add(radiusLB)
            .at(2, 1).expand(1,0).add(radiusSL)
            .at(0, 2).expand(0,1).add(new Strut(0, 0));
        return panel;
        }

    public int getFlags()
        {
        return BELOW_ZERO_TRANSFORMER;
        }

    public MapOperator[] getOperators()
        {
        MapOperator[] ops = new MapOperator[1];
        // Copies the current checkbox state and radius into the operator, so later changes in the
        // panel leave an operator already built unchanged.
        ops[0] = new SeaSmoothingOp(smoothCB.isSelected(), radius.getValue());
        return ops;
        }

    class SeaSmoothingOp implements MapOperator
        {
        protected boolean smooth;
        protected int radius;

        public SeaSmoothingOp(boolean _smooth, int _radius)
            {
            smooth = _smooth;
            radius = _radius;
            }

        public String getDescription()
            {
            return "Smoothing under water terrain";
            }

        /**
         * Returns the map untouched when smoothing is off. Neighbour sums are read from hmap,
         * obtained from cloneCells, while results are written to m.cell; the loop never writes
         * into hmap.
         */
        public Map applyTo(Map m, ProgressMonitor monitor)
            {
            if (!smooth)
                return m;
            int  x,y,i,j;
            int  hmap[][] = m.cloneCells();
            int  map[][] = m.cell;
            int  sum;

            monitor.setActivity("Smoothing Under Water Terrain");
            monitor.setRange(0, m.height);
            // Both loops include m.height and m.width, matching the corner grid StdCreatorOp fills
            // up to those indices; progress runs from 0 to m.height.
            for (y=0; y<=m.height; y++)
                {
                monitor.setValue(y);
                for (x=0; x<=m.width; x++)
                    {
                    // Only cells below ground zero are replaced, but the window sums neighbours
                    // whatever their height, so land along the coast raises the averaged depth of
                    // nearby sea cells.
                    if (hmap[y][x]<m.groundZero)
                        {
                        sum=0;
                        for (i=-radius; i<=radius; i++)
                            for (j=-radius; j<=radius; j++)
                                {
                                // A neighbour off the grid throws, and the centre cell's own depth
                                // is counted in its place, so the divisor stays constant at the
                                // edges.
                                try
                                    {
                                    sum += hmap[y+i][x+j];
                                    }
                                catch (ArrayIndexOutOfBoundsException ex)
                                    {
                                    // outside the map: use the current depth instead
                                    sum += hmap[y][x];
                                    }
                                }
                        // Divides by the window area: radius 3 gives a 7 by 7 window of 49 cells,
                        // so a sum of -980 yields -20; integer division truncates toward zero.
                        map[y][x]=sum/((2*radius+1)*(2*radius+1));
                        }
                    }
                }
            return m;
            }
        }
    }
