/*
 * Defines the contract for a runnable task that can be paused, suspended, prioritized, completed
 * and status-checked, and awaited as a Future yielding R. Status listeners are attached and
 * detached through this interface.
 */
package net.zenromex.lib.tasks;

import java.util.concurrent.Future;

import net.zenromex.lib.Completeable;
import net.zenromex.lib.Pausable;
import net.zenromex.lib.Prioritizable;
import net.zenromex.lib.StatusCheckable;
import net.zenromex.lib.Suspendable;

public interface FlexibleTask<R> extends Pausable, Runnable, Prioritizable, Future<R>, Suspendable, Completeable,
		StatusCheckable {

	/**
	 * A value of -1 marks the total work or the percent complete as not known.
	 */
	public final static long UNKNOWN_AMOUNT_OF_WORK = -1l;
	public final static float UNKNOWN_PERCENT_COMPLETE = -1f;

	public final static long DEFAULT_PRIORITY = 0l;
	public final static long PAUSED_PRIORITY = -1l;
	public final static long RUNNING_PRIORITY_INCREASE = 1l;
	public final static long MAX_PRIORITY = Long.MAX_VALUE - 1l;

	public void addStatusListener( StatusListener<? extends FlexibleTask<R>> ts );

	public void removeStatusListener( StatusListener<? extends FlexibleTask<R>> ts );
}
