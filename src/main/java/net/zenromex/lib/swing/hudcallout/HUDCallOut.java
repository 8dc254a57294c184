/*
 * Shows a translucent dark panel with rounded corners and an arrow toward an owner component,
 * floating in the modal layer of the owner's root pane. The constructor defers adding the frame to
 * that layer until the event queue runs. Showing the frame fires the opened event, which attaches
 * listeners so that moves of the owner and resizes of the owner, root pane or callout call
 * reposition. reposition packs and places the frame through SwingUtil and clears the cached shape,
 * which paintComponent rebuilds lazily and fills. Closing detaches those listeners and removes the
 * frame from the layered pane.
 */
package net.zenromex.lib.swing.hudcallout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.InternalFrameUI;

import net.zenromex.lib.swing.SwingUtil;
import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.swing.panellist.SimpleNavigationPanelListItem;
import net.zenromex.lib.swing.panellist.SimplePanelListItem;
import net.zenromex.lib.swing.panellist.SourcePanelList;

public class HUDCallOut extends JInternalFrame {
    /**
     * The body shape is inset by this much on every side, leaving room for the arrow between the
     * body and the frame edge.
     */
    private static final int POINTER_DEPTH = 20;
    private static final int BORDER_ROUNDEDNESS = 20;
    private static final int BORDER_INSET = 10;
    /**
     * Black at alpha 210 of 255, used both as the frame background and as the fill of the callout
     * shape.
     */
    private static Color BACKGROUND_COLOR = new Color(0, 0, 0, 210);
    protected JComponent owner;
    /**
     * Holds the owner's root pane, not this frame's own, and hides the inherited field of the same
     * name.
     */
    protected JRootPane rootPane;
    protected JPanel contentPanel;
    private boolean accommodate;
    /**
     * The side chosen by the last alignment, passed back into SwingUtil.alignWith so each
     * reposition starts from the previous result.
     */
    private int location = SwingConstants.CENTER;

    private AncestorListener ancestorListener;
    private ComponentListener componentListener;
    /**
     * Body plus arrow in this frame's coordinates; null means paintComponent must rebuild it.
     */
    private Area calloutArea = null;

    public HUDCallOut(JComponent owner, boolean accommodate) {
        this(owner, null, accommodate);
    }

    public HUDCallOut(JComponent callOutOwner, JPanel contentPanel, boolean shouldAccommodateOwner) {
        owner = callOutOwner;
        // Can be null while the owner is not yet in a window, as in main; the deferred task looks
        // it up again.
        rootPane = owner.getRootPane();

        this.contentPanel = contentPanel;
        accommodate = shouldAccommodateOwner;

        setupUI();

        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                rootPane.getLayeredPane().remove(HUDCallOut.this);
            }
        });

        // Runs after the current event task ends, by which time the caller can have put the owner
        // in its window. setVisible fires the opened event that attaches the listeners, and the
        // first reposition then sees a visible frame.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                rootPane = owner.getRootPane();
                rootPane.getLayeredPane().add(HUDCallOut.this, JLayeredPane.MODAL_LAYER);
                setVisible(true);
                reposition();
            }
        });
    }

    private void setupUI() {
        // An empty delegate installs no title bar or frame decoration, so only the content panel
        // and what paintComponent draws appear.
        setUI(new InternalFrameUI() {
        });

        setBackground(BACKGROUND_COLOR);
        // With root pane checking off, setLayout and add act on the frame itself rather than on a
        // content pane.
        setRootPaneCheckingEnabled(false);
        setLayout(new BorderLayout());
        setOpaque(false);

        setContentPanel(contentPanel);
        setBorder(BorderFactory.createEmptyBorder(POINTER_DEPTH, POINTER_DEPTH, POINTER_DEPTH, POINTER_DEPTH));

        ancestorListener = new AncestorListener() {

            @Override
            public void ancestorAdded(AncestorEvent event) {
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
                reposition();
            }
        };

        componentListener = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                reposition();
            }
        };

        // The listeners exist only between open and close, so a closed callout stops following the
        // owner. One componentListener instance serves the owner, the root pane and the frame.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                owner.removeAncestorListener(ancestorListener);
                owner.removeComponentListener(componentListener);
                rootPane.removeComponentListener(componentListener);
                removeComponentListener(componentListener);

            }

            @Override
            public void internalFrameOpened(InternalFrameEvent e) {
                owner.addAncestorListener(ancestorListener);
                owner.addComponentListener(componentListener);
                rootPane.addComponentListener(componentListener);
                addComponentListener(componentListener);
            }
        });
    }

    public void setContentPanel(JPanel newContentPanel) {
        if (contentPanel != null) remove(contentPanel);

        contentPanel = newContentPanel;

        if (contentPanel != null) {
            // A null background makes the panel show the frame's background.
            contentPanel.setBackground(null);
            // The panel's current border is kept inside a BORDER_INSET margin, so passing the same
            // panel again wraps it a second time.
            contentPanel.setBorder(
                    new CompoundBorder(
                            BorderFactory.createEmptyBorder(BORDER_INSET, BORDER_INSET, BORDER_INSET, BORDER_INSET),
                            contentPanel.getBorder()
                    )
            );
            // Registering a listener, even an empty one, makes the panel the target of mouse
            // events over it instead of an ancestor.
            contentPanel.addMouseListener(new MouseAdapter() {
            });

            add(contentPanel, BorderLayout.CENTER);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
    }

    private void reposition() {
        reposition(10);
    }

    /**
     * While hidden, it retries on later event tasks with one try fewer each time. Starting from
     * 10, it checks at most 11 times and then gives up without moving the frame.
     */
    private void reposition(final int triesLeft) {
        if (isVisible()) {
            Point position = new Point();
            Container container = getParent();

            // Packing first gives the frame its preferred size, which targetBounds must carry for
            // the alignment.
            pack();

            Rectangle targetBounds = SwingUtil.getBoundsOnScreen(this);
            Rectangle ownerBounds = SwingUtil.getBoundsOnScreen(owner);
            Rectangle containerBounds = SwingUtil.getBoundsOnScreen(container);

            // alignWith writes the screen position into position and returns the side it used.
            // With accommodate set, the limit passed is what SwingUtil.accommodate derives from
            // the container, callout and owner bounds; otherwise the whole container is the limit.
            location = SwingUtil.alignWith(position, targetBounds, ownerBounds,
                    (accommodate)?
                            SwingUtil.accommodate(containerBounds, targetBounds, ownerBounds) :
                            containerBounds,
                    location,
                    0);

            // setLocation takes coordinates in the parent container, so the screen point is
            // converted back.
            setLocation(SwingUtil.convertPointFromScreen(position, container));

            // Size or placement may have changed, so the cached shape is dropped and rebuilt
            // during the repaint.
            calloutArea = null;
            repaint();
        } else if (triesLeft > 0) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    reposition(triesLeft - 1);
                }
            });
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        // When true, the clip is removed and the intermediate points and raw arrow are drawn
        // instead of the filled shape.
        boolean debug = false;

        if (debug) {
            g2.setClip(null);
        }

        g2.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
        );

        if (calloutArea == null) {
            // The owner's size with its origin moved into this frame's coordinates, so closest
            // points can be taken against it.
            Rectangle ownerBounds = owner.getBounds();
            ownerBounds.setLocation(
                    SwingUtil.convertPointFromScreen(owner.getLocationOnScreen(), this));

            // Body shape: a 200 by 100 frame gives a rounded rectangle at (20, 20), 160 by 60,
            // with a corner arc of 20.
            Shape innerBounds = new RoundRectangle2D.Double(POINTER_DEPTH, POINTER_DEPTH,
                    getWidth() - POINTER_DEPTH * 2, getHeight() - POINTER_DEPTH * 2,
                    BORDER_ROUNDEDNESS, BORDER_ROUNDEDNESS);

            // Covers the whole frame with a corner arc of 60; the arrow's outer point is taken on
            // this outline.
            Shape outerBounds = new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 3 * POINTER_DEPTH, 3 * POINTER_DEPTH);

            calloutArea = new Area(innerBounds);

            if (debug)  g2.fill(calloutArea);

            Point ownerPoint = SwingUtil.convertPointFromScreen(SwingUtil.getCenterPointOnScreen(owner), this);
            Point targetPoint = SwingUtil.convertPointFromScreen(SwingUtil.getCenterPointOnScreen(this), this);
            Line2D line = new Line2D.Double(ownerPoint, targetPoint);

            if (debug) SwingUtil.paintPoint(g, ownerPoint, Color.GREEN, 2);
            if (debug) SwingUtil.paintPoint(g, targetPoint, Color.GREEN, 2);

            // Where the line from the owner's centre to the callout's centre crosses the outer
            // outline; with no crossing, the owner's centre is used.
            Collection<Point2D> points = SwingUtil.getIntersectionPoints(line, outerBounds);

            Point2D outerP = (points.iterator().hasNext())? points.iterator().next() : ownerPoint;
            if (debug) SwingUtil.paintPoint(g, outerP, Color.RED, 2);
            // The point is pulled onto the owner's rectangle, and innerP is then the body point
            // nearest to it. The line between them is cut at the outer outline to give the final
            // outerP.
            outerP = SwingUtil.getClosestPoint(outerP, ownerBounds);
            if (debug) SwingUtil.paintPoint(g, outerP, Color.ORANGE, 4);
            Point2D innerP = SwingUtil.getClosestPoint(outerP, innerBounds);
            if (debug) SwingUtil.paintPoint(g, outerP, Color.CYAN, 2);

            points = SwingUtil.getIntersectionPoints(new Line2D.Double(outerP, innerP), outerBounds);
            if (points.iterator().hasNext()) outerP = points.iterator().next();
            if (debug) SwingUtil.paintPoint(g, outerP, Color.BLUE, 2);

            // The arrow is added only when innerP is more than 2 pixels nearer the callout's
            // centre than outerP; otherwise only the body is filled.
            if (targetPoint.distance(innerP) < targetPoint.distance(outerP) - 2) {
                // Sizes passed are 30 (1.5 times POINTER_DEPTH) and 20, spanning from outerP
                // toward innerP.
                Shape shape = SwingUtil.getArrowHead(outerP, POINTER_DEPTH * 1.5, POINTER_DEPTH, innerP);

                if (debug) {
                    g2.setColor(Color.RED);
                    g2.draw(shape);
                } else {
                    calloutArea.add(new Area(shape));
                }
            }
        }

        g2.setColor(BACKGROUND_COLOR);
        if (!debug) g2.fill(calloutArea);
    }

    /**
     * Demo: a list of 101 items where item 51 gets a callout that uses accommodate, and a
     * translucent box in the popup layer gets one that does not. Dragging on the frame moves the
     * box, so its callout can be watched following it.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                PanelList p = new SourcePanelList<>();
                JFrame frame = new JFrame("HUDCallOut Test");
                final JPanel box = new JPanel(new BorderLayout());

                for (int x = 0; x <= 50; x++)
                    p.addItem(new SimpleNavigationPanelListItem<>(p, Integer.toString(x)));

                PanelListItem<PanelList, String> i = new SimplePanelListItem<>(p, Integer.toString(51));

                p.addItem(i);

               for (int x = 52; x <= 100; x++)
                    p.addItem(new SimplePanelListItem<>(p, Integer.toString(x)));

                p.reArrange();
                p.setPreferredSize(new Dimension(100, 100));

                JPanel iBox = new JPanel();
                iBox.setBackground(new Color(0, 0,255, 100));
                box.add(iBox, BorderLayout.CENTER);
                box.setSize(new Dimension(100, 100));
                box.setOpaque(false);
                box.setVisible(true);
                box.setLocation(100, 100);

                JPanel panel = new JPanel();
                panel.setLayout(new FlowLayout());
                panel.add(new JLabel("title"));
                panel.setOpaque(false);
                new HUDCallOut(i, panel, true);

                panel = new JPanel();
                panel.setLayout(new FlowLayout());
                panel.add(new JLabel("title bla h blah blah\n\n\ntest"));
                panel.setOpaque(false);
                new HUDCallOut(box, panel, false);

                frame.setSize(500, 500);
                frame.setLayout(new BorderLayout());
                frame.add(p, BorderLayout.WEST);
                frame.add(new JLabel("test"), BorderLayout.CENTER);
                frame.getLayeredPane().add(box, JLayeredPane.POPUP_LAYER);
                frame.addMouseMotionListener(new MouseMotionListener() {
                    @Override
                    public void mouseDragged(MouseEvent e) {
                        box.setLocation(e.getPoint());
                    }

                    @Override
                    public void mouseMoved(MouseEvent e) {
                    }
                });
                frame.setVisible(true);
            }
        });
    }
}
