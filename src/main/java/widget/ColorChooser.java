/*
 * A Swing panel wrapping an opaque label whose background color is the chooser's value. While the
 * panel is enabled, clicking the label opens a PopupColorChooser seeded with the current color,
 * and each action event from that popup copies the popup's color back onto the label.
 */
package widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import popupchooser.PopupColorChooser;

/**
 * This widget displays a colored rectangle and when clicked, displays a
 * PopupColorChooser.
 * 
 * @see PopupColorChooser
 */
public class ColorChooser extends JPanel {
  protected PopupColorChooser pcc;
  protected JLabel demoLB;

  public ColorChooser() {
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    setLayout(new BorderLayout());

    demoLB = new JLabel();
    demoLB.setBorder(BorderFactory.createEtchedBorder());
    demoLB.setOpaque(true);
    demoLB.addMouseListener(new DemoMouseListener(this));
    add(demoLB);
    // Dispatches to the override below, which gives the label a 40x20 preferred and minimum size;
    // demoLB must already be assigned here.
    setPreferredSize(new Dimension(40, 20));
  }

  static class DemoMouseListener extends MouseAdapter {
    final ColorChooser owner;

    public void mouseClicked(MouseEvent ev) {
      if (!owner.isEnabled())
        return;
      // A new popup and listener are created on every click.
      PopupColorChooser pcc = PopupColorChooser.createPopupColorChooser(owner, owner.getColor());
      pcc.addActionListener(new PopupActionListener(pcc));
      pcc.show(owner);
    }

    DemoMouseListener(ColorChooser owner) {
      this.owner = owner;
    }

    class PopupActionListener implements ActionListener {
      final PopupColorChooser pcc;

      public void actionPerformed(ActionEvent ev) {
        owner.setColor(pcc.getColor());
      }

      PopupActionListener(PopupColorChooser pcc) {
        this.pcc = pcc;
      }
    }
  }

  public ColorChooser(Color c) {
    this();
    setColor(c);
  }

  public ColorChooser(int r, int g, int b) {
    this();
    setColor(new Color(r, g, b));
  }

  /**
   * Sizes the label rather than the panel itself.
   */
  public void setPreferredSize(Dimension dim) {
    demoLB.setPreferredSize(dim);
    demoLB.setMinimumSize(dim);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // A disabled chooser drops the label border, and the mouse listener ignores clicks.
    if (enabled)
      demoLB.setBorder(BorderFactory.createEtchedBorder());
    else
      demoLB.setBorder(null);
  }

  public Color getColor() {
    return demoLB.getBackground();
  }

  public void setColor(Color c) {
    demoLB.setBackground(c);
  }
}
