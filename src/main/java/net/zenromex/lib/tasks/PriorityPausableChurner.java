/*
 * Runs queued tasks in priority order on a thread pool, driven by changes at the queue head. When
 * the head changes, the old head is suspended, and the new head is resumed if it is already
 * running or otherwise handed to the pool. Status listeners remove tasks that finish, or that are
 * cancelled and cannot restart.
 */
package net.zenromex.lib.tasks;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zenromex.lib.CompositeTask;
import net.zenromex.lib.NamedThreadFactory;
import net.zenromex.lib.StatusAdapter;
import net.zenromex.lib.collections.EventPriorityQueue;
import net.zenromex.lib.collections.QueueHeadChangeListener;

public class PriorityPausableChurner<T extends Task<?>> extends PriorityPausableQueue<T> {
	private ThreadPoolExecutor threadPoolExecutor;

	public PriorityPausableChurner( String name ) {
		this( name, Thread.NORM_PRIORITY );
	}

	public PriorityPausableChurner( String name, int defaultThreadPriority ) {
		super( name );
		// A SynchronousQueue holds nothing, so each execute hands the task to an idle thread or
		// starts a new one, up to Integer.MAX_VALUE; idle threads end after 10 seconds.
		threadPoolExecutor = new ThreadPoolExecutor( 2, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new NamedThreadFactory( this.name, defaultThreadPriority ) );

		threadPoolExecutor.allowCoreThreadTimeOut(true); // an idle churner keeps no threads
		threadPoolExecutor.prestartCoreThread();

		addHeadChangeListener( new QueueHeadChangeListener<T>() {
			public void headChanged( EventPriorityQueue source, T oldHead, T newHead ) {
				if ( oldHead != null ) {
					// Holding the task's status lock keeps the suspended check and the suspend
					// together against other holders of that lock.
					synchronized ( oldHead.getStatusLock() ) {
						if ( !oldHead.isSuspended() ) {
							oldHead.suspend();
						}
					}
				}
				if ( newHead != null ) {
					synchronized ( newHead.getStatusLock() ) {
						// Only a task that has started and was paused is resumed; any other new
						// head is submitted to the pool.
						if ( newHead.isRunning() && newHead.isSuspended() ) {
							newHead.resume();
						} else {
							try {
								threadPoolExecutor.execute( newHead );
							} catch ( RejectedExecutionException e ) {
								e.printStackTrace();
							}
						}
					}

				}
			}
		} );
	}

	@Override
	protected void attatchTo( Task flexableTask ) {
		flexableTask.addStatusListener( new StatusAdapter<ThreadTask<?>>() {
			@Override
			public void completed( ThreadTask task ) {
				remove( task );
			}

			@Override
			public void cancelled( ThreadTask task ) {
				// A restartable cancelled task stays queued so it can run again.
				if ( !task.isRestartable() ) {
					remove( task );
				}
			}
		} );
	}

	private ThreadTask compositeTask = null;
	private final Object compositeTaskLock = new Object();

	@SuppressWarnings( "unchecked" )
	@Override
	public ThreadTask getCompositeTask() {
		// The lock makes concurrent first calls share a single CompositeTask.
		synchronized ( compositeTaskLock ) {
			if ( compositeTask == null ) {
				compositeTask = new CompositeTask( this );
			}
			return compositeTask;
		}
	}
}
