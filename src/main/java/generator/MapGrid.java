/*
 * Draws a dotted grid of vertical and horizontal lines in one color over the map image. The Same
 * Value check box can lock the two spacing parameters together. Each setter forwards its value
 * negated to the other, and a negative value is stored as its magnitude without forwarding, which
 * ends the exchange after one hop. getPanel creates the controls these setters and getOperators
 * read, so it must run before a spacing is set or operators are requested.
 */
package generator;

import gui.ImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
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

import widget.ColorChooser;

public class MapGrid implements Generator
{
  static class GridXParameter extends BoundedRangeParameter
  {
    final MapGrid mapGrid;
    
    public void setValue(int v)
    {
      // A negative value marks a synchronised update that must not propagate back.
      if (v < 0)
      {
        super.setValue(-v);
      }
      else
      {
        super.setValue(v);
        if (mapGrid.sameValueCB.isSelected())
        {
          // With Same Value ticked, moving X to 96 calls gridY.setValue(-96), which stores 96 in Y
          // and does not call back into X.
          mapGrid.gridY.setValue(-v);
        }
      }
    }
    
    GridXParameter(MapGrid mapGrid, int min, int max, int step, int value)
    {
      super(min, max, step, value);
      this.mapGrid = mapGrid;
    }
  }
  
  /**
   * Constructor arguments give 16 to 256 pixels in steps of 16, starting at 64.
   */
  protected BoundedRangeParameter gridX = new GridXParameter(this, 16, 256, 16, 64);

  static class GridYParameter extends BoundedRangeParameter
  {
    final MapGrid mapGrid;
    
    /**
     * Same scheme as GridXParameter.setValue with the two spacings swapped.
     */
    public void setValue(int v)
    {
      if (v < 0)
      {
        super.setValue(-v);
      }
      else
      {
        super.setValue(v);
        if (mapGrid.sameValueCB.isSelected())
        {
          mapGrid.gridX.setValue(-v);
        }
      }
    }
    
    GridYParameter(MapGrid mapGrid, int min, int max, int step, int value)
    {
      super(min, max, step, value);
      this.mapGrid = mapGrid;
    }
  }
  
  protected BoundedRangeParameter gridY = new GridYParameter(this, 16, 256, 16, 64);

  protected JCheckBox drawGridCB;
  protected JSlider gridXwSL;
  protected JSlider gridYwSL;
  protected JCheckBox sameValueCB;
  protected ColorChooser gridCC;

  public MapGrid()
  {
  }

  public String getName()
  {
    return "Map Grid";
  }

  public String getDescription()
  {
    return "Creation of a map grid";
  }

  public ImageIcon getIcon()
  {
    return ImageFactory.getImageIcon("gui/img/Grid-C.gif");
  }

  public JComponent getPanel()
  {
    JPanel panel = new JPanel();

    drawGridCB = new JCheckBox("Draw Grid");
    drawGridCB.setSelected(true);
    drawGridCB.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    drawGridCB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        boolean enabled = drawGridCB.isSelected();
        gridXwSL.setEnabled(enabled);
        gridYwSL.setEnabled(enabled);
        sameValueCB.setEnabled(enabled);
        gridCC.setEnabled(enabled);
      }
    });

    JLabel xLB = new JLabel("Horizontal:");
    gridXwSL = new JSlider(gridX);
    gridXwSL.setMajorTickSpacing(16);
    gridXwSL.setSnapToTicks(true);
    gridXwSL.setPaintTicks(true);
    // Labels start at 64 and repeat every 64, while ticks mark every 16.
    gridXwSL.setLabelTable(gridXwSL.createStandardLabels(64, 64));
    gridXwSL.setPaintLabels(true);
    gridXwSL.setMinimumSize(new Dimension(256, gridXwSL.getMinimumSize().height));
    gridXwSL.setPreferredSize(gridXwSL.getMinimumSize());

    JLabel yLB = new JLabel("Vertical:");
    gridYwSL = new JSlider(gridY);
    gridYwSL.setMajorTickSpacing(16);
    gridYwSL.setSnapToTicks(true);
    gridYwSL.setPaintTicks(true);
    gridYwSL.setLabelTable(gridYwSL.createStandardLabels(64, 64));
    gridYwSL.setPaintLabels(true);
    gridYwSL.setMinimumSize(new Dimension(256, gridYwSL.getMinimumSize().height));
    gridYwSL.setPreferredSize(gridYwSL.getMinimumSize());

    sameValueCB = new JCheckBox("Same Value");
    sameValueCB.setSelected(true);
    sameValueCB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        // Runs on both ticking and unticking. The negated value keeps Y's setter from writing back
        // into X.
        if (gridY.getValue() != gridX.getValue())
        {
          gridY.setValue(-gridX.getValue());
        }
      }
    });

    JLabel colorLB = new JLabel("Line Color:");
    gridCC = new ColorChooser(Color.black);

    new GridBagLayouter(panel)
      .at(0, 0).size(3, 1).stick("W").add(drawGridCB)
      .at(0, 1).add(new Strut(24, 2))
      .at(1, 1).stick("NW").add(xLB)
      .at(2, 1).expand(1.0, 0.0).add(gridXwSL)
      .at(1, 2).stick("NW").add(yLB)
      .at(2, 2).expand(1.0, 0.0).add(gridYwSL)
      .at(2, 3).stick("W").add(sameValueCB)
      .at(1, 4).stick("W").add(colorLB)
      .at(2, 4).stick("W").add(gridCC)
      .at(0, 5).expand(0.0, 1.0).add(new Strut(0, 0));

    return panel;
  }

  public int getFlags()
  {
    return MAP_DECORATOR | PAINTING_OPERATOR;
  }

  public MapOperator[] getOperators()
  {
    return new MapOperator[] {
      new MapGridOp(drawGridCB.isSelected(), gridX.getValue(), gridY.getValue(), gridCC.getColor())
    };
  }

  class MapGridOp implements MapOperator
  {
    protected boolean drawGrid;
    protected int gridX;
    protected int gridY;
    protected Color gridColor;

    public MapGridOp(boolean drawGrid, int gridX, int gridY, Color c)
    {
      this.drawGrid = drawGrid;
      this.gridX = gridX;
      this.gridY = gridY;
      gridColor = c;
    }

    public String getDescription()
    {
      return "Drawing Map Grid";
    }

    public Map applyTo(Map m, ProgressMonitor monitor)
    {
      if (!drawGrid)
      {
        return m;
      }

      Image img = m.getImage();
      Graphics g = img.getGraphics();
      monitor.setActivity("Drawing Grid");
      g.setColor(gridColor);
      // Lines start one spacing in and stop before the far edge, so row and column 0 get none:
      // width 256 with spacing 64 gives vertical lines at 64, 128 and 192.
      int rx = gridX;
      int ry = gridY;
      int n = 0;
      // The range counts width/gridX + height/gridY steps; n rises by one for each line drawn.
      monitor.setRange(0, m.width / gridX + m.height / gridY);
      while (rx < m.width)
      {
        n++;
        monitor.setValue(n);
        // Vertical lines are dots on even rows. Horizontal lines start at column 1 and use odd
        // columns, so every line is dotted.
        for (int i = 0; i < m.height; i += 2)
        {
          g.fillRect(rx, i, 1, 1);
        }
        rx += gridX;
      }
      while (ry < m.height)
      {
        n++;
        monitor.setValue(n);
        for (int i = 1; i < m.width; i += 2)
        {
          g.fillRect(i, ry, 1, 1);
        }
        ry += gridY;
      }

      g.dispose();
      return m;
    }
  }
}
