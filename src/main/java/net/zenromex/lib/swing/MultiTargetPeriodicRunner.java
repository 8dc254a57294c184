/*
 * Runs one TargetedRunnable on each registered target at a fixed period from a java.util.Timer
 * thread. add registers a target once and starts the timer if none is running. The task cancels
 * the timer and clears it when no targets remain, so a later add starts a new timer.
 */
package net.zenromex.lib.swing;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zenromex.lib.TargetedRunnable;

public class MultiTargetPeriodicRunner<T> {
	public static MultiTargetPeriodicRunner defaultPainter; 
	private final Object lock = new Object();
	private Collection<T> objects = new CopyOnWriteArrayList<T>();
	private Timer timer;
	private long period;
	private TargetedRunnable<T> runnable;
	
	public MultiTargetPeriodicRunner(long periodInMs, TargetedRunnable<T> runnable){
		this.period = periodInMs;
		this.runnable = runnable;
	}
	
	public void add(T j) {
		synchronized (lock) {
			if(objects.contains(j) == false)
			objects.add(j);
			if(timer == null){
				timer = new Timer();
				// With zero delay, the first pass runs at once.
				timer.schedule(new PeriodicTimerTask(), 0, period);
			}
		}
	}

	public void remove(T j) {
		synchronized (lock) {
			objects.remove(j);
		}
	}
	
	class PeriodicTimerTask extends TimerTask {
		@Override
		public void run() {
			// The lock is held for the whole pass, so add and remove wait until it finishes.
			synchronized (lock) {
				if(objects.size() == 0){
					timer.cancel();
					timer = null;
				} else {
					for(T t : objects){
						runnable.run(t);
					}
				}
			}
		}
	}
}
