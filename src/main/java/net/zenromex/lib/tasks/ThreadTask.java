package net.zenromex.lib.tasks;

import net.zenromex.lib.Util;
import net.zenromex.lib.exceptions.CanceledException;
import net.zenromex.lib.io.Resource;
import net.zenromex.lib.swing.panellist.FlexableTaskPanelListItem;
import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItem;

/**
 * This is an abstract implementation of the FlexibleTask interface providing
 * multi-threading with the ability to pause, suspend, and cancel task
 * execution.
 * 
 */
public abstract class ThreadTask<R> extends Task<R> {
	private boolean executed = false;

	private Thread runnerThread;

	private final Object workingCoalescer = new Object();
	
	private long workingIgnoredStartedAt = 0;

	private static final int IGNORE_PERIOD = 16;

	/**
	 * Constructs a new task without resources.
	 * 
	 * @param taskNoun
	 *            Noun of the task or null
	 * @param taskVerb
	 *            Verb of the task or null
	 */
	protected ThreadTask(String taskNoun, String taskVerb) {
		super(taskNoun, taskVerb, null, null);
	}

	/**
	 * Constructs the task
	 * 
	 * @param taskVerb
	 *            Verb of the task or null
	 * @param taskNoun
	 *            Noun of the task or null
	 */
	protected ThreadTask(String taskVerb, String taskNoun, Resource inputResource,
			Resource outputResource) {
		// This constructor takes the verb then the noun, while the two-argument one takes the noun
		// then the verb; both pass the noun first to Task.
		super(taskNoun, taskVerb, inputResource, outputResource);
	}

	/**
	 * Starts the thread.
	 */
	public void start() {
		// This only marks the task started; work() runs when something calls run(). A cancelled
		// task may start again only if it is restartable, which clears the cancel flag.
		synchronized (statusLock) {
			if (cancelled) {
				if (!isRestartable()) {
					throw new CanceledException(
							"This ThreadTask is not restartable and was canceled.");
				} else {
					cancelled = false;
				}
			}
			started = true;
		}
		fireStarted();
	}

	/**
	 * This method runs inside the task and performs the actual work. Put your
	 * exception handling here.
	 * 
	 * Calls work()
	 */
	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();
		synchronized (statusLock) {
			running = true;
			// The runner thread is recorded so working() can reject other callers and cancel() can
			// interrupt it.
			this.runnerThread = currentThread;
			statusLock.notifyAll();
		}

		try {
			this.work();

		} catch (CanceledException ex) {
			// cancelled: the work ends here
		} catch (Exception ex) {
			// Any other exception cancels the task without an interrupt and shows the message as
			// the specific status.
			cancel(true, false);
			this.setSpecificStatus("Error: " + ex.getMessage());
			System.err.println("Error while working, exception to follow.");
			ex.printStackTrace();
		} finally {
			synchronized (statusLock) {
				// Only running is cleared here. done is set only by completed(), so if work()
				// returns without calling it, get() keeps waiting.
				running = false;
			}
		}
	}

	/**
	 * This method is where the actual work of the thread should take place.
	 */
	protected abstract void work();

	/**
	 * This method invokes the scheduler and updates the task status, and throws
	 * a CanceledException if the task was Canceled.
	 * 
	 * This method should be called regularly by subclasses doing work, so that
	 * pause(), suspend() and cancel() have targets to find.
	 */
	protected final void working() throws CanceledException {
		if (Thread.currentThread() != runnerThread) {
			throw new RuntimeException(
					"working() must be called from the same Thread executing work()");
		}

		long currentTime = System.currentTimeMillis();
		synchronized (workingCoalescer) {
			// Calls within IGNORE_PERIOD ms of the last handled call return at once and skip the
			// pause and cancel checks. Example: handled at 1000, a call at 1010 returns (1000 + 16
			// > 1010), and one at 1016 is handled.
			if (workingIgnoredStartedAt + IGNORE_PERIOD > currentTime) {
				return;
			} else {
				workingIgnoredStartedAt = currentTime;
			}
		}

		synchronized (statusLock) {
			this.percentComplete = UNKNOWN_PERCENT_COMPLETE;
			if (this.isPaused() || this.isSuspended() || this.isSuspendedInternal()) {
				boolean p = false;
				boolean s = false;
				// p and s make each paused or suspended stretch fire one event on entry and one
				// unpaused or resumed event on exit.
				while ((isPaused() || isSuspended() || this.isSuspendedInternal()) && !isCancelled()) { // a cancelled task waits for nothing
					if (isPaused() && !p) {
						firePaused();
						p = true;
					}
					if (isSuspended() && !s) {
						fireSuspended();
						s = true;
					}
					try {
						// Interrupts are ignored and the loop rechecks the flags; cancellation
						// ends the wait.
						statusLock.wait(Util.ONE_MINUTE);
					} catch (InterruptedException ignore) {
					}
					if (p && !isPaused()) {
						fireUnPaused();
						p = false;
					}
					if (s && !isSuspended()) {
						fireResumed();
						s = false;
					}
				}
			}
			fireWorking();
			// Cancellation surfaces only here, as a CanceledException that run() swallows.
			if (isCancelled()) {
				throw new CanceledException("Canceled while working");
			}
		}
		Thread.yield();
	}

	/**
	 * This is called when the work method completes
	 * 
	 * @param result
	 *            from running the thread
	 */
	protected void completed(R result) {
		synchronized (statusLock) {

			// done is set under statusLock before the result is stored, and listeners are told
			// only after both.
			this.done = true;
			this.running = false;
			this.paused = false;

			// This makes completed equal total. With an unknown total, both stay
			// UNKNOWN_AMOUNT_OF_WORK and the percentage stays unknown.
			setCompletedWork(getTotalWork());
			setSpecificStatus(null);
			statusLock.notifyAll();
		}
		synchronized (resultLock) {
			this.result = result;
			resultLock.notifyAll();
		}
		fireCompleted();
	}

	/**
	 * Cancels the task if possible
	 * 
	 * @param mayCancelIfRunning
	 *            boolean indicates that it's ok to cooperatively await
	 *            cancelation until the task is completed.
	 * @param mayInterruptIfRunning
	 *            boolean indicates that it's ok to interrupt the thread to
	 *            force cancelation
	 * @return true if the cancel succeeded
	 */
	@Override
	public boolean cancel(boolean mayCancelIfRunning, boolean mayInterruptIfRunning) {

		synchronized (statusLock) {
			// An interrupt cancels a running task at once. Without it, a running task is cancelled
			// only when mayCancelIfRunning is set, and it then stops at its next working() call. A
			// task that is not running is always cancelled.
			if (mayInterruptIfRunning && running) {
				runnerThread.interrupt();
			} else if (!mayCancelIfRunning && running) {
				return false;
			}
			this.cancelled = true;
			this.paused = false;
			statusLock.notifyAll();
			fireCanceled();
			return true;
		}

	}

	/**
	 * Cancels the Thread if possible
	 * 
	 * @param mayInterruptIfRunning
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return cancel(true, mayInterruptIfRunning);
	}

	/**
	 * Gets the panel list item displaying this task
	 * 
	 * @return PanelListItem
	 */
	public PanelListItem getPanelListItem(PanelList panelList, boolean removeWhenCompleted) {
		return new FlexableTaskPanelListItem<>(panelList, this, removeWhenCompleted);
	}

	/**
	 * Is the task executed
	 * 
	 * @return boolean indicating this
	 */
	public boolean isExecuted() {
		return executed;
	}

	/**
	 * Sets the state to executed
	 */
	public void setExecuted() {
		this.executed = true;
	}
}
