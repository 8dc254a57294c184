/*
 * Keeps one status box on the panel item for each unfinished task in the item's task list. Boxes
 * are created for tasks present at construction and for later additions, and removed when a task
 * leaves the list. The map is changed under the list lock, while the Swing add and remove calls
 * are posted to the event dispatch thread via invokeLater.
 */
package net.zenromex.lib.swing.panellist;

import java.awt.EventQueue;
import java.util.Map;
import java.util.WeakHashMap;

import net.zenromex.lib.collections.EventList;
import net.zenromex.lib.collections.EventListAdapter;
import net.zenromex.lib.swing.TaskStatusBox;
import net.zenromex.lib.tasks.TaskContainer;
import net.zenromex.lib.tasks.TaskList;
import net.zenromex.lib.tasks.ThreadTask;

public abstract class TaskContainingPanelListItemUsingTaskStatusBoxes<P extends PanelList, D extends TaskContainer> extends PanelListItem<P, D> {
    
    /**
     * Weak keys let an entry vanish once its task is otherwise unreachable; membership here stops
     * a second box being made for one task.
     */
    private Map<ThreadTask, TaskStatusBox> statusBoxes = new WeakHashMap<>();
    
    public TaskContainingPanelListItemUsingTaskStatusBoxes(P panelList, final D itemData) {
	super(panelList, itemData);

	final TaskList tasks = itemData.getTasks();

	// Registration and the initial scan share the list lock, and a task reported both by an add
	// event and by the scan is dropped by the containsKey check in createStatusBox.
	synchronized(tasks.getListLock()) {
	    tasks.addEventListListener(new EventListAdapter<ThreadTask>() {

		@Override
		public void itemAdded(final EventList<? extends ThreadTask> sourceList, final ThreadTask itemAdded, boolean passively) {
		    synchronized(tasks.getListLock()) {
			createStatusBox(itemAdded);
		    }
		}

		@Override
		public void itemRemoved(final EventList<? extends ThreadTask> sourceList, final ThreadTask itemRemoved, boolean passively) {
		    synchronized(tasks.getListLock()) {
			final TaskStatusBox statusBox = statusBoxes.remove(itemRemoved);

			if (statusBox != null) {
			    EventQueue.invokeLater(new Runnable() {
				public void run() {
				    TaskContainingPanelListItemUsingTaskStatusBoxes.this.remove(statusBox);
				    try {
					// Revalidates the grandparent so the layout closes the gap; exceptions, such
					// as a null parent when the item is detached, are swallowed.
					TaskContainingPanelListItemUsingTaskStatusBoxes.this.getParent().getParent().validate();

					TaskContainingPanelListItemUsingTaskStatusBoxes.this.repaint();
				    } catch (Exception e) {}
				}
			    });
			}
		    }
		}
	    });

	    for (ThreadTask task : tasks) {
		createStatusBox(task);
	    }
	}
    }
    
    private void createStatusBox(ThreadTask task) {
	synchronized(task.getStatusLock()) {
	    // Finished tasks get no box, and a task already mapped is skipped, so a repeated add is
	    // harmless.
	    if (!statusBoxes.containsKey(task) && !task.isDone()) {
		final TaskStatusBox statusBox = new TaskStatusBox<>(task);
		statusBoxes.put(task, statusBox);

		EventQueue.invokeLater(new Runnable() {
		    public void run() {
			TaskContainingPanelListItemUsingTaskStatusBoxes.this.add(statusBox, Alignment.RIGHT);
			TaskContainingPanelListItemUsingTaskStatusBoxes.this.repaint();
		    }
		});
	    }
	}
    }
}
