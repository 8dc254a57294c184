/*
 * A panel list item that shows one sub-item component for each unfinished task in its data's task
 * list and keeps those components in step with the list. The constructor holds the list's monitor
 * while it registers an add/remove listener and then builds sub-items for the tasks already
 * present. The task-to-sub-item map is updated on the calling thread. Adding and removing Swing
 * components is queued on the event dispatch thread.
 */
package net.zenromex.lib.swing.panellist;

import java.awt.EventQueue;
import java.util.HashMap;
import java.util.Map;

import net.zenromex.lib.collections.EventList;
import net.zenromex.lib.collections.EventListAdapter;
import net.zenromex.lib.tasks.TaskContainer;
import net.zenromex.lib.tasks.TaskList;
import net.zenromex.lib.tasks.ThreadTask;

public abstract class TaskContainingPanelListItemUsingSubItems<P extends PanelList, D extends TaskContainer> extends PanelListItem<P, D> {
    
    /**
     * Maps each live task to its sub-item. It is used to skip duplicates and to find the component
     * to remove.
     */
    private Map<ThreadTask, FlexableTaskSubItem> flexableTasksSubItems = new HashMap<>();
    
    public TaskContainingPanelListItemUsingSubItems(P panelList, final D itemData) {
        super(panelList, itemData);

        final TaskList flexableTasks = itemData.getTasks();

	synchronized (flexableTasks) {
	    flexableTasks.addEventListListener(new EventListAdapter<ThreadTask>() {

		@Override
		public void itemAdded(EventList<? extends ThreadTask> sourceList, final ThreadTask itemAdded, boolean passively) {
		    createSubItem(itemAdded);
		}

		@Override
		public void itemRemoved(EventList<? extends ThreadTask> sourceList, final ThreadTask itemRemoved, boolean passively) {
		    // The entry is removed straight away. It is null for a task that was already done or
		    // never tracked, and then nothing is queued.
		    final FlexableTaskSubItem flexableTaskSubItem = flexableTasksSubItems.remove(itemRemoved);

		    if (flexableTaskSubItem != null) {
			EventQueue.invokeLater(new Runnable() {
			    // We have to update the UI so queue it on the GUI thread;
			    public void run() {
				TaskContainingPanelListItemUsingSubItems.this.remove(flexableTaskSubItem);
				try {
				    // If the item has no parent or grandparent yet, the resulting exception is
				    // swallowed, but the sub-item stays removed.
				    TaskContainingPanelListItemUsingSubItems.this.getParent().getParent().validate();
				    TaskContainingPanelListItemUsingSubItems.this.repaint();
				} catch (Exception e) {}
			    }
			});
		    }
		}
	    });
	    
	    // Tasks that existed before the listener was registered are picked up here.
	    for (ThreadTask flexableTask : flexableTasks) {
		createSubItem(flexableTask);
	    }
	}
    }
    
    private void createSubItem(ThreadTask flexableTask) {
	final FlexableTaskSubItem flexableTaskSubItem = new FlexableTaskSubItem<>(this, flexableTask);

	// A task that is already mapped, for example one reported both by this loop and by an add
	// event, or a task that isDone, gets no sub-item.
	if (!flexableTasksSubItems.containsKey(flexableTask) && !flexableTask.isDone()) {
	    flexableTasksSubItems.put(flexableTask, flexableTaskSubItem);

	    EventQueue.invokeLater(new Runnable() {
		// We have to update the UI so queue it on the GUI thread;
		public void run() {
		    TaskContainingPanelListItemUsingSubItems.this.add(flexableTaskSubItem);
		    TaskContainingPanelListItemUsingSubItems.this.repaint();
		}
	    });
	}
    }
}
