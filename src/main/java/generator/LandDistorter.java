/*
 * Warps the terrain by moving the nodes of a 32x32-pixel mesh at random and resampling the height
 * grid through the moved mesh. Two coupled parameters keep the minimum displacement at or below
 * the maximum. getPanel creates the check box and sliders that getOperators reads, so it must run
 * first. LandDistortionOp moves interior nodes and then fills every cell from a copy of the
 * original heights. The source position is interpolated from the four corner nodes of the cell's
 * tile.
 */
package generator;

import gui.ImageFactory;

import java.awt.Dimension;
import java.awt.Point;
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

public class LandDistorter implements Generator
{
  static class MinDeltaParameter extends BoundedRangeParameter
  {
    final LandDistorter distorter;

    /**
     * Raising the minimum above the maximum drags the maximum up: with max 10, setting min to 12
     * leaves both at 12. The partner is changed through setValue2, not through its setValue
     * override.
     */
    public void setValue(int v)
    {
      setValue2(v);
      if (distorter.maxDelta.getValue() < v)
      {
        distorter.maxDelta.setValue2(v);
      }
    }

    MinDeltaParameter(LandDistorter distorter, int min, int max, int step, int value)
    {
      super(min, max, step, value);
      this.distorter = distorter;
    }
  }
  
  protected BoundedRangeParameter minDelta = new MinDeltaParameter(this, 0, 16, 1, 4);

  static class MaxDeltaParameter extends BoundedRangeParameter
  {
    final LandDistorter distorter;

    /**
     * Mirror of MinDeltaParameter.setValue: with min 4, setting max to 2 pulls min down to 2 as
     * well.
     */
    public void setValue(int v)
    {
      setValue2(v);
      if (distorter.minDelta.getValue() > v)
      {
        distorter.minDelta.setValue2(v);
      }
    }

    MaxDeltaParameter(LandDistorter distorter, int min, int max, int step, int value)
    {
      super(min, max, step, value);
      this.distorter = distorter;
    }
  }
  
  protected BoundedRangeParameter maxDelta = new MaxDeltaParameter(this, 0, 16, 1, 10);

  protected JCheckBox distortCB;
  protected JSlider minDeltaSL;
  protected JSlider maxDeltaSL;

  public LandDistorter()
  {
  }

  public String getName()
  {
    return "Terrain Distortion";
  }

  public String getDescription()
  {
    return "Distortion of the terrain";
  }

  public ImageIcon getIcon()
  {
    return ImageFactory.getImageIcon("gui/img/Ridge-C.gif");
  }

  public JComponent getPanel()
  {
    JPanel panel = new JPanel();

    distortCB = new JCheckBox("Distort Terrain");
    distortCB.setSelected(true);
    distortCB.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    distortCB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        boolean enabled = distortCB.isSelected();
        minDeltaSL.setEnabled(enabled);
        maxDeltaSL.setEnabled(enabled);
      }
    });

    JLabel minLB = new JLabel("Minimum Distortion:");
    minDeltaSL = new JSlider(minDelta);
    minDeltaSL.setMajorTickSpacing(1);
    minDeltaSL.setSnapToTicks(true);
    minDeltaSL.setPaintTicks(true);
    minDeltaSL.setLabelTable(minDeltaSL.createStandardLabels(2, 0));
    minDeltaSL.setPaintLabels(true);
    minDeltaSL.setMinimumSize(new Dimension(256, minDeltaSL.getMinimumSize().height));
    minDeltaSL.setPreferredSize(minDeltaSL.getMinimumSize());

    JLabel maxLB = new JLabel("Maximum Distortion:");
    maxDeltaSL = new JSlider(maxDelta);
    maxDeltaSL.setMajorTickSpacing(1);
    maxDeltaSL.setSnapToTicks(true);
    maxDeltaSL.setPaintTicks(true);
    maxDeltaSL.setLabelTable(maxDeltaSL.createStandardLabels(2, 0));
    maxDeltaSL.setPaintLabels(true);
    maxDeltaSL.setMinimumSize(new Dimension(256, maxDeltaSL.getMinimumSize().height));
    maxDeltaSL.setPreferredSize(maxDeltaSL.getMinimumSize());

    new GridBagLayouter(panel)
      .at(0, 0).size(3, 1).stick("W").add(distortCB)
      .at(0, 1).add(new Strut(24, 2))
      .at(1, 1).stick("NW").add(minLB)
      .at(2, 1).expand(1.0, 0.0).add(minDeltaSL)
      .at(1, 2).stick("NW").add(maxLB)
      .at(2, 2).expand(1.0, 0.0).add(maxDeltaSL)
      .at(0, 3).expand(0.0, 1.0).add(new Strut(0, 0));

    return panel;
  }

  public int getFlags()
  {
    return ABOVE_ZERO_TRANSFORMER;
  }

  public MapOperator[] getOperators()
  {
    // The mesh spacing is fixed at 32 pixels on both axes; only the displacement bounds come from
    // the panel.
    return new MapOperator[] {
      new LandDistortionOp(distortCB.isSelected(), minDelta.getValue(), maxDelta.getValue(), 32, 32)
    };
  }

  class LandDistortionOp implements MapOperator
  {
    protected boolean distort;
    protected int minDelta;
    protected int maxDelta;
    protected int meshX;
    protected int meshY;

    public LandDistortionOp(boolean distort, int minDelta, int maxDelta, int meshX, int meshY)
    {
      this.distort = distort;
      this.minDelta = minDelta;
      this.maxDelta = maxDelta;
      this.meshX = meshX;
      this.meshY = meshY;
    }

    public String getDescription()
    {
      return "Terrain Distortion";
    }

    public Map applyTo(Map m, ProgressMonitor monitor)
    {
      if (!distort)
      {
        return m;
      }

      // Whole tiles per axis: a 256-pixel-wide map gives 8 tiles and 9 mesh columns. rx1 and ry1
      // are the last offset inside a tile and serve as blend divisors.
      int tilesw = m.width / meshX;
      int tilesh = m.height / meshY;
      int rx1 = meshX - 1;
      int ry1 = meshY - 1;

      int[][] map1 = m.cell;
      Point[][] mesh = new Point[tilesh + 1][tilesw + 1];
      monitor.setActivity("Preparing Distortion");
      monitor.setRange(0, 0);
      for (int y = 0; y <= tilesh; y++)
      {
        for (int x = 0; x <= tilesw; x++)
        {
          // Only interior nodes on non-negative cells move. Border nodes stay put, so edge cells
          // resample from their own positions.
          if (y > 0 && y < tilesh && x > 0 && x < tilesw && map1[y * meshY][x * meshX] >= 0)
          {
            int dx;
            // Draws from -maxDelta to +maxDelta, both included, and resamples until |dx| >=
            // minDelta. This relies on minDelta <= maxDelta, which the coupled parameters keep.
            do
            {
              dx = m.irandom(-maxDelta, maxDelta + 1);
            }
            while (dx > -minDelta && dx < minDelta);
            int dy;
            do
            {
              dy = m.irandom(-maxDelta, maxDelta + 1);
            }
            while (dy > -minDelta && dy < minDelta);
            mesh[y][x] = new Point(x * meshX + dx, y * meshY + dy);
          }
          else
          {
            mesh[y][x] = new Point(x * meshX, y * meshY);
          }
        }
      }

      // Reads come from this untouched copy while map1 is overwritten, so no cell's new value
      // depends on cells already rewritten.
      int[][] hmap = m.cloneCells();
      monitor.setActivity("Distorting Land");
      monitor.setRange(0, m.height);
      for (int y = 0; y < m.height; y++)
      {
        monitor.setValue(y);
        int my = y / meshY;
        // my and mx choose the tile, dy and dx the offset inside it; the corners are mesh[my][mx]
        // through mesh[my+1][mx+1].
        int dy = y % meshY;
        for (int x = 0; x < m.width; x++)
        {
          int mx = x / meshX;
          int dx = x % meshX;
          // tx interpolates x along the top and bottom tile edges at dx/meshX and blends them by
          // dy/ry1. ty does the same for y along the left and right edges. With no node moved,
          // both edge values equal x, so tx = ((31-dy)*x + dy*x)/31 = x; likewise ty = y, leaving
          // the cell unchanged.
          int tx = ((ry1 - dy) * ((mesh[my][mx + 1].x - mesh[my][mx].x) * dx / meshX + mesh[my][mx].x) + dy * ((mesh[my + 1][mx + 1].x - mesh[my + 1][mx].x) * dx / meshX + mesh[my + 1][mx].x)) / ry1;
          int ty = ((rx1 - dx) * ((mesh[my + 1][mx].y - mesh[my][mx].y) * dy / meshY + mesh[my][mx].y) + dx * ((mesh[my + 1][mx + 1].y - mesh[my][mx + 1].y) * dy / meshY + mesh[my][mx + 1].y)) / rx1;
          map1[y][x] = hmap[ty][tx];
        }
      }

      return m;
    }
  }
}
