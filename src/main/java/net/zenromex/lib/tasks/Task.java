package net.zenromex.lib.tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.zenromex.lib.Prioritizable;
import net.zenromex.lib.PriorityListener;
import net.zenromex.lib.Util;
import net.zenromex.lib.io.Resource;

/**
 * This is an abstract implementation of the FlexibleTask interface providing
 * the ability to pause, suspend, and cancel task execution.
 * 
 */
public abstract class Task<R> implements FlexibleTask<R> {
	/** Listeners to task status changes */
	private List<StatusListener<?>> statusListeners = new CopyOnWriteArrayList<StatusListener<?>>();

	/** Listeners to task priority changes */
	private List<PriorityListener> priorityListeners = new CopyOnWriteArrayList<PriorityListener>();

	// Status flags, guarded by statusLock

	/** Has this task been started? */
	protected boolean started = false;

	/** Is this task running? */
	protected boolean running = false;

	/** Has this task been completed? */
	protected boolean done = false;

	/** Has this task been cancelled */
	protected boolean cancelled = false;

	/** Has this task been paused? */
	protected boolean paused = false;

	/** Is this task suspended? */
	protected boolean suspended = false;
	
	/** Is this task suspended for some internal reason? */
	protected boolean suspendedInternal = false;

	/** Total number of working units for this task, or -1 if not determinate */
	private long totalWork = UNKNOWN_AMOUNT_OF_WORK;

	/** Completed number of working units for this task, or -1 if not determinate */
	private long completedWork = UNKNOWN_AMOUNT_OF_WORK;

	/** Percentage of task completed. -1 is invalid or if not determinate */
	protected float percentComplete = UNKNOWN_PERCENT_COMPLETE;

	/** Priority of this task. */
	private long priority = DEFAULT_PRIORITY;

	/** The result from the thread... */
	protected R result;

	/** Task Verb, like downloading, or converting. */
	protected String taskVerb;

	/** Task Noun, like XXX.MP3 or XXX.mkv */
	protected String taskNoun;

	/** More specific status */
	private String specificStatus;

	/** Result lock */
	protected final Object resultLock = new Object();

	/**
	 * Status lock guarding the status flags. Requires caution in sections that
	 * call both blocking-on-slow operations and status-bearing ones.
	 */
	protected final Object statusLock = new Object();

	private Resource inputResource;

	private Resource outputResource;

	/**
	 * Constructs the task with info.
	 * 
	 * @param taskNoun
	 *            Task Noun
	 * @param taskVerb
	 *            Task Verb
	 * @param inputResource
	 *            Input of the task or null
	 * @param outputResource
	 *            Output of the task or null
	 */
	public Task(String taskNoun, String taskVerb, Resource inputResource,
			Resource outputResource) {
		this.taskNoun = taskNoun;
		this.taskVerb = taskVerb;
		this.inputResource = inputResource;
		this.outputResource = outputResource;
	}

	/**
	 * Pauses the Task if possible
	 */
	@Override
	public void pause() {
		// This wakes a worker waiting in working(). While the task is running, only a status
		// change is sent here, and the worker fires the paused event itself when it next reaches
		// working().
		synchronized (statusLock) {
			paused = true;
			statusLock.notifyAll();
			if (!isRunning()) {
				firePaused();
			} else {
				fireStatusChanged();
			}
		}
	}

	/**
	 * Un-Pauses the Task if possible
	 */
	@Override
	public void unPause() {
		synchronized (statusLock) {
			paused = false;
			statusLock.notifyAll();
			// While the task is running, the unpaused event comes from the worker's wait loop once
			// it wakes, not from here.
			if (!isRunning()) {
				fireUnPaused();
			}
		}
	}

	/**
	 * Suspends the Task if possible
	 */
	@Override
	public void suspend() {
		synchronized (statusLock) {
			suspended = true;
			statusLock.notifyAll();
			fireSuspended();
		}
	}

	/**
	 * Un-Suspends the Task if possible
	 */
	@Override
	public void resume() {
		synchronized (statusLock) {
			suspended = false;
			statusLock.notifyAll();
			fireResumed();
		}
	}

	/**
	 * Suspends the task for internal reasons.
	 */
	public void suspendInternal() {
		// Internal suspension fires no events and shows as Running in the status text. It only
		// holds the worker in working() and drops the running priority boost.
		synchronized (statusLock) {
			suspendedInternal = true;
			statusLock.notifyAll();
		}
	}

	/**
	 * Un-Suspends the Task for internal reasons if possible
	 */
	public void resumeInternal() {
		synchronized (statusLock) {
			suspendedInternal = false;
			statusLock.notifyAll();
		}
	}

	/**
	 * Cancels the Task if possible
	 * 
	 * @param mayCancelIfRunning
	 *            boolean indicates that it's ok to cooperatively await
	 *            cancelation until the task is completed.
	 * @param forceInterrupt
	 *            boolean indicates that it's ok to interrupt the thread to
	 *            force cancelation
	 * @return true if the cancel succeeded
	 */
	public abstract boolean cancel(boolean mayCancelIfRunning,
			boolean forceInterrupt);

	/**
	 * Determines if this Task is currently running (as opposed to pending).
	 * Always overridable.
	 * 
	 * @return boolean indicating that the Task is currently running
	 */
	@Override
	public boolean isRunning() {
		synchronized (statusLock) {
			return running;
		}
	}

	/**
	 * Determines if the thread has been started.
	 * 
	 * @return boolean indicating that the Task has been started
	 */
	@Override
	public boolean isStarted() {
		synchronized (statusLock) {
			return started;
		}
	}

	/**
	 * Determines if this Task is currently paused.
	 * 
	 * @return boolean indicating that the Task is paused
	 */
	@Override
	public boolean isPaused() {
		synchronized (statusLock) {
			return paused;
		}
	}

	/**
	 * Determines if this Task is currently suspended.
	 * 
	 * @return boolean indicating that the Task is suspended
	 */
	@Override
	public boolean isSuspended() {
		synchronized (statusLock) {
			return suspended;
		}
	}

	/**
	 * Determines if this Task is currently suspended for internal reasons
	 * 
	 * @return boolean indicating that the Task is suspended internally
	 */
	public boolean isSuspendedInternal() {
		synchronized (statusLock) {
			return suspendedInternal;
		}
	}

	/**
	 * Determines if this Task has been cancelled
	 * 
	 * @return boolean indicating that the task has been cancelled
	 */
	@Override
	public boolean isCancelled() {
		synchronized (statusLock) {
			return cancelled;
		}
	}

	/**
	 * Determines if this Task has completed.
	 * 
	 * @return boolean indicating that the Task has completed
	 */
	@Override
	public boolean isDone() {
		synchronized (statusLock) {
			return done;
		}
	}

	/**
	 * Determines if this Task may be started again after being cancelled.
	 * 
	 * @return boolean indicating that the Task is restartable
	 */
	public abstract boolean isRestartable();

	/**
	 * Determines if this Task is pausable
	 * 
	 * @return boolean indicating that the Task is pausable
	 */
	public abstract boolean isPausable();

	/**
	 * Determines if this Task is cancelable
	 * 
	 * @return boolean indicating that the Task is cancelable
	 */
	public abstract boolean isCancelable();

	/**
	 * Determines if this Task is in a state where starting it is acceptable
	 * 
	 * @return boolean indicating that the Task can be started
	 */
	public boolean isInStartableState() {
		// statusLock is reentrant, so the nested getters run under the same hold and the combined
		// check is atomic.
		synchronized (statusLock) {
			return !isStarted() && !isDone() && !isCancelled();
		}
	};

	/**
	 * Determines if this Task is in a state where pausing it is acceptable
	 * 
	 * @return boolean indicating that the Task can be paused
	 */
	public boolean isInPausableState() {
		synchronized (statusLock) {
			return isPausable() && !isPaused() && !isDone() && !isCancelled();
		}
	};

	/**
	 * Determines if this Task is in a state where un-pausing it is acceptable
	 * 
	 * @return boolean indicating that the Task can be un-paused
	 */
	public boolean isInUnPausableState() {
		synchronized (statusLock) {
			return isPausable() && isPaused();
		}
	};

	/**
	 * Determines if this Task is in acancelable state
	 * 
	 * @return boolean indicating that the Task can be cancelled
	 */
	public boolean isInCancelableState() {
		synchronized (statusLock) {
			return isCancelable() && !isCancelled();
		}
	};

	/**
	 * Determines if this task is running and not suspended.
	 * 
	 * @return true if running && !suspended
	 */
	public boolean isActivelyRunning() {
		synchronized (statusLock) {
			return isRunning() && !isSuspended();
		}
	};

	/**
	 * Sets the task priority.
	 * 
	 * @param priority
	 *            long representing the priority
	 */
	@Override
	public void setPriority(long priority) {
		// Listeners are called after statusLock is released and only when the value actually
		// changed, so setting the same priority twice fires nothing.
		boolean priorityChanged = false;
		synchronized (statusLock) {
			long oldPriority = this.priority;
			if (oldPriority != priority) {
				priorityChanged = true;
				this.priority = priority;
				statusLock.notifyAll();
			}
		}
		if (priorityChanged) {
			firePriorityChanged();
		}
	}

	/**
	 * Gets the tasks priority
	 * 
	 * @return priority as a long
	 */
	@Override
	public long getPriority() {
		synchronized (statusLock) {
			return priority;
		}
	}

	/**
	 * This is the task priority as perceived by an executor service. Paused
	 * tasks get -1, actively running tasks get their priority plus one, and
	 * all others get their plain priority.
	 * 
	 * @return the priority as seen by the executor service
	 */
	@Override
	public long getRunningPriority() {
		synchronized (statusLock) {
			// Pause wins over everything else: a paused task reports PAUSED_PRIORITY whatever its
			// own priority is.
			if (paused) {
				return PAUSED_PRIORITY;
			}

			// Any suspension, internal included, drops the boost. Only a running, unpaused,
			// unsuspended task gets priority + RUNNING_PRIORITY_INCREASE.
			if (!running || suspended || suspendedInternal) {
				// Pending
				return priority;
			}
			// Running

			return priority + RUNNING_PRIORITY_INCREASE;
		}
	}

	/**
	 * Compares tasks by their lower-cased string description
	 * 
	 * @return comparison result
	 */
	@Override
	public int compareTo(Prioritizable o) {
		// The order follows toString(), which is the live status text, so the same two tasks can
		// compare differently as their status or progress changes.
		return this.toString().toLowerCase().compareTo(o.toString().toLowerCase());
	}

	/**
	 * Gets the percentage of the task that is completed
	 * 
	 * @return percentage complete as expressed as a value from 0 to 1
	 */
	public float getPercentComplete() {
		synchronized (statusLock) {
			// The value is cached until setTotalWork or setCompletedWork resets it. Example: 25 of
			// 200 units gives 25 / 200f = 0.125; the float cast keeps this from truncating to 0.
			if (percentComplete == UNKNOWN_PERCENT_COMPLETE) {
				if (completedWork != UNKNOWN_AMOUNT_OF_WORK && getTotalWork() != UNKNOWN_AMOUNT_OF_WORK) {
					percentComplete = completedWork / (float) getTotalWork();
				}
			}
			return percentComplete;
		}
	}

	public long getTotalWork() {
		return totalWork;
	}

	/**
	 * This resets the cached percentage so the next getPercentComplete recomputes it.
	 */
	public void setTotalWork(long totalWork) {
		this.totalWork = totalWork;
		this.percentComplete = UNKNOWN_PERCENT_COMPLETE;
	}

	public long getCompletedWork() {
		return completedWork;
	}

	/**
	 * The argument is unboxed, so passing null throws NullPointerException.
	 */
	public void setCompletedWork(Long completedWork) {
		this.completedWork = completedWork;
		this.percentComplete = UNKNOWN_PERCENT_COMPLETE;
	}

	/**
	 * This method blocks until the task is done.
	 * 
	 * @return result of the task
	 */
	@Override
	public R get() {
		// The lock order is resultLock then statusLock, since isDone takes statusLock inside.
		// Taking resultLock while holding statusLock would invert this order.
		synchronized (resultLock) {
			while (!isDone()) {
				try {
					// This waits in one-minute slices and rechecks isDone. An interrupt is printed
					// and the waiting goes on, so this returns only once the task is done.
					resultLock.wait(Util.ONE_MINUTE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			resultLock.notifyAll();
			return result;
		}
	}

	/**
	 * This method blocks until the task is done, waiting up to timeout (in
	 * units) or throwing a TimeoutException.
	 * 
	 * @param timeout
	 * @param unit
	 * @return result of the task
	 * @throws TimeoutException
	 */
	@Override
	public R get(long timeout, TimeUnit unit) throws TimeoutException {
		long startTime = System.currentTimeMillis();
		synchronized (resultLock) {
			while (!isDone()) {
				// The deadline is fixed from startTime, so each wake-up waits only for what
				// remains. A timeout of zero or less breaks at once and throws unless the task is
				// already done.
				long remaining = startTime + unit.toMillis(timeout) - System.currentTimeMillis();
				if (remaining <= 0) {
					break;
				}
				try {
					resultLock.wait(remaining);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (!isDone()) {
			throw new TimeoutException("Get failed due to time out");
		}
		synchronized (resultLock) {
			return result;
		}
	}

	/**
	 * Get the result from the thread
	 * 
	 * @return the result, if one was provided, else null
	 */
	public R getResult() {
		synchronized (resultLock) {
			return result;
		}
	}

	/**
	 * Returns the human-friendly's string description of the task. This is the
	 * task status.
	 * 
	 * @return human-friendly's string description
	 */
	@Override
	public String toString() {
		return getTaskStatus();
	}

	/**
	 * Gets the status lock object that allows bulk reads/writes for derived
	 * classes if needed.
	 */
	public Object getStatusLock() {
		return statusLock;
	}

	/**
	 * Gets the human-friendly's Verb for the task type
	 * 
	 * @return task's verb
	 */
	public String getTaskVerb() {
		return taskVerb;
	}

	/**
	 * Gets the human-friendly's Noun for the task type
	 * 
	 * @return task's noun
	 */
	public String getTaskNoun() {
		return taskNoun;
	}

	/**
	 * Gets the human-friendly's string description of the current specific
	 * status
	 * 
	 * @return human-friendly's string description of the current specific
	 *         status or null
	 */
	public String getSpecificStatus() {
		return specificStatus;
	}

	/**
	 * Sets the specific status of the task and alerts status listeners of the
	 * change
	 * 
	 * @param specificStatus
	 *            human friendly status or null if no status
	 */
	public void setSpecificStatus(String specificStatus) {
		this.specificStatus = specificStatus;
		this.fireStatusChanged();
	}

	/**
	 * Gets the human-friendly's description of the current state of the task
	 * 
	 * @return human-friendly's description of the current state of the task
	 */
	public String getTaskStatus() {
		// StringBuilder(String) throws NullPointerException for a null taskVerb, while a null
		// taskNoun is appended as text.
		StringBuilder stringBuilder = new StringBuilder(taskVerb);
		stringBuilder.append(" ").append(taskNoun);
		if (getSpecificStatus() != null) {
			stringBuilder.append(" (").append(getSpecificStatus()).append(")");
		}

		stringBuilder.append(", ");
		stringBuilder.append(getGeneralTaskStatus());
		// A negative value means unknown progress and leaves the percentage out. The int cast
		// truncates rather than rounds.
		if (getPercentComplete() >= 0) {
			stringBuilder.append(" ").append((int)(getPercentComplete() * Util.ONE_HUNDRED)).append("% complete...");
		}

		return stringBuilder.toString();
	}

	/**
	 * Gets the human-friendly's short description of the current state of the
	 * task.
	 * 
	 * @return human-friendly's description of the current state of the task
	 */
	public String getSimpleTaskStatus() {
		StringBuilder stringBuilder = new StringBuilder(taskVerb);

		stringBuilder.append(", ");
		stringBuilder.append(getGeneralTaskStatus());

		return stringBuilder.toString();
	}

	private String getGeneralTaskStatus() {
		// The checks run in this order, so a done task reads Done even if paused, and a paused one
		// reads Paused even if cancelled.
		if (isDone()) {
			return "Done";
		}
		if (isPaused()) {
			return "Paused";
		}
		if (isCancelled()) {
			return "Cancelled";
		}
		if (isSuspended()) {
			return "Suspended";
		}

		return "Running";
	}

	// ---- StatusListeners ----
	/**
	 * Add a status listener
	 * 
	 * @param listener
	 *            to add
	 */
	@Override
	public void addStatusListener(StatusListener<? extends FlexibleTask<R>> listener) {
		statusListeners.add(listener);
	}

	/**
	 * Remove a status listener
	 * 
	 * @param listener
	 *            to remove
	 */
	@Override
	public void removeStatusListener(StatusListener<? extends FlexibleTask<R>> listener) {
		statusListeners.remove(listener);
	}

	/**
	 * Fire a task canceled event to status listeners
	 */
	protected void fireCanceled() {
		fireStatusChanged();
		// Removing while iterating is allowed because CopyOnWriteArrayList iterates over a
		// snapshot. A task that is not restartable drops each listener right after telling it of
		// the cancel.
		for (StatusListener statusListener : statusListeners) {
			statusListener.cancelled(this);
			if (!isRestartable()) {
				statusListeners.remove(statusListener);
			}
		}
	}

	/**
	 * Fire a task completed event to status listeners
	 */
	protected void fireCompleted() {
		fireStatusChanged();
		// Completion detaches every status listener, so a listener must register again to hear of
		// later events.
		for (StatusListener statusListener : statusListeners) {
			statusListener.completed(this);
			statusListeners.remove(statusListener);
		}
	}

	/**
	 * Fire a task started event to status listeners
	 */
	protected void fireStarted() {
		fireStatusChanged();
		for (StatusListener statusListener : statusListeners) {
			statusListener.started(this);
		}
	}

	/**
	 * Fire a task paused event to status listeners
	 */
	protected void firePaused() {
		fireStatusChanged();
		for (StatusListener statusListener : statusListeners) {
			statusListener.paused(this);
		}
		// getRunningPriority depends on paused, so priority listeners hear of this change too.
		fireRunningPriorityChanged();
	}

	/**
	 * Fire a task suspended event to status listeners
	 */
	protected void fireSuspended() {
		fireStatusChanged();
		for (StatusListener statusListener : statusListeners) {
			statusListener.suspended(this);
		}
	}

	/**
	 * Fire a task resumed event to status listeners
	 */
	protected void fireResumed() {
		fireStatusChanged();
		for (StatusListener statusListener : statusListeners) {
			statusListener.resumed(this);
		}
	}

	/**
	 * Fire a task unpaused event to status listeners
	 */
	protected void fireUnPaused() {
		fireStatusChanged();
		for (StatusListener statusListener : statusListeners) {
			statusListener.unPaused(this);
		}
		fireRunningPriorityChanged();
	}

	/**
	 * Fire a task working event to status listeners
	 */
	protected void fireWorking() {
		fireStatusChanged();
		for (StatusListener statusListener : statusListeners) {
			statusListener.working(this);
		}
	}

	/**
	 * Fire a task changed event to status listeners
	 */
	private void fireStatusChanged() {
		// Every status change also counts as a display update.
		for (StatusListener statusListener : statusListeners) {
			statusListener.statusChanged(this);
			statusListener.displayUpdated(this);
		}
	}

	/**
	 * Fire a display updated event to status listeners
	 */
	protected void fireDisplayUpdated() {
		for (StatusListener statusListener : statusListeners) {
			statusListener.displayUpdated(this);
		}
	}

	// ---- PriorityListeners ----
	/**
	 * Add a priority listener
	 * 
	 * @param priorityListener
	 *            to add
	 */
	@Override
	public void addPriorityListener(PriorityListener priorityListener) {
		priorityListeners.add(priorityListener);
	}

	/**
	 * Remove a priority listener
	 * 
	 * @param priorityListener
	 *            to remove
	 */
	@Override
	public void removePriorityListener(PriorityListener priorityListener) {
		priorityListeners.remove(priorityListener);
	}

	private void firePriorityChanged() {
		for (PriorityListener priorityListener : priorityListeners) {
			priorityListener.priorityChanged(this);
		}
		fireRunningPriorityChanged();
	}

	private void fireRunningPriorityChanged() {
		for (PriorityListener priorityListener : priorityListeners) {
			priorityListener.runningPriorityChanged(this);
		}
	}
}
