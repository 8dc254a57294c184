/*
 * Paints a circular progress indicator: a thin outer ring, plus a thicker arc that sweeps
 * clockwise from the top in proportion to the completed fraction. Outlines are held in a static
 * cache shared by every instance, grouped first by size and then by a quantized progress key.
 * paintComponent builds the geometry only when the cache returns no area.
 */
package net.zenromex.lib.swing;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import net.zenromex.lib.collections.WeakValueIdentityHashMap;
import net.zenromex.lib.tasks.FlexibleTask;

public class JPieProgress extends SelectableFadableJComponent {
	private float percentComplete = -2f;

	private static final int ARC_RING_THICKNESS = 3;
	private static final int OUTER_RING_THICKNESS = 1;
	private static final int MINIMUM_PROGRESS_DISPLAYED = 5;


	/**
	 * Cache of rendered pie shapes, keyed by size and then by the progress quantized
	 * to a length along the ring's circumference.
	 */
	private static WeakValueIdentityHashMap<Integer, WeakValueIdentityHashMap<Integer, Area>> areaCache =
		new WeakValueIdentityHashMap<Integer, WeakValueIdentityHashMap<Integer,Area>>();
	
	
	public JPieProgress(int size){
		this(size,false);
	}
	
	public JPieProgress(int size, boolean faded) {
		super(faded, size);
	}

	@Override
	public void paintComponent(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		// Quantizes progress to about four steps per pixel of circumference. For size 20 and 0.5,
		// the key is 0.5 * 20 * π * 4 ≈ 125.7, truncated to 125.
		int percentCompleteInt = (int) (percentComplete * size * Math.PI * 4);
		WeakValueIdentityHashMap<Integer, Area> cacheForSize = areaCache.get(size);
		if(cacheForSize == null)
		{
			cacheForSize = new WeakValueIdentityHashMap<Integer, Area>();
			areaCache.put(size, cacheForSize);
		}
		
		Area area = cacheForSize.get(percentCompleteInt);
		if(area == null) {
			area = new Area();
			area.add(new Area(new Ellipse2D.Double(0,0,size,size)));
			area.subtract(new Area(new Ellipse2D.Double(OUTER_RING_THICKNESS,OUTER_RING_THICKNESS,size-(OUTER_RING_THICKNESS * 2), size-(OUTER_RING_THICKNESS * 2))));
			// The arc is at least 5 degrees, so zero progress still shows a sliver: 0.25 gives 90
			// degrees and 0 gives 5.
			int arcExtent = (int) Math.max((360 * percentComplete), MINIMUM_PROGRESS_DISPLAYED);
			// The arc starts at 90 degrees (the top) with a negative extent, so it sweeps
			// clockwise. Subtracting the inset circle next leaves a band 3 pixels thick.
			area.add(new Area(new Arc2D.Double(0,0,size,size,90,-arcExtent,Arc2D.PIE)));
			area.subtract(new Area(new Ellipse2D.Double(ARC_RING_THICKNESS,ARC_RING_THICKNESS,size-(ARC_RING_THICKNESS * 2), size-(ARC_RING_THICKNESS * 2))));
			
			cacheForSize.put(percentCompleteInt, area);
		}

		g.fill(area);
	}
	
	public float getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(float percentComplete) {
		// Only fire an update if it will make a difference
		if(percentComplete == this.percentComplete)
			return;
			
		// The unknown-progress marker is drawn as zero, which shows the minimum 5-degree sliver.
		if(percentComplete == FlexibleTask.UNKNOWN_PERCENT_COMPLETE)
			this.percentComplete = 0;
		else
			this.percentComplete = percentComplete;
		
		repaint();
			
	}
}
