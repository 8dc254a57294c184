/*
 * Presents a queue of tasks as one thread-backed task whose progress is the sum of its members'
 * total and completed work. The sum is recomputed whenever the queue gains or loses items or a
 * member's display updates. Control flows the other way: a status listener on this task forwards
 * pause, suspend, resume and cancel to the queued tasks, mostly to the head returned by peek. The
 * worker thread blocks on the shared lock and wakes each time update() notifies it, reporting
 * progress until the queue is found empty.
 */
package net.zenromex.lib;

import java.util.Collection;

import net.zenromex.lib.collections.EventList;
import net.zenromex.lib.collections.EventListAdapter;
import net.zenromex.lib.tasks.FlexibleTask;
import net.zenromex.lib.tasks.PriorityPausableQueue;
import net.zenromex.lib.tasks.StatusListener;
import net.zenromex.lib.tasks.Task;
import net.zenromex.lib.tasks.ThreadTask;

/**
 * A task that is actually a composite of several tasks.
 */
public class CompositeTask<T extends Task<?>> extends ThreadTask {

    private PriorityPausableQueue<T> priorityPausableQueue;
    /**
     * Guards the progress sums and is also the monitor the worker thread waits on, so update() and
     * work() must both synchronize on it.
     */
    private final Object lock = new Object();

    public CompositeTask(PriorityPausableQueue<T> priorityPausableQueue) {
        super("Run", "Integrated Task for " + priorityPausableQueue.getName());
        this.priorityPausableQueue = priorityPausableQueue;

        // Keeps one shared status listener attached only to the tasks currently queued: every add
        // attaches it, every remove detaches it, and each change triggers a recompute.
        priorityPausableQueue.addEventListListener(new EventListAdapter<T>() {
            private StatusListener statusListener = new StatusAdapter() {
                @Override
                public void displayUpdated(FlexibleTask source) {
                    update();
                }
            };

            @Override
            public void itemAdded(EventList<? extends T> sourceList, T itemAdded, boolean passively) {
                itemAdded.addStatusListener(statusListener);
                update();
            }

            @Override
            public void itemsAdded(EventList<? extends T> sourceList, Collection<? extends T> itemsAdded, boolean passively) {
                for (T t : itemsAdded) {
                    t.addStatusListener(statusListener);
                }
                update();
            }

            @Override
            public void itemRemoved(EventList<? extends T> sourceList, T itemRemoved, boolean passively) {
                itemRemoved.removeStatusListener(statusListener);
                update();
            }

            @Override
            public void itemsRemoved(EventList<? extends T> sourceList, Collection<? extends T> itemsRemoved, boolean passively) {
                for (T t : itemsRemoved) {
                    t.removeStatusListener(statusListener);
                }
                update();
            }

            @Override
            public void itemDisplayUpdated(EventList<? extends T> sourceList, T itemUpdated) {
                update();
            }

        });

        this.addStatusListener(new StatusAdapter<T>() {
            @Override
            public void unPaused(T source) {
                // Only the head task is resumed and unpaused; the other members stay suspended
                // from the earlier pause.
                T t = CompositeTask.this.priorityPausableQueue.peek();
                if (t != null) {
                    t.resume();
                    t.unPause();
                }
            }

            @Override
            public void paused(T source) {
                // Suspends every member first and then pauses the head, so the head ends up paused
                // while the rest are suspended.
                for (T t : CompositeTask.this.priorityPausableQueue) {
                    t.suspend();
                }

                T t = CompositeTask.this.priorityPausableQueue.peek();
                if (t != null) {
                    t.pause();
                }
            }

            @Override
            public void suspended(T source) {
                CompositeTask.this.priorityPausableQueue.peek().suspend();
            }

            @Override
            public void resumed(T source) {
                CompositeTask.this.priorityPausableQueue.peek().resume();
            }

            @Override
            public void cancelled(T source) {
                for (T t : CompositeTask.this.priorityPausableQueue) {
                    t.cancel(true, true);
                }
            }
        });
    }

    private void update() {
        synchronized (lock) {
            // For example, members with total work 10 and 30 and completed work 5 and 0 give a
            // total of 40 and a completed count of 5.
            Long totalWork = 0L;
            Long completedWork = 0L;

            for (T t : priorityPausableQueue) {
                totalWork += t.getTotalWork();
                completedWork += t.getCompletedWork();
            }

            setTotalWork(totalWork);
            setCompletedWork(completedWork);

            // Wakes the worker blocked in work() so it reports the freshly stored progress.
            lock.notify();
        }
    }

    @Override
    protected void work() {
        synchronized (lock) {
            // The size is checked before waiting and again after each wake-up, so an empty queue
            // at start returns at once, and the loop ends only on a wake-up that finds the queue
            // empty.
            while (priorityPausableQueue.size() > 0) {
                try {
                    lock.wait();
                    working();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the worker without reporting further progress.
                    return; // interrupted to cancel it
                }
            }
        }
    }

    @Override
    public boolean isRestartable() {
        // The composite has a capability only if every member has it; an empty queue yields true,
        // and the pausable and cancelable checks below follow the same rule.
        for (T t : priorityPausableQueue) {
            if (!t.isRestartable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isPausable() {
        for (T t : priorityPausableQueue) {
            if (!t.isPausable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isCancelable() {
        for (T t : priorityPausableQueue) {
            if (!t.isCancelable()) {
                return false;
            }
        }
        return true;
    }
}
