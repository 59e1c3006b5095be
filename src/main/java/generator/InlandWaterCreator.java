/*
 * Traces rivers downhill over the height grid and then marks lakes, painting both onto the map
 * image and recording them in the marker map. getPanel builds the check box, slider and two color
 * choosers that getOperators reads, so getPanel must run before getOperators. The returned
 * InlandWaterOp copies those settings. It walks each river from a high random source until it
 * stops moving, leaves the grid, drops below groundZero or meets a marked cell. It keeps a
 * predecessor table to redraw the path, then fills each cell whose whole 3x3 block is marked with
 * the lake color.
 */
package generator;

import gui.ImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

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

import widget.ColorChooser;

public class InlandWaterCreator implements Generator
{
  protected BoundedRangeParameter riversPerQuadCent;
  protected JSlider riversSL;

  protected JCheckBox drawInlandWaterCB;
  protected ColorChooser riverColorCC;
  protected ColorChooser lakeColorCC;

  public InlandWaterCreator()
  {
    riversPerQuadCent = new BoundedRangeParameter(0, 8, 1, 3);
  }

  public String getName()
  {
    return "Inland Water";
  }

  public String getDescription()
  {
    return "Creation of rivers and lakes";
  }

  public ImageIcon getIcon()
  {
    return ImageFactory.getImageIcon("gui/img/Rivers-C.gif");
  }

  public JComponent getPanel()
  {
    JPanel panel = new JPanel();

    drawInlandWaterCB = new JCheckBox("Draw Rivers & Lakes");
    drawInlandWaterCB.setSelected(true);
    drawInlandWaterCB.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    drawInlandWaterCB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        boolean enabled = drawInlandWaterCB.isSelected();
        riversSL.setEnabled(enabled);
        riverColorCC.setEnabled(enabled);
        lakeColorCC.setEnabled(enabled);
      }
    });

    JLabel riversLB = new JLabel("Rivers per 100x100:");
    riversSL = new JSlider(riversPerQuadCent);
    riversSL.setMajorTickSpacing(1);
    riversSL.setSnapToTicks(true);
    riversSL.setPaintTicks(true);
    riversSL.setPaintLabels(true);
    riversSL.setMinimumSize(new Dimension(256, riversSL.getMinimumSize().height));
    riversSL.setPreferredSize(riversSL.getMinimumSize());

    JLabel riverColorLB = new JLabel("River Color:");
    riverColorCC = new ColorChooser(71, 182, 198);

    JLabel lakeColorLB = new JLabel("Lake Color:");
    lakeColorCC = new ColorChooser(156, 230, 255);

    new GridBagLayouter(panel)
      .at(0, 0).size(3, 1).stick("W").add(drawInlandWaterCB)
      .at(0, 1).add(new Strut(24, 2))
      .at(1, 1).stick("W").add(riversLB)
      .at(2, 1).expand(1.0, 0.0).add(riversSL)
      .at(1, 2).stick("W").add(riverColorLB)
      .at(2, 2).stick("W").add(riverColorCC)
      .at(1, 3).stick("W").add(lakeColorLB)
      .at(2, 3).stick("W").add(lakeColorCC)
      .at(0, 4).expand(0.0, 1.0).add(new Strut(0, 0));

    return panel;
  }

  public int getFlags()
  {
    return TERRAIN_DECORATOR | PAINTING_OPERATOR;
  }

  /**
   * Copies the current control values into a new operator, so later edits in the panel do not
   * change an operator already returned.
   */
  public MapOperator[] getOperators()
  {
    return new MapOperator[] {
      new InlandWaterOp(drawInlandWaterCB.isSelected(),
                        riversPerQuadCent.getValue(),
                        riverColorCC.getColor(),
                        lakeColorCC.getColor())
    };
  }

  class InlandWaterOp implements MapOperator
  {
    protected boolean drawInlandWater;
    protected int riversPerQuadCent;
    protected Color riverColor;
    protected Color lakeColor;

    public InlandWaterOp(boolean drawInlandWater, int riversPerQuadCent, Color riverColor, Color lakeColor)
    {
      this.drawInlandWater = drawInlandWater;
      this.riversPerQuadCent = riversPerQuadCent;
      this.riverColor = riverColor;
      this.lakeColor = lakeColor;
    }

    public String getDescription()
    {
      return "Generating Inland Water";
    }

    public Map applyTo(Map m, ProgressMonitor monitor)
    {
      if (!drawInlandWater)
      {
        return m;
      }

      // The miss limit scales with map area: a 256x256 map allows 100 * 65536 = 6553600 missed
      // source draws in a row.
      int trys = 0, maxTrys = 100 * m.width * m.height;
      // Maps each visited Point to the one before it. Point equality is by coordinates, so
      // containsKey detects revisits. The source maps to (-1,-1), which ends the drawing loop.
      Hashtable path = new Hashtable();
      int[][] map1 = m.cell;
      int[][] xmap = m.getMarkerMap();
      Graphics g = m.getImage().getGraphics();
      g.setColor(riverColor);

      // Integer arithmetic on land cells per 10000: 50000 land cells at 3 give 15 rivers, while
      // 3333 land cells at 3 give 9999 / 10000 = 0.
      int norivers = m.landPixel * riversPerQuadCent / 10000;

      monitor.setActivity("Creating Rivers");
      monitor.setRange(0, norivers);

      // Rejected rivers do not count, so k only advances after a river is drawn.
      int k = 0;
      // Sources are drawn only from cells at least 20 above groundZero. trys counts the draws that
      // missed since the last river; after 100 per map cell the search gives up, as when no cell
      // can start a river or every river that can start meets an earlier one at once.
      while (k < norivers)
      {
        monitor.setValue(k);
        int sx, sy;
        do
        {
          sx = m.irandom(m.width);
          sy = m.irandom(m.height);
        }
        while (map1[sy][sx] < m.groundZero + 20 && ++trys < maxTrys);
        if (trys >= maxTrys)
        {
          break;
        }
        path.clear();

        int ax = -1, ay = -1;
        int fx = sx, fy = sy;
        Point mark = new Point(sx, sy);
        Point lastmark = new Point(-1, -1);

        // ldx and ldy start at Integer.MIN_VALUE so the first step never counts as a repeated
        // direction.
        int dx = 0, dy = 0, ldx = Integer.MIN_VALUE, ldy = Integer.MIN_VALUE;
        boolean out = false; int dirage = 0;
        while (!out && !(fx == ax && fy == ay) && map1[fy][fx] >= m.groundZero && xmap[fy][fx] == 0)
        {
          // After four repeats of one direction the walker steps back and turns. A diagonal drops
          // one component at random, so (1,1) becomes (1,0) or (0,1). A straight step gains a
          // random sideways component, so (1,0) becomes (1,-1) or (1,1).
          if (dx == ldx && dy == ldy)
          {
            dirage++;
            if (dirage >= 4)
            {
              fx -= dx;
              fy -= dy;
              if (Math.abs(dx) + Math.abs(dy) == 2)
              {
                if (m.irandom(2) == 0)
                {
                  dx = 0;
                }
                else
                {
                  dy = 0;
                }
              }
              else if (dx != 0)
              {
                dy = (m.irandom(2) == 0) ? -1 : 1;
              }
              else
              {
                dx = (m.irandom(2) == 0) ? -1 : 1;
              }
              fx += dx; fy += dy;
            }
          }
          else
          {
            dirage = 0;
          }

          ldx = dx;
          ldy = dy;

          path.put(mark, lastmark); lastmark = mark;
          ax = fx; ay = fy;

          // fh is the height of the best candidate so far. Starting at Integer.MAX_VALUE lets the
          // straight-ahead cell be taken whatever its height, if it is inside the grid and off the
          // path. Once dirage reaches 5, no straight candidate is offered.
          int fh = Integer.MAX_VALUE;
          if ((dx != 0 || dy != 0) && dirage < 5 &&
              ax + dx >= 0 && ax + dx < m.width &&
              ay + dy >= 0 && ay + dy < m.height &&
              map1[ay + dy][ax + dx] <= fh)
          {
            Point testmark = new Point(ax + dx, ay + dy);
            if (!path.containsKey(testmark))
            {
              fx = ax + dx; fy = ay + dy;
              fh = map1[fy][fx];
              mark = testmark;
            }
          }

          // Keeps the lowest of the eight neighbours not yet on the path. A neighbour is taken if
          // strictly lower than the candidate, or equal when nothing was chosen yet, which lets a
          // river cross flat ground. Taking it also makes its offset the new direction.
          for (int i = -1; i <= 1; i++)
          {
            for (int j = -1; j <= 1; j++)
            {
              try
              {
                int nx = ax + j;
                int ny = ay + i;
                if ((i != 0 || j != 0) &&
                    (map1[ny][nx] < fh || (fx == ax && fy == ay) && map1[ny][nx] == fh))
                {
                  Point testmark = new Point(nx, ny);
                  if (!path.containsKey(testmark))
                  {
                    fx = nx; fy = ny;
                    fh = map1[fy][fx];
                    dx = j; dy = i;
                    out = false;
                    mark = testmark;
                  }
                }
              }
              catch (ArrayIndexOutOfBoundsException ex)
              {
                // A neighbour outside the grid flags the river as leaving the map, unless a
                // neighbour accepted later in the scan clears the flag.
                out = true;
              }
            }
          }
        }

        // A river that stopped because it could not move needs at least 200 path entries; any
        // other river needs at least 16. Rejection skips drawing and leaves trys as it is.
        if ((fx == ax && fy == ay && path.size() < 200) || path.size() < 16)
        {
          continue;
        }

        // One brush per river, 1x2 or 2x1, so each stroke is two cells thick along one axis.
        if (m.irandom(2) == 0)
        {
          dx = 1; dy = 2;
        }
        else
        {
          dx = 2; dy = 1;
        }
        // Follows predecessor links from the last recorded point back to the source; the (-1,-1)
        // link has negative x and ends the loop.
        for (Point p = lastmark; p.x >= 0; p = (Point) path.get(p))
        {
          g.fillRect(p.x, p.y, dx, dy);
          xmap[p.y][p.x] = 1;
          if (p.y + dy - 1 < m.height && p.x + dx - 1 < m.width)
          {
            // Also mark the far corner of the drawn rectangle.
            xmap[p.y + dy - 1][p.x + dx - 1] = 1;
          }
        }
        k++;
        trys = 0;
      }

      monitor.setActivity("Creating Lakes");
      monitor.setRange(0, m.height);
      g.setColor(lakeColor);
      // xmap is updated in place, but a 2 counts the same as a 1 in later sums, so scan order does
      // not change which cells become lake.
      for (int y = 0; y < m.height; y++)
      {
        monitor.setValue(y);
        for (int x = 0; x < m.width; x++)
        {
          int sum = 0;
          for (int i = -1; i <= 1; i++)
          {
            for (int j = -1; j <= 1; j++)
            {
              // Border cells lose their out-of-range neighbours to the caught exception and never
              // reach 9, so lakes never touch the map edge.
              try
              {
                if (xmap[y + i][x + j] != 0)
                {
                  sum++;
                }
              }
              catch (ArrayIndexOutOfBoundsException e) {}
            }
          }
          // Only a cell whose eight neighbours and itself are all marked becomes a lake pixel.
          // Such cells occur where strokes lie next to or across each other.
          if (sum >= 9)
          {
            g.fillRect(x, y, 1, 1);
            xmap[y][x] = 2;
          }
        }
      }

      g.dispose();
      return m;
    }
  }
}
