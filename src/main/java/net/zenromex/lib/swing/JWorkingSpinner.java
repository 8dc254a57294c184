/*
 * Paints a dotted ring that keeps rotating while the component is displayed. Every instance shares
 * one static MultiTargetPeriodicRunner. Its timer thread advances each registered spinner's angle
 * and queues a repaint on the event thread. paintComponent rotates the graphics by that angle
 * about the centre before drawing. Ancestor and visibility events add the spinner to the runner or
 * remove it, so a spinner stops animating when it is removed or hidden.
 */
package net.zenromex.lib.swing;

import java.awt.BasicStroke;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.zenromex.lib.TargetedRunnable;

public class JWorkingSpinner extends SelectableFadableJComponent {
	/**
	 * A dash of 0.5 with a gap of 5 and round caps draws each dash as a near-round dot.
	 */
	private static final BasicStroke IN_PROGRESS_STROKE = new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0,
			new float[] { .5f, 5 }, 0);
	/**
	 * Radians added per tick, so one full turn takes about 126 ticks (2π / 0.05 ≈ 125.7).
	 */
	private static final float ANIMATION_SPEED = 0.05f;
	
	private static final MultiTargetPeriodicRunner<JWorkingSpinner> repainter =
		new MultiTargetPeriodicRunner<JWorkingSpinner>(SwingUtil.SIXTY_FRAMES_PER_SECOND, new TargetedRunnable<JWorkingSpinner>() {
			// Runs on the runner's timer thread rather than the event thread, so only the angle
			// changes here and the repaint is passed to the event queue.
			@Override
			public void run(final JWorkingSpinner spinner) {
				// Avoid overflow errors.
				if(spinner.steps + ANIMATION_SPEED >= Float.MAX_VALUE)
					spinner.steps = Float.MIN_VALUE;
				spinner.steps += ANIMATION_SPEED;
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						spinner.repaint();
					}
				});
			}
		}
	);


	private double steps = Float.MIN_VALUE;

	public JWorkingSpinner(int size){
		this(size, false);
	}
	
	public JWorkingSpinner(int size, boolean faded) {
		super(faded, size);
		
		// ancestorMoved also calls start; the runner skips a spinner that is already registered,
		// so repeated calls do not make it spin faster.
		addAncestorListener(new AncestorListener(){
			@Override
			public void ancestorAdded(AncestorEvent event) {
				JWorkingSpinner.this.start();
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
				JWorkingSpinner.this.stop();
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
				JWorkingSpinner.this.start();
			}
		});
		addComponentListener(new ComponentAdapter(){
			@Override
			public void componentShown(ComponentEvent e) {
				start();
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {
				stop();
			}
		});
	}
	
	// Start the animation
	private void start(){
		repainter.add(this);
	}
	
	// Stop it
	private void stop(){
		repainter.remove(this);
	}

	
	private void drawInProgressImage(Graphics2D g2) {
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setStroke(IN_PROGRESS_STROKE);
		// The oval is inset by 2 on each side so the 2.5-wide stroke stays inside the size-by-size
		// bounds.
		g2.drawOval(2,2, size - 4, size - 4);
	}

	
	@Override
	public void paintComponent(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		AffineTransform originalTransform = g.getTransform();
		// Rotating about the centre keeps the ring in place while its dots move around it.
		AffineTransform rotateTransform = AffineTransform.getRotateInstance(steps, size / 2d, size / 2d);
		g.transform(rotateTransform);
		drawInProgressImage(g);
		// The transform is restored so anything painted afterwards is not rotated.
		g.setTransform(originalTransform);
	}
	
}
