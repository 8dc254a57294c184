/*
 * Exercises the task library through StepTask, a ThreadTask whose work loop advances one unit only
 * after the test has let it through with allow(), so each test can hold a task at a chosen point
 * of progress. Tests queue StepTasks on a PriorityPausableRunner, a PriorityPausableChurner or a
 * TaskList. They then check ordering, suspension, pausing, cancelling and progress through the
 * task's getters and the event names its listener records in heard. The static waitUntil polls a
 * condition every 10 ms and is shared with the SyncroSound tests.
 */
package net.zenromex.lib.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import net.zenromex.lib.StatusAdapter;
import net.zenromex.lib.exceptions.CanceledException;

/**
 * Tasks run on the library's runners, as their callers queue them.
 */
public class TasksTest {
	/** A task of the given amount of work that does one unit each time it is let through, reporting each through working(). */
	public static class StepTask extends ThreadTask<String> {
		/**
		 * Units the test has let through so far, and work() never pushes completed work past it.
		 * It is volatile because allow() writes it on the test thread while work() reads it on the
		 * task's thread.
		 */
		private volatile int allowed;
		/**
		 * Names of the status events heard and of how work() ended ("interrupted" or "stopped"). A
		 * copy-on-write list lets the test thread read it while the task and listener threads add
		 * to it.
		 */
		final List<String> heard = new CopyOnWriteArrayList<>();

		public StepTask(String noun, long priority, int work) {
			super(noun, "Stepping");
			setPriority(priority);
			// Total work is the count of units work() must complete before it reports a result,
			// and completed work starts from zero.
			setTotalWork(work);
			setCompletedWork(0L);
			// Each callback only records the event's name, so a test can wait for it with
			// heard.contains().
			addStatusListener(new StatusAdapter<ThreadTask<String>>() {
				@Override
				public void completed(ThreadTask<String> task) { heard.add("completed"); }
				@Override
				public void paused(ThreadTask<String> task) { heard.add("paused"); }
				@Override
				public void unPaused(ThreadTask<String> task) { heard.add("unPaused"); }
				@Override
				public void cancelled(ThreadTask<String> task) { heard.add("cancelled"); }
			});
		}

		/**
		 * The allowance adds up: allow(4) followed by allow(6) lets 10 units through in all.
		 */
		public void allow(int steps) {
			allowed += steps;
		}

		@Override
		protected void work() {
			try {
				// The loop keeps going while work remains even with no allowance, so an unallowed
				// task spins here, sleeping and calling working() each round. With total work 3
				// and allowed 3 it leaves after three rounds.
				while (getCompletedWork() < getTotalWork()) {
					if (getCompletedWork() < allowed) {
						setCompletedWork(getCompletedWork() + 1);
					}
					// Slows each round to 20 ms and gives an interruption a point to arrive as
					// InterruptedException.
					Thread.sleep(20);
					// Called every round so pause, unpause and cancel can take effect: the tests
					// expect a paused task to do no work here and a cancelled one to leave with
					// CanceledException.
					working();
				}
				// Supplies the value that get() returns, for example "one done" for a task named
				// one.
				completed(taskNoun + " done");
			} catch (CanceledException | InterruptedException e) {
				// A cancel leaves through here and not through completed(), so no result is set.
				heard.add(e instanceof InterruptedException ? "interrupted" : "stopped");
			}
		}

		/**
		 * Pausable and cancelable, which the pause and cancel tests rely on.
		 */
		@Override
		public boolean isRestartable() { return false; }
		@Override
		public boolean isPausable() { return true; }
		@Override
		public boolean isCancelable() { return true; }
	}

	/**
	 * Waits up to ten seconds.
	 */
	public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		waitUntil(condition, 10000);
	}

	/** Waits for the condition, failing after the timeout; returns the time it became true. */
	public static long waitUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			// Fails the test once the deadline passes instead of returning false, so callers need
			// not check a result.
			assertTrue(System.currentTimeMillis() < end, "timed out after " + timeoutMillis + " ms");
			Thread.sleep(10);
		}
		// The time the condition was first seen true, within one 10 ms poll; the playback test
		// subtracts two of these to measure a gap.
		return System.currentTimeMillis();
	}

	@Test
	public void aTaskOnARunnerRunsToCompletionAndReportsIt() throws Exception {
		PriorityPausableRunner<ThreadTask<?>> runner = new PriorityPausableRunner<>("runner");
		StepTask task = new StepTask("one", 0, 3);
		task.allow(3);
		runner.add(task);
		// Blocks until completed() supplies the result, failing after ten seconds.
		assertEquals("one done", task.get(10, TimeUnit.SECONDS));
		// The completed event and the runner emptying may come after get() returns, so they are
		// polled.
		waitUntil(() -> task.heard.contains("completed") && runner.isEmpty());
		assertTrue(task.isDone());
	}

	@Test
	public void theHigherRunningPriorityRunsFirstAndTheOldHeadWaits() throws Exception {
		PriorityPausableRunner<ThreadTask<?>> runner = new PriorityPausableRunner<>("runner");
		StepTask low = new StepTask("low", 0, 2);
		StepTask high = new StepTask("high", 5, 2);
		runner.add(low);
		// low must already run so that high, added next, displaces a running head instead of
		// queueing behind it.
		waitUntil(low::isRunning);
		runner.add(high);
		assertEquals(high, runner.peek());
		assertTrue(low.isSuspendedInternal(), "the old head is suspended while the new head runs");
		// low gets its steps while suspended; after 200 ms, about ten rounds of its loop, it must
		// still have done none.
		low.allow(2);
		Thread.sleep(200);
		assertEquals(0, low.getCompletedWork(), "the suspended task does no work");
		high.allow(2);
		assertEquals("high done", high.get(10, TimeUnit.SECONDS));
		// low resumes and finishes only once high is done.
		assertEquals("low done", low.get(10, TimeUnit.SECONDS));
		waitUntil(runner::isEmpty);
	}

	@Test
	public void aPriorityChangeMovesTheHead() throws Exception {
		PriorityPausableRunner<ThreadTask<?>> runner = new PriorityPausableRunner<>("runner");
		StepTask first = new StepTask("first", 0, 1);
		StepTask second = new StepTask("second", 0, 1);
		runner.add(first);
		runner.add(second);
		assertEquals(first, runner.peek());
		// Raising the priority of a task already queued reorders the runner at once, with no
		// re-add.
		second.setPriority(10);
		assertEquals(second, runner.peek());
		// Neither has an allowance yet, so the swap is seen before either can finish.
		waitUntil(() -> first.isSuspendedInternal() && second.isRunning());
		second.allow(1);
		first.allow(1);
		assertEquals("second done", second.get(10, TimeUnit.SECONDS));
		assertEquals("first done", first.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void pauseUnPauseAndCancelReachARunningTaskThroughWorking() throws Exception {
		PriorityPausableRunner<ThreadTask<?>> runner = new PriorityPausableRunner<>("runner");
		StepTask task = new StepTask("task", 0, 100);
		runner.add(task);
		waitUntil(task::isRunning);
		// The pause takes effect at the task's next working() call, hence the wait for the paused
		// event.
		task.pause();
		waitUntil(() -> task.heard.contains("paused"));
		task.allow(100);
		Thread.sleep(200);
		assertEquals(0, task.getCompletedWork(), "a paused task does no work");
		task.unPause();
		// Progress above zero proves the loop resumed with the allowance given while paused.
		waitUntil(() -> task.heard.contains("unPaused") && task.getCompletedWork() > 0);
		task.cancel(false);
		waitUntil(() -> task.heard.contains("cancelled") && task.heard.contains("stopped"));
		// A cancelled task never reaches completed(), so it does not read as done.
		assertFalse(task.isDone());
		waitUntil(runner::isEmpty);

		StepTask cooperative = new StepTask("cooperative", 0, 100);
		runner.add(cooperative);
		waitUntil(cooperative::isRunning);
		// This cancel returns true for a task mid-run, which then leaves its loop as "stopped".
		assertTrue(cooperative.cancel(true, false), "a running task may be cancelled through working()");
		waitUntil(() -> cooperative.heard.contains("stopped"));
	}

	@Test
	public void aRunThatEndsInAnExceptionEndsRunningAndOnlyAnErrorReadsAsOne() throws Exception {
		PriorityPausableRunner<ThreadTask<?>> runner = new PriorityPausableRunner<>("runner");
		List<StepTask> tasks = new CopyOnWriteArrayList<>();
		for (String noun : List.of("cancelled", "broken")) {
			// The "cancelled" task spins on working() until a cancel ends it; the "broken" one
			// throws as soon as it runs.
			StepTask task = new StepTask(noun, 0, 1) {
				@Override
				protected void work() {
					while (noun.equals("cancelled")) {
						working();
					}
					throw new IllegalStateException(noun);
				}
			};
			tasks.add(task);
			runner.add(task);
		}
		waitUntil(() -> tasks.get(0).isRunning());
		// Only the first is cancelled, yet the loop below expects both to read as cancelled once
		// stopped, the second through its exception.
		tasks.get(0).cancel(false);
		for (StepTask task : tasks) {
			waitUntil(() -> !task.isRunning());
			assertTrue(task.isCancelled());
		}
		// Only the thrown IllegalStateException becomes a status, "Error: " plus its message; the
		// cancel leaves the status null.
		assertEquals(null, tasks.get(0).getSpecificStatus(), "a cancellation is no error");
		assertEquals("Error: broken", tasks.get(1).getSpecificStatus());
	}

	@Test
	public void progressFollowsTheCompletedWork() {
		StepTask task = new StepTask("progress", 0, 4);
		task.setCompletedWork(1L);
		// Percent complete is completed over total as a fraction: 1 of 4 gives 0.25, not 25.
		assertEquals(0.25f, task.getPercentComplete());
		task.setCompletedWork(2L);
		assertEquals(0.5f, task.getPercentComplete());
	}

	@Test
	public void aChurnerRunsItsHeadTask() throws Exception {
		PriorityPausableChurner<ThreadTask<?>> churner = new PriorityPausableChurner<>("churner");
		StepTask task = new StepTask("churned", 0, 1);
		task.allow(1);
		churner.add(task);
		assertEquals("churned done", task.get(10, TimeUnit.SECONDS));
		waitUntil(churner::isEmpty);
	}

	@Test
	public void theCompositeTaskSumsItsQueuesWork() throws Exception {
		PriorityPausableRunner<ThreadTask<?>> runner = new PriorityPausableRunner<>("runner");
		Task<?> composite = runner.getCompositeTask();
		StepTask a = new StepTask("a", 0, 10);
		StepTask b = new StepTask("b", 0, 30);
		runner.add(a);
		runner.add(b);
		// The composite's total is the sum of the queued totals, 10 + 30 = 40.
		assertEquals(40, composite.getTotalWork());
		a.allow(4);
		// Only a has steps, so the sum of completed work reaches exactly 4.
		waitUntil(() -> composite.getCompletedWork() == 4);
		a.allow(6);
		b.allow(30);
		a.get(10, TimeUnit.SECONDS);
		b.get(10, TimeUnit.SECONDS);
		// Finished tasks leave the queue and take their work out of the composite's total.
		waitUntil(() -> composite.getTotalWork() == 0);
	}

	@Test
	public void aTaskListReachesEveryTask() {
		TaskList tasks = new TaskList("list");
		StepTask a = new StepTask("a", 0, 1);
		StepTask b = new StepTask("b", 0, 1);
		tasks.add(a);
		tasks.add(b);
		// The TaskList applies each call to both tasks, with no runner involved.
		tasks.startAll();
		assertTrue(a.isStarted() && b.isStarted());
		tasks.pauseAll();
		assertTrue(a.isPaused() && b.isPaused());
		tasks.unPauseAll();
		assertFalse(a.isPaused() || b.isPaused());
		tasks.cancelAll(false, false);
		assertTrue(a.isCancelled() && b.isCancelled());
	}
}
