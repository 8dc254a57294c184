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
	private ThreadPoolExecutor threadPooExecuter;

	public PriorityPausableChurner( String name ) {
		this( name, Thread.NORM_PRIORITY );
	}

	public PriorityPausableChurner( String name, int defaultThreadPriority ) {
		super( name );
		threadPooExecuter = new ThreadPoolExecutor( 2, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new NamedThreadFactory( this.name, defaultThreadPriority ) );

		threadPooExecuter.allowCoreThreadTimeOut(true); // an idle churner keeps no threads
		threadPooExecuter.prestartCoreThread();

		addHeadChangeListener( new QueueHeadChangeListener<T>() {
			public void headChanged( EventPriorityQueue source, T oldHead, T newHead ) {
				if ( oldHead != null ) {
					synchronized ( oldHead.getStatusLock() ) {
						if ( !oldHead.isSuspended() ) {
							oldHead.suspend();
						}
					}
				}
				if ( newHead != null ) {
					synchronized ( newHead.getStatusLock() ) {
						if ( newHead.isRunning() && newHead.isSuspended() ) {
							newHead.resume();
						} else {
							try {
								threadPooExecuter.execute( newHead );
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
			public void completed( ThreadTask windowsTask ) {
				remove( windowsTask );
			}

			@Override
			public void cancelled( ThreadTask windowsTask ) {
				if ( !windowsTask.isRestartable() ) {
					remove( windowsTask );
				}
			}
		} );
	}

	private ThreadTask compositeTask = null;
	private final Object compositeTaskLock = new Object();

	@SuppressWarnings( "unchecked" )
	@Override
	public ThreadTask getCompositeTask() {
		synchronized ( compositeTaskLock ) {
			if ( compositeTask == null ) {
				compositeTask = new CompositeTask( this );
			}
			return compositeTask;
		}
	}
}
