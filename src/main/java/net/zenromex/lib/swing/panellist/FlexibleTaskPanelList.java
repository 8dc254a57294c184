package net.zenromex.lib.swing.panellist;

import java.awt.EventQueue;
import java.util.Collection;

import net.zenromex.lib.collections.EventList;
import net.zenromex.lib.collections.EventListAdapter;
import net.zenromex.lib.tasks.TaskList;
import net.zenromex.lib.tasks.ThreadTask;

public class FlexibleTaskPanelList extends PanelList<ThreadTask> 
{
	private boolean removeWhenCompleted = true;

	public FlexibleTaskPanelList(TaskList flexableTasks)
	{
		for (ThreadTask flexibleTask : flexableTasks){
			if (!flexibleTask.isDone()) addItem(flexibleTask.getPanelListItem(this, removeWhenCompleted));
		}
		flexableTasks.addEventListListener(new EventListAdapter<ThreadTask>() {
			
			private void addItem(final ThreadTask item) {
				synchronized (item.getStatusLock()) {
					if (!item.isDone()) EventQueue.invokeLater(new Runnable() {
						@Override 
						public void run() {
							synchronized (item.getStatusLock()) {
								if (!item.isDone()) FlexibleTaskPanelList.this.addItem(item.getPanelListItem(FlexibleTaskPanelList.this, removeWhenCompleted));
							}
						}
					});
				}
			}
			
			@Override
			public void itemAdded(EventList<? extends ThreadTask> sourceList, final ThreadTask itemAdded, boolean passively) {
				addItem(itemAdded);
				reArrange();
			}

			@Override
			public void itemsAdded(EventList<? extends ThreadTask> sourceList, Collection<? extends ThreadTask> itemsAdded, boolean passively) {
				for (ThreadTask flexibleTask : itemsAdded) addItem(flexibleTask);
				reArrange();
			}
		});
		reArrange();
	}
}
