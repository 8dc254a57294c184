/*
 * Keeps tasks in an event-aware priority queue and hands each added task to the subclass hook
 * attatchTo after inserting it. Subclasses also supply a composite task.
 */
package net.zenromex.lib.tasks;

import java.util.Collection;

import net.zenromex.lib.collections.EventPriorityQueue;

public abstract class PriorityPausableQueue<T extends Task<?>> extends EventPriorityQueue<T> {

	protected String name;

	public PriorityPausableQueue( String name ) {
		this.name = name;
	}

	@Override
	public boolean add( T o ) {
		boolean result = super.add( o );
		attatchTo( o );
		return result;
	}

	@Override
	public boolean addAll( Collection<? extends T> c ) {
		boolean result = false;
		for ( T flexableTask : c ) {
			// Result is true if any single insertion reported a change; attatchTo still runs when
			// an insertion returns false.
			result |= super.add( flexableTask );
			attatchTo( flexableTask );
		}
		return result;
	}

	public String getName() {
		return name;
	}

	protected abstract void attatchTo( Task flexableTask );

	@SuppressWarnings( "unchecked" )
	public abstract Task getCompositeTask();
}
