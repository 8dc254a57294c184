package net.zenromex.lib.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import net.zenromex.lib.TargetedRunnable;
import net.zenromex.lib.Util;

import org.jdesktop.swinghelper.debug.CheckThreadViolationRepaintManager;

public class SwingUtil
{
	public static final Dimension ZERO_DIMENSION = new Dimension(0, 0);
	/**
	 * Integer division gives 16 ms, which is slightly faster than 60 frames per second.
	 */
	public static final int SIXTY_FRAMES_PER_SECOND = 1000 / 60;
	public static final Color TRANSPARENT = new Color(255, 255, 255, 0);
	public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

	public static void configureSwing()
	{
		// This is installed before any other setup so that off-thread repaints are reported from
		// the start.
		RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager());
		// Set system l&f
		try
		{
			// If this fails, the current look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e) {}

		// Lay out windows continuously while they are being resized
		Toolkit.getDefaultToolkit().setDynamicLayout(true);

		// Keep popups where they are requested instead of shifting them to fit the screen
		System.setProperty("javax.swing.adjustPopupLocationToFit", "false");
	}

	public static void setupEscCancel(final Window frame, final Runnable runBeforeClose)
	{
		// The listener is added only to components present now. Escape closes on key release.
		addListenerToContainedComponents(frame, getRunOnEscapeKeyPressKeyAdapter(new Runnable()
		{
			@Override
			public void run()
			{
				if(runBeforeClose != null)
					runBeforeClose.run();
				frame.dispose();
			}
		}));
	}

	public static void setupEscCancel(final Window frame)
	{
		setupEscCancel(frame, null);
	}

	public static KeyAdapter getRunOnEscapeKeyPressKeyAdapter(final Runnable runnable)
	{
		return new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
					runnable.run();
			}
		};
	}

	public static void addListenerToContainedComponents(Container componentToAddTo, KeyListener keyListener)
	{
		// The root itself gets no listener, only every descendant does. Calling this twice adds
		// the listener twice, and components added later get none.
		for(Component component : componentToAddTo.getComponents())
		{
			if(component instanceof Container)
				addListenerToContainedComponents((Container)component, keyListener);
			component.addKeyListener(keyListener);
		}
	}

	/**
	 * Walks up the tree until it finds a JFrame or returns null
	 */
	public static JFrame findParentJFrame(Component component)
	{
		try
		{
			// The walk relies on getParent() of the top component returning null, which then
			// throws. The catch turns that, or a null argument, into null.
			Component result = component.getParent();
			while(!(result instanceof JFrame))
				result = result.getParent();
			return (JFrame)result;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Walks up the tree until it finds the given Class or returns null
	 */
	public static Container findParentContainer(Component component, Class parentType)
	{
		try
		{
			// isInstance(null) is false, so the loop reaches null.getParent() when no ancestor
			// matches. A match that is not a Container also ends up in the catch.
			Component result = component.getParent();
			while(!parentType.isInstance(result))
				result = result.getParent();
			return (Container)result;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public static void centerThisOn(Window frameToBeCentered, Window frameToBeCenteredIn)
	{
		Dimension fSize = frameToBeCentered.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Point centerPoint = null;

		// If the other frame is null or not visible, the centerPoint
		// should be the center of the screen.
		if(frameToBeCenteredIn != null && frameToBeCenteredIn.isVisible())
		{
			Point inLoc = frameToBeCenteredIn.getLocation();
			Dimension inSize = frameToBeCenteredIn.getSize();

			int x = inLoc.x+inSize.width/2;
			int y = inLoc.y+inSize.height/2;

			centerPoint = new Point(x, y);
		}

		// If the center point is anywhere that would put the frame offscreen
		// Center it on the screen
		if(centerPoint == null ||
				((centerPoint.x-fSize.width/2 < 0 ||
				centerPoint.x+fSize.width/2 > screenSize.width) ||
				(centerPoint.y-fSize.height/2 < 0 ||
				centerPoint.y+fSize.height/2 > screenSize.height)))
		{
			int x = screenSize.width/2;
			int y = screenSize.height/2;
			centerPoint = new Point(x, y);
		}

		int x = centerPoint.x-fSize.width/2;
		int y = centerPoint.y-fSize.height/2;
		frameToBeCentered.setLocation(new Point(x, y));
	}

	/**
	 * Schedules a layout of the parent of <code>container</code> on the event thread, and of the parents
	 * of its ancestors up to <code>ancestorLevels</code> levels higher.
	 * <p/>
	 * @param container      container whose parent is laid out
	 * @param ancestorLevels number of additional levels to go up
	 */
	public static void layoutAncestorIfPossible(final Container container, final int ancestorLevels)
	{
		if(container != null)
		{
			if(ancestorLevels > 0)
			{
				// Recursion runs before this container's task is queued, so the outermost layouts
				// are queued first and this container's parent is laid out last.
				layoutAncestorIfPossible(container.getParent(), ancestorLevels - 1);
			}
			if(container.getParent() != null)
			{
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						// The parent is read again when the task runs, not when it is queued.
						container.getParent().doLayout();
					}
				});
			}
		}
	}

	/**
	 * Schedules a layout of the parent of <code>container</code>
	 */
	public static void layoutAncestorIfPossible(final Container container)
	{
		layoutAncestorIfPossible(container, 0);
	}

	/**
	 * Finds the first focusable component, starting at this one and walking up the parents,
	 * and tells whether it is the permanent focus owner.
	 */
	public static boolean doesParentHaveFocus(Component component)
	{
		while(component != null && !component.isFocusable())
			component = component.getParent();
		return (component != null && isPermFocusOwner(component));
	}

	public static boolean isPermFocusOwner(Component component)
	{
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == component;
	}

	/**
	 * Tells whether this component or any of its ancestors below the window is the permanent focus owner.
	 */
	public static boolean doesNonWindowAncestorHaveFocus(Component component)
	{
		// The walk stops at the first Window, which itself is not checked.
		return component != null && !(component instanceof Window) &&
				(isPermFocusOwner(component) || doesNonWindowAncestorHaveFocus(component.getParent()));
	}

	public static boolean doesParentWindowHaveFocus(Component component)
	{
		Window window = SwingUtilities.getWindowAncestor(component);
		return window != null && window.isFocused();
	}

	/**
	 * Spawns a timer that dumps the current Component with focus to standard out. Useful for debugging.
	 * @param owner not used
	 */
	public static void pollFocusToStandardOut(final JComponent owner)
	{
		// Timer(String) runs on a non-daemon thread and is never cancelled, so it keeps the JVM
		// alive.
		Timer t = new Timer("focus poller");
		t.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				System.out.println(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
			}
		}, 0, Util.HALF_A_SECOND);
	}

	/**
	 * Blocks until the events queued so far have been processed. Must not be called from the event thread.
	 */
	public static void flushEventQueue()
	{
		try
		{
			// An empty task returns only after everything queued before it has run. On the event
			// thread, invokeAndWait throws an Error.
			EventQueue.invokeAndWait(new Runnable()
			{
				public void run()
				{
				}
			});
		}
		catch(InterruptedException e)
		{
			// If interrupted, this returns without waiting for the queue.
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}

	public static void walkComponentTree(JComponent root, TargetedRunnable<JComponent> targetedRunnable)
	{
		for(Component c : root.getComponents())
		{
			// Skipping a non-JComponent also skips everything below it. The root is never passed
			// to the runnable, and the walk visits each parent before its children.
			if(!(c instanceof JComponent))
				continue; // such as the plain container that paints a table's or list's cells
			JComponent jC = (JComponent)c;
			targetedRunnable.run(jC);
			walkComponentTree(jC, targetedRunnable);
		}
	}

	/**
	 * Given a rectangle and another rectangle, returns the location that puts the first within the second,
	 * clamping it to the closest edge.
	 */
	public static Point moveIntoBounds(Rectangle r, Rectangle bounds)
	{
		Point result = new Point();
		// max is applied before min, so when r is wider than bounds it ends up left of bounds.x.
		// Example: bounds x=0, w=100 and r x=90, w=30 give x=70.
		result.x = Math.min(Math.max(r.x, bounds.x), bounds.x + bounds.width - r.width);
		result.y = Math.min(Math.max(r.y, bounds.y), bounds.y + bounds.height - r.height);
		return result;
	}

	/**
	 * Shrinks <code>bounds</code> to the side of <code>boundsToAccommodate</code> that leaves room
	 * for <code>item</code>
	 */
	public static Rectangle accommodate(Rectangle bounds, Rectangle item, Rectangle boundsToAccommodate)
	{
		Rectangle r = new Rectangle(bounds);
		// Find the intersection of where we need to go and where we can go
		Rectangle a = boundsToAccommodate.intersection(bounds);

		// If the width left beside a is less than the width of item,
		if(r.width - a.width < item.width)
		{
			// Early return if we can't fit it either top or bottom
			if(r.height - a.height < item.height)
				return r;

			// Reduce r based on center of a
			if(a.y + a.height / 2 < r.y + r.height / 2)
			{
				// a is higher than r, move down by a's height
				r.y += a.height;
				r.height = bounds.y + bounds.height - r.y;
			}
			else
				// a is lower than r, move up by a's height
				r.height = a.y - r.y;
		}
		else
		{
			if(a.x + a.width / 2 < r.x + r.width / 2)
			{
				// a is to the left of center, move over by its width
				r.x += a.width;
				r.width = (bounds.x + bounds.width) - r.x;
			}
			else
				r.width = a.x - r.x;
		}
		return r;
	}

	/**
	 * Given an item and it's desired location, find the best alignment of that item 'near' a rectangle
	 * to avoid hiding the rectangle.
	 *
	 * @param pointToBeAligned The original point where item _would_ be placed
	 * @param item             The item to be aligned. The top-left point will be relocated
	 * @param landMark         The location we're trying to avoid
	 * @param bounds           The larger area that must fit both the landMark AND item
	 * @param currentLocation  One of 0 (none), 1 (top), 2 (left), 3 (bottom) or 4 (right)
	 * @param allowance        The amount we can stuff one item on top of the other
	 * @return the best alignment at this time.
	 */
	public static int alignWith(Point pointToBeAligned, Rectangle item, Rectangle landMark,
	                            Rectangle bounds, int currentLocation, int allowance)
	{
		// Short names for the arguments
		Point p = pointToBeAligned;
		Point r = new Point();
		Rectangle l = landMark;
		Rectangle i = new Rectangle(item);

		// We need to reference these multiple times
		int bRight = bounds.x + bounds.width;
		int bTop = bounds.y + bounds.height;

		// Find the space around the landMark, and if it can fit item
		int leftGap = l.x - bounds.x;
		int rightGap = bRight - l.x - l.width;
		int topGap = l.y - bounds.y;
		int bottomGap = bTop - l.y - l.height;

		// The item may overlap the landmark by up to allowance, and the test is strict. For
		// example, a gap of 50 with an item 60 wide and an allowance of 15 fits, because 50 > 45.
		boolean canFitLeft = leftGap > i.width - allowance;
		boolean canFitRight = rightGap > item.width - allowance;
		boolean canFitTop = topGap > i.height - allowance;
		boolean canFitBottom = bottomGap > item.height - allowance;

		// The two fit orientations
		boolean canFitHor = canFitLeft || canFitRight;
		boolean canFitVert = canFitTop || canFitBottom;

		// And the five current states
		boolean isNone = currentLocation == 0;
		boolean isLeft = currentLocation == 2;
		boolean isRight = currentLocation == 4;
		boolean isTop = currentLocation == 1;
		boolean isBottom = currentLocation == 3;

		// And the two orientations
		boolean isHor = isLeft || isRight;
		boolean isVert = isTop || isBottom;

		// The fits, initialized to false
		boolean fitLeft = false;
		boolean fitRight = false;
		boolean fitTop = false;
		boolean fitBottom = false;

		// When re-placing the point
		int minX = bounds.x;
		int maxX = bRight - i.width;
		int minY = bounds.y;
		int maxY = bTop - i.height;

		// Place the item in the center of the landMark
		// And make sure it's still in bounds. This way we always have an idea of where it should go
		p.y = l.y + l.height / 2 - item.height / 2;
		p.x = l.x + l.width / 2 - item.width / 2;
		r.x = Math.max(Math.min(p.x, maxX), minX);
		r.y = Math.max(Math.min(p.y, maxY), minY);

		// So here's where we're going if we believe it
		boolean needsChangeX = r.x != p.x;
		boolean needsChangeY = r.y != p.y;

		int changeX = Math.abs(r.x - p.x);
		int changeY = Math.abs(r.y - p.y);

		// Clamping into bounds moved the item more along y than x, so vertical placement is
		// preferred. When both moves are equal, neither flag is set, and the !shouldBeVert and
		// !shouldBeHor branches below both stay open.
		boolean shouldBeVert = changeX < changeY;
		boolean shouldBeHor = changeX > changeY;

		if(new Rectangle(r, i.getSize()).intersects(landMark))
		{
			boolean needDifferentFit = false;

			// The current alignment no longer fits
			if(isRight && !canFitRight)
				needDifferentFit = true;
			if(isLeft && !canFitLeft)
				needDifferentFit = true;
			if(isTop && !canFitTop)
				needDifferentFit = true;
			if(isBottom && !canFitBottom)
				needDifferentFit = true;

			if(needDifferentFit)
			{
				// Try the same orientation first, then the preferred one
				if(isVert && canFitTop)
					fitTop = true;
				else if(isVert && canFitBottom)
					fitBottom = true;
				else if(isHor && canFitLeft)
					fitLeft = true;
				else if(isHor && canFitRight)
					fitRight = true;
				else if(!shouldBeVert && canFitRight)
					fitRight = true;
				else if(!shouldBeVert && canFitLeft)
					fitLeft = true;
				else if(!shouldBeHor && canFitBottom)
					fitBottom = true;
				else if(!shouldBeHor && canFitTop)
					fitTop = true;
			}

			// Otherwise try the preferred orientation, then the current alignment
			else
			{
				if(!shouldBeVert && canFitRight)
					fitRight = true;
				else if(!shouldBeVert && canFitLeft)
					fitLeft = true;
				else if(!shouldBeHor && canFitBottom)
					fitBottom = true;
				else if(!shouldBeHor && canFitTop)
					fitTop = true;
				else if((isRight || isNone) && canFitRight)
					fitRight = true;
				else if(isLeft || isNone && canFitLeft)
					fitLeft = true;
				else if(isTop || isNone && canFitTop)
					fitTop = true;
				else if(isBottom || isNone && canFitBottom)
					fitBottom = true;
			}

			// Fall back to any side that fits
			if(!fitLeft && !fitRight && !fitTop && !fitBottom)
			{
				if(canFitRight)
					fitRight = true;
				else if(canFitLeft)
					fitLeft = true;
				else if(canFitTop)
					fitTop = true;
				else if(canFitBottom)
					fitBottom = true;
			}

			// Override the planned point if we need to fit
			if(fitLeft)
			{
				p.x = l.x - i.width;
				currentLocation = 2;
			}
			if(fitRight)
			{
				p.x = l.x + l.width;
				currentLocation = 4;
			}
			if(fitTop)
			{
				p.y = l.y - i.height;
				currentLocation = 1;
			}
			if(fitBottom)
			{
				p.y = l.y + l.height;
				currentLocation = 3;
			}
		}

		// The item does not hit the landmark, but the alignment may still change
		// when the item had to be moved to stay in bounds
		else
		{
			// We're moving vertically and we can fit
			if(needsChangeY && canFitTop && !shouldBeHor)
				currentLocation = 1;
			if(needsChangeY && canFitBottom && !shouldBeHor)
				currentLocation = 3;
			if(needsChangeX && canFitLeft && !shouldBeVert)
				currentLocation = 2;
			if(needsChangeX && canFitRight && !shouldBeVert)
				currentLocation = 4;
		}

		// Fix p to fit the bounds
		r.x = Math.max(Math.min(p.x, maxX), minX);
		r.y = Math.max(Math.min(p.y, maxY), minY);
		p.setLocation(r);
		return currentLocation;
	}

	public static Rectangle getBoundsOnScreen(Component component)
	{
		// getLocationOnScreen throws IllegalComponentStateException when the component is not
		// showing.
		return new Rectangle(component.getLocationOnScreen(), component.getSize());
	}

	/**
	 * Makes all descendants of this component non-opaque
	 */
	public static void setOpaqueForTree(JComponent component)
	{
		walkComponentTree(component, new TargetedRunnable<JComponent>()
		{
			@Override
			public void run(JComponent target)
			{
				// The root passed to setOpaqueForTree keeps its own opacity.
				target.setOpaque(false);
			}
		});
	}

	public static Point convertPointFromScreen(Point p, Container container)
	{
		// p is converted in place, and the same object is returned.
		SwingUtilities.convertPointFromScreen(p, container);
		return p;
	}

	/**
	 * Returns true if this and all of this component's parents are enabled
	 */
	public static boolean isParentEnabled(Component c)
	{
		// This checks the component and every ancestor up to the top.
		return c.isEnabled() && (c.getParent() == null || isParentEnabled(c.getParent()));
	}

	public static Point getCenterPointOnScreen(JComponent owner)
	{
		Point p = owner.getLocationOnScreen();
		p.x += owner.getWidth() / 2;
		p.y += owner.getHeight() / 2;
		return p;
	}

	public static boolean getLineLineIntersection(Line2D l1, Line2D l2, Point2D intersection)
	{
		if(!l1.intersectsLine(l2))
			return false;

		double x1 = l1.getX1();
		double y1 = l1.getY1();
		double x2 = l1.getX2();
		double y2 = l1.getY2();

		double x3 = l2.getX1();
		double y3 = l2.getY1();
		double x4 = l2.getX2();
		double y4 = l2.getY2();

		// This is the determinant form for the crossing of the two infinite lines. It is computed
		// only after the segments are known to touch.
		double x = det(det(x1, y1, x2, y2), x1 - x2,
				det(x3, y3, x4, y4), x3 - x4) /
				det(x1 - x2, y1 - y2,
						x3 - x4, y3 - y4);

		double y = det(det(x1, y1, x2, y2), y1 - y2,
				det(x3, y3, x4, y4), y3 - y4) /
				det(x1 - x2, y1 - y2,
						x3 - x4, y3 - y4);

		intersection.setLocation(x, y);
		return true;
	}

	/**
	 * Get the closest point on a line. This is recursive.
	 *
	 * @param point The point to find the closest point to
	 * @param line  The line to find the closest point on
	 * @return the point on <code>line</code> that is closest to <code>point</code>
	 */
	public static Point2D getClosestPoint(Point2D point, Line2D line)
	{
		Point2D p1 = line.getP1();
		Point2D p3 = line.getP2();

		// This halves the segment toward whichever endpoint is nearer to point, until the segment
		// is shorter than 0.5. It then returns that segment's first end.
		if(p1.distance(p3) < 0.5)
			return line.getP1();

		// Cloning keeps the runtime class of the line's points, so getLine's same-class check
		// passes.
		Point2D p2 = (Point2D) p1.clone(); // of the same precision as the line's points
		p2.setLocation((p3.getX() + p1.getX()) / 2d, (p3.getY() + p1.getY()) / 2d);
		double d1 = point.distance(p1);
		double d3 = point.distance(p3);

		if(d1 < d3)
			return getClosestPoint(point, getLine(p1, p2));
		return getClosestPoint(point, getLine(p2, p3));
	}

	/**
	 * Get all the intersection points of a line with the outline of a shape
	 *
	 * @param line Line to test for intersections
	 * @param s    The shape potentially doing the intersecting
	 * @return a collection of zero or more intersections
	 */
	public static Collection<Point2D> getIntersectionPoints(Line2D line, Shape s)
	{
		return getIntersectionPoints(line, getPoints(s));
	}

	/**
	 * Get all the intersections of a line segment given a list of points which are directly connected
	 * (i.e. not an area, perimeter path). Explicitly connect 0 and size -1.  Hint: you probably want
	 * to call getPoints(someShape) first
	 *
	 * @param line   line to test for intersections
	 * @param points collection of points to test
	 * @return a collection of zero or more intersections
	 */
	public static Collection<Point2D> getIntersectionPoints(Line2D line, List<Point2D> points)
	{
		Collection<Point2D> result = new LinkedList<Point2D>();

		// Manually connect end points
		Point2D p1 = points.get(points.size() - 1);
		for(Point2D p : points)
		{
			Point2D p2 = p;

			// If there's an intersection, great
			Point2D i = new Point2D.Double();
			// A crossing exactly at a vertex can be found by both segments that meet there, so it
			// is reported twice.
			if(getLineLineIntersection(line, getLine(p1, p2), i))
				result.add(i);
			p1 = p2;
		}
		return result;
	}

	/**
	 * Get the point on the outline of a shape that is closest to a given point
	 *
	 * @param point point to find
	 * @param s     shape
	 * @return the closest point to point
	 */
	public static Point2D getClosestPoint(Point2D point, Shape s)
	{
		return getClosestPoint(point, getPoints(s));
	}

	/**
	 * More generic closest point function. Finds the nearest of the points and then the closest
	 * point on the two segments that meet there.
	 *
	 * @param point  point to find
	 * @param points set of points to test
	 * @return the closest point to point
	 */
	public static Point2D getClosestPoint(Point2D point, List<Point2D> points)
	{
		switch(points.size())
		{
			case 0:
				return null;
			case 1:
				return points.get(0);
			case 2:
				return getClosestPoint(point, getLine(points.get(0), points.get(1)));
			default:
				// Find min
				double d = Double.MAX_VALUE;
				int x = 0;
				for(int i = 0; i < points.size(); i++)
				{
					Point2D p = points.get(i);
					double newD = point.distance(p);
					if(newD < d)
					{
						x = i;
						d = newD;
					}
				}

				// If it's the first one
				int a, b, c;
				// The points are treated as a closed ring, so the first and last points are
				// neighbours. On equal distances, the earlier point wins because the test is
				// strict.
				if(x == 0)
				{
					a = points.size() - 1;
					b = 0;
					c = 1;
				}
				// If it's the last one
				else if(x == points.size() - 1)
				{
					a = points.size() - 2;
					b = points.size() - 1;
					c = 0;
				}
				// If it's in the middle
				else
				{
					a = x - 1;
					b = x;
					c = x + 1;
				}

				// Time to find the local closest
				Line2D l1 = getLine(points.get(a), points.get(b));
				Line2D l2 = getLine(points.get(b), points.get(c));
				Point2D p1 = getClosestPoint(point, l1);
				Point2D p2 = getClosestPoint(point, l2);

				return point.distance(p1) < point.distance(p2) ? p1 : p2;
		}
	}

	private static double getAverageDistance(Point2D point, Point2D p1, Point2D p2)
	{
		return (point.distance(p1) + point.distance(p2)) / 2d;
	}

	public static Line2D getLine(Point2D a, Point2D b)
	{
		if(!a.getClass().equals(b.getClass()))
			throw new IllegalArgumentException("Points must be of the same type");

		if(a instanceof Point2D.Float)
			return new Line2D.Float(a, b);
		else
			return new Line2D.Double(a, b);
	}

	static double det(double a, double b, double c, double d)
	{
		// This is the 2x2 determinant of the matrix a b over c d.
		return a * d - b * c;
	}

	public static double getPathLength(List<Point2D> points)
	{
		// The path is treated as open, with no closing segment. Zero or one point gives 0.
		double length = 0;
		Point2D p1 = null;
		for(Point2D p : points)
		{
			Point2D p2 = p;
			if(p1 != null)
				length += p1.distance(p2);
			p1 = p2;
		}
		return length;
	}

	/**
	 * Get each point of the flattened outline of a shape. This is slow in that there are many points added.
	 * Trailing points equal to the first point are dropped.
	 */
	public static List<Point2D> getPoints(Shape shape)
	{
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		PathIterator i = shape.getPathIterator(null, 0.001d);

		double[] point = new double[2];
		do
		{
			// A flattening iterator yields only MOVETO, LINETO and CLOSE, so two coordinates
			// suffice. CLOSE writes none, so it repeats the previous point.
			i.currentSegment(point);
			points.add(new Point2D.Double(point[0], point[1]));
			i.next();
		}
		while(!i.isDone());

		// Remove 'drawTo first point' point
		while(points.size() > 1 && points.get(0).equals(points.get(points.size() - 1)))
			points.remove(points.size() - 1);
		points.trimToSize();
		return points;
	}

	public static Shape getArrowHead(Point2D p, double depth, double width, Point2D from)
	{
		// atan gives only -π/2..π/2, so π is added when p lies right of from, making the barbs
		// point back toward from. Equal x gives an infinite slope and atan of ±π/2.
		double theta = Math.atan((p.getY() - from.getY()) / (p.getX() - from.getX()));
		if(p.getX() >= from.getX()) theta += Math.PI;
		// This is half the opening angle. For example, depth 10 and width 10 give atan(0.5), about
		// 0.46 rad.
		double t = Math.atan((width / 2) / depth);

		GeneralPath path = new GeneralPath();

		double x = p.getX();
		double y = p.getY();

		double x1 = x + Math.cos(theta + t) * depth;
		double y1 = y + Math.sin(theta + t) * depth;
		double x2 = x + Math.cos(theta - t) * depth;
		double y2 = y + Math.sin(theta - t) * depth;

		path.moveTo(x, y);
		path.lineTo(x1, y1);
		path.lineTo(x2, y2);
		path.closePath();

		return path;
	}

	public static void paintPoint(Graphics g, Point2D p, Color color, int radius)
	{
		g.setColor(color);
		// Coordinates are truncated to int before the oval is centred.
		g.fillOval((int)p.getX() - radius, (int)p.getY() - radius, radius * 2, radius * 2);
	}

	public static void selectAll(JTextComponent textBox)
	{
		textBox.setSelectionStart(0);
		textBox.setSelectionEnd(textBox.getText().length());
	}

	/***
	 * Show the dialog. If there's a problem, just do it like single mode.
	 */
	public static File[] showMultiSelectDialogIfPossible(JFrame frame, String title)
	{
		FileDialog f = new FileDialog(frame, title, FileDialog.LOAD);
		try
		{
			// Reflection is used so that a missing multi-select API falls back to single
			// selection. getFiles returns an empty array on cancel.
			FileDialog.class.getMethod("setMultipleMode", boolean.class).invoke(f, true);
			f.setVisible(true);
			return (File[]) FileDialog.class.getMethod("getFiles").invoke(f);
		}
		catch(Exception e)
		{
			System.err.println("Could not use multiselect on file open '" + title + "'");

			f.setVisible(true);
			String file = f.getDirectory();
			// A cancelled dialog gives an empty array, never null.
			if(file != null && f.getFile() != null)
			{
				file += f.getFile();
				return new File[]{new File(file)};
			}
			return new File[]{};
		}
	}

	public static void invokeIfNeeded(Runnable runnable)
	{
		// The runnable completes before return only on the event thread. Otherwise it is queued.
		if(EventQueue.isDispatchThread())
			runnable.run();
		else
			EventQueue.invokeLater(runnable);
	}

	public static void invokeIfNeededAndWait(Runnable runnable) throws InvocationTargetException, InterruptedException
	{
		// This avoids the Error invokeAndWait throws on the event thread. There, an exception from
		// the runnable propagates as is, not wrapped.
		if(EventQueue.isDispatchThread())
			runnable.run();
		else
			EventQueue.invokeAndWait(runnable);
	}
}
