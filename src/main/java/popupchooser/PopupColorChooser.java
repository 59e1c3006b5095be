/*
 * Shows a borderless popup window for picking a color, with an RGB tab and an HSB tab of sliders
 * beside a preview label. Each slider is backed by a range model whose setValue rebuilds actColor
 * from all three values of its tab and repaints the preview; setColor and tab switches go the
 * other way, pushing actColor into the sliders while externalUpdate is set. show locks the owner
 * window through its glass pane and window listeners, so a click elsewhere, a move, resize, hide
 * or iconify closes the popup without result. A press on the preview closes it and fires an
 * ActionEvent to the registered listeners, who then read getColor.
 */
package popupchooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import layout.BorderLayouter;
import layout.GridBagLayouter;

/**
 * The class PopupColorChooser is a Swing extension, showing the chosen color
 * and giving the ability to create an enhanced new color in RGB- and
 * HSB-color-space.<BR>
 * The class PopupColorChooser should appear like the normal JColorChooser,
 * but unlike that, the usage much more simple. All colorChooser related
 * components are combined to one single composite component, which can be
 * positioned on the location where the popup will appear.<BR>
 * A typical usage could be
 * <PRE>
 * pccModel=PopupColorChooser.createPopupColorChooser(pageScroller);
 * pccTrigger=new JToggleButton();
 * pccTrigger.addActionListener(this);
 * pccModel.show(pccTrigger);
 * </PRE>
 */
 

public class PopupColorChooser extends JWindow
{

/**
 * Static, so every chooser shares it: removePopup stores the tab index shown at close and
 * buildChooser opens the next chooser on that tab.
 */
protected static int adjustMode=0;
protected JComponent invoker;
protected Component  glassPane;
protected Frame rootWindow;
protected Color actColor;
/**
 * Buffer handed to Color.RGBtoHSB and refilled on each HSB load.
 */
protected float[] hsb;
/**
 * True while setColor or a tab switch pushes a color into the sliders, so slider callbacks do not
 * replace actColor with a value rebuilt from the rounded slider positions.
 */
protected boolean externalUpdate;
protected EventListenerList listenerList;
protected MouseListener mouseListener;
protected ComponentListener componentListener;
protected WindowListener windowListener;

protected JTabbedPane modeTP;
protected JLabel demoLB;
/**
 * RGB models run 0 to 255, one step per color unit; the HSB models below run 0 to 1000,
 * thousandths of the 0 to 1 range that Color uses.
 */
protected DefaultBoundedRangeModel red;
protected DefaultBoundedRangeModel green;
protected DefaultBoundedRangeModel blue;
protected DefaultBoundedRangeModel hue;
protected DefaultBoundedRangeModel sat;
protected DefaultBoundedRangeModel brg;


/**
 * The owner frame serves both as this window's owner and as the target of the component and window
 * listeners added in lockInvoker.
 */
public PopupColorChooser(Frame invkRoot, JComponent invk)
{
    super(invkRoot);
    rootWindow=invkRoot;
    invoker=invk;
    hsb=new float[3];
    externalUpdate=false;
    listenerList=new EventListenerList();
    // Each override stores the value first and then combines it with the two other models' current
    // values. While a tab is being loaded those others still hold old values: loading (10, 200,
    // 30) over sliders at (0, 0, 0) would first yield Color(10, 0, 0), which is why externalUpdate
    // must be set around such loads.
    red=new DefaultBoundedRangeModel(0, 0, 0, 255) {
        public void setValue(int v) {
            super.setValue(v);
            demonstrateRGB(v, green.getValue(), blue.getValue());
        }
    };
    green=new DefaultBoundedRangeModel(0, 0, 0, 255) {
        public void setValue(int v) {
            super.setValue(v);
            demonstrateRGB(red.getValue(), v, blue.getValue());
        }
    };
    blue=new DefaultBoundedRangeModel(0, 0, 0, 255) {
        public void setValue(int v) {
            super.setValue(v);
            demonstrateRGB(red.getValue(), green.getValue(), v);
        }
    };
    hue=new DefaultBoundedRangeModel(0, 0, 0, 1000) {
        public void setValue(int v) {
            super.setValue(v);
            demonstrateHSB(v, sat.getValue(), brg.getValue());
        }
    };
    sat=new DefaultBoundedRangeModel(0, 0, 0, 1000) {
        public void setValue(int v) {
            super.setValue(v);
            demonstrateHSB(hue.getValue(), v, brg.getValue());
        }
    };
    brg=new DefaultBoundedRangeModel(0, 0, 0, 1000) {
        public void setValue(int v) {
            super.setValue(v);
            demonstrateHSB(hue.getValue(), sat.getValue(), v);
        }
    };
    buildChooser();
} // PopupColorChooser(Frame, JComponent)


public static PopupColorChooser createPopupColorChooser(JComponent invk)
{
    Component c;
    // walk up to the top-level container
    for (c=invk; c.getParent()!=null; c=c.getParent());
    // The topmost parent is cast to Frame, so the invoker must already sit in a Frame's component
    // tree; otherwise the cast throws ClassCastException.
    return new PopupColorChooser((Frame)c, invk);
} // createPopupColorChooser(JComponent)


public static PopupColorChooser createPopupColorChooser(JComponent invk, Color c)
{
    PopupColorChooser pcc=createPopupColorChooser(invk);
    pcc.setColor(c);
    return pcc;
} // createPopupColorChooser(JComponent, Color)


protected void buildChooser()
{
    JPanel pccRoot=new JPanel(true);
    pccRoot.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    
    modeTP=new JTabbedPane(JTabbedPane.BOTTOM);
    modeTP.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    // Switching tabs loads the current color into the newly shown sliders, with externalUpdate
    // set as in setColor, so the half-loaded sliders do not replace actColor.
    modeTP.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent ev) {
            try {
                externalUpdate=true;
                updateColorModel();
            } finally {
                externalUpdate=false;
            }
        }
    });
    
    Dimension boxDM=new Dimension(10, 10);
    JLabel redLB = new JLabel();
    redLB.setOpaque(true);
    redLB.setMinimumSize(boxDM);
    redLB.setPreferredSize(boxDM);
    redLB.setBackground(Color.red);
    JSlider redSL = new JSlider(red);
    redSL.setMinimumSize(new Dimension(100, redSL.getMinimumSize().height));
    redSL.setPreferredSize(redSL.getMinimumSize());
    
    JLabel greenLB = new JLabel();
    greenLB.setOpaque(true);
    greenLB.setMinimumSize(boxDM);
    greenLB.setPreferredSize(boxDM);
    greenLB.setBackground(Color.green);
    JSlider greenSL = new JSlider(green);
    greenSL.setMinimumSize(new Dimension(100, greenSL.getMinimumSize().height));
    greenSL.setPreferredSize(greenSL.getMinimumSize());
    
    JLabel blueLB = new JLabel();
    blueLB.setOpaque(true);
    blueLB.setMinimumSize(boxDM);
    blueLB.setPreferredSize(boxDM);
    blueLB.setBackground(Color.blue);
    JSlider blueSL = new JSlider(blue);
    blueSL.setMinimumSize(new Dimension(100, blueSL.getMinimumSize().height));
    blueSL.setPreferredSize(blueSL.getMinimumSize());
    
    JPanel rgbPN=new JPanel();
    new GridBagLayouter(rgbPN).at(0, 0).stick("E").add(redLB).
                          at(1, 0).stick("WE").add(redSL).
                          at(0, 1).stick("E").add(greenLB).
                          at(1, 1).stick("WE").add(greenSL).
                          at(0, 2).stick("E").add(blueLB).
                          at(1, 2).stick("WE").add(blueSL);
    modeTP.addTab("RGB", rgbPN);
    
    JLabel hueLB =new JLabel("H");
    JSlider hueSL =new JSlider(hue);
    hueSL.setMinimumSize(new Dimension(100, hueSL.getMinimumSize().height));
    hueSL.setPreferredSize(hueSL.getMinimumSize());
    JLabel satLB =new JLabel("S");
    JSlider satSL =new JSlider(sat);
    satSL.setMinimumSize(new Dimension(100, satSL.getMinimumSize().height));
    satSL.setPreferredSize(satSL.getMinimumSize());
    JLabel brgLB =new JLabel("B");
    JSlider brgSL =new JSlider(brg);
    brgSL.setMinimumSize(new Dimension(100, brgSL.getMinimumSize().height));
    brgSL.setPreferredSize(brgSL.getMinimumSize());
    
    JPanel hsbPN=new JPanel();
    new GridBagLayouter(hsbPN).at(0, 0).stick("E").add(hueLB).
                          at(1, 0).stick("WE").add(hueSL).
                          at(0, 1).stick("E").add(satLB).
                          at(1, 1).stick("WE").add(satSL).
                          at(0, 2).stick("E").add(brgLB).
                          at(1, 2).stick("WE").add(brgSL);
    modeTP.addTab("HSB", hsbPN);
    // If this changes the selection, the change listener runs, but updateColorModel returns early
    // because actColor is still null here.
    modeTP.setSelectedIndex(adjustMode);
    
    JPanel demoPN=new JPanel(new BorderLayout());
    demoPN.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 4));
    demoLB=new JLabel();
    demoLB.setBorder(BorderFactory.createEtchedBorder());
    demoLB.setOpaque(true);
    demoLB.setMinimumSize(new Dimension(48,48));
    demoLB.setPreferredSize(demoLB.getMinimumSize());
    demoLB.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent ev) {
            // Clicking the preview is the only place in this class that closes with success, which
            // is what fires the action event.
            removePopup(true);
        }
    });
    demoPN.add(demoLB);
    
    new BorderLayouter(pccRoot).atCenter(modeTP).atEast(demoPN);
    
    new BorderLayouter(getContentPane()).atCenter(pccRoot);
    pack();
} // buildChooser()


protected void lockInvoker()
{
    if (invoker==null) return;
    // The visible glass pane covers the owner's root pane and takes its mouse presses, so clicking
    // anywhere in the owner window closes the popup. The listeners are kept in fields so
    // unlockInvoker can remove exactly these instances.
    glassPane=invoker.getRootPane().getGlassPane();
    glassPane.addMouseListener(mouseListener=new MouseAdapter() {
        public void mousePressed(MouseEvent ev) {
            removePopup(false);
        }
    });
    rootWindow.addComponentListener(componentListener=new ComponentAdapter() {
        public void componentMoved(ComponentEvent ev) {
            removePopup(false);
        }
        public void componentResized(ComponentEvent ev) {
            removePopup(false);
        }
        public void componentHidden(ComponentEvent ev) {
            removePopup(false);
        }
    });
    rootWindow.addWindowListener(windowListener=new WindowAdapter() {
        public void windowIconified(WindowEvent ev) {
            removePopup(false);
        }
    });
    glassPane.setVisible(true);
} // lockInvoker()


protected void unlockInvoker()
{
    // Undoes lockInvoker under the same invoker check and relies on the fields that lockInvoker
    // set.
    if (invoker==null) return;
    glassPane.setVisible(false);
    glassPane.removeMouseListener(mouseListener);
    rootWindow.removeComponentListener(componentListener);
    rootWindow.removeWindowListener(windowListener);
} // unlockInvoker()


public void setInvoker(JComponent inv)
{
    invoker=inv;
} // setInvoker()


public JComponent getInvoker()
{
    return invoker;
} // getInvoker()


/**
 * The method updateDemo() is called whenever the slider positions have been
 * updated. It overdraws the edit-field on the right side of the popup, to
 * show the selected color configuration.
 */
protected void updateDemo()
{
    demoLB.setBackground(actColor);
    // Repaint is only requested while the window is shown; a hidden popup picks up the new
    // background when it next paints.
    if (isVisible()) demoLB.repaint();
} // updateDemo()
    

protected void demonstrateRGB(int r, int g, int b)
{
    // Skipped during loads so actColor keeps the exact color that was set.
    if (externalUpdate) return;
    actColor=new Color(r, g, b);
    updateDemo();    
} // demonstrateRGB(int, int, int)


protected void demonstrateHSB(int h, int s, int b)
{
    if (externalUpdate) return;
    // Slider values are divided by 1000 into fractions: h 500, s 1000, b 1000 becomes
    // HSBtoRGB(0.5, 1, 1), which is cyan (0, 255, 255).
    actColor=new Color(Color.HSBtoRGB((float)(h/1000.0), (float)(s/1000.0), (float)(b/1000.0)));
    updateDemo();    
} // demonstrateHSB(int, int, int)


protected void updateColorModel()
{
    // Does nothing before the tabs exist or before any color is set.
    if (modeTP==null||actColor==null) return;
    if (modeTP.getSelectedIndex()==0) {
        // RGB selected
        red.setValue(actColor.getRed());
        green.setValue(actColor.getGreen());
        blue.setValue(actColor.getBlue());
    } else {
        // HSB selected
        hsb=Color.RGBtoHSB(actColor.getRed(), actColor.getGreen(), actColor.getBlue(), hsb);
        hue.setValue((int)(hsb[0]*1000.0));
        sat.setValue((int)(hsb[1]*1000.0));
        brg.setValue((int)(hsb[2]*1000.0));
    }
} // updateColorModel()


protected void removePopup(boolean success)
{
    // The tab is saved before dispose, and listeners are told only after the popup is hidden and
    // the owner unlocked, so they run once the glass pane and window listeners are gone.
    setVisible(false);
    adjustMode=modeTP.getSelectedIndex();
    dispose();
    unlockInvoker();
    if (success) fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
} // removePopup()


public void addActionListener(ActionListener l)
{
    listenerList.add(ActionListener.class, l);
} // addActionListener()


public void removeActionListener(ActionListener l)
{
    listenerList.remove(ActionListener.class, l);
} // removeActionListener()


public void fireActionPerformed(ActionEvent ev)
{
    Object[] listeners=listenerList.getListenerList();
    // EventListenerList stores alternating class and listener entries, hence the step of two and
    // the class check before casting the next entry.
    for (int i=0; i<listeners.length; i+=2)
      if (listeners[i]==ActionListener.class)
        ((ActionListener)listeners[i+1]).actionPerformed(ev);
} // fireActionPerformed(ActionEvent)


public void setColor(Color c)
{
    // updateDemo is called directly because the demonstrate methods return early while the flag is
    // set; the finally block clears the flag even if loading throws, so later slider moves still
    // update actColor. A null color skips the slider load.
    try {
        externalUpdate=true;
        actColor=c;
        updateDemo();
        updateColorModel();
    } finally {
        externalUpdate=false;
    }
} // setColor(Color)


public Color getColor()
{
    return actColor;
} // getColor()


public void show(JComponent invoker, Point loc)
{
    setInvoker(invoker);
    setLocation(loc);
    // Locking before showing means the owner's glass pane is in place by the time the popup can be
    // seen.
    lockInvoker();
    setVisible(true);
} // show(JComponent, Point)


public void show(JComponent invoker, int x, int y)
{
    show(invoker, new Point(x, y));
} // show(JComponent, int, int)

public void show(JComponent invoker)
{
    // Places the popup's top-left corner under the invoker's bottom-left corner;
    // getLocationOnScreen requires the invoker to be showing on screen.
    Point sp=invoker.getLocationOnScreen();
    sp.y += invoker.getHeight();
    show(invoker, sp);
} // show(JComponent)


}
