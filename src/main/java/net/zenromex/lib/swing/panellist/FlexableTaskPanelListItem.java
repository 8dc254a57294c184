package net.zenromex.lib.swing.panellist;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.zenromex.lib.StatusAdapter;
import net.zenromex.lib.pics.LibPics;
import net.zenromex.lib.tasks.ThreadTask;

public class FlexableTaskPanelListItem<R> extends SimplePanelListItem<PanelList, ThreadTask<R>>  {

	private Button pauseButton = new Button(LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.PAUSE_BUTTON),false);
	private Button cancelButton = new Button(LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.X_BUTTON),false);
	private Button startButton = new Button(LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.PLAY_BUTTON),false);
	
	private ThreadTask<R> task;
	private Runnable buttonEnabler;
	private SimplePanelListSubItem<String> statusSubItem;
	private ProgressBarSubItem progressBarSubItem;
	
	public FlexableTaskPanelListItem(final PanelList parentPanelList, ThreadTask<R> flexableTask, final boolean removeWhenCompleted)
	{
		super(parentPanelList, flexableTask);

		task = flexableTask;
		
		buttonEnabler = new Runnable() {
			@Override
			public void run() {
				pauseButton.setVisible(task.isInPausableState());
				cancelButton.setVisible(task.isInCancelableState());
				startButton.setVisible(task.isInStartableState() || task.isInUnPausableState());
			}
		};
		
		String specificStatus = flexableTask.getSpecificStatus();
		statusSubItem = new SimplePanelListSubItem<String>(this, specificStatus);
		progressBarSubItem = new ProgressBarSubItem(this, 16);
		statusSubItem.setVisible(specificStatus != null && !specificStatus.equals(""));
		setLabel(flexableTask.getTaskVerb());
		setSubLabel(flexableTask.getTaskNoun());
		
		flexableTask.addStatusListener( new StatusAdapter<ThreadTask<R>>() {
			@Override
			public void completed(ThreadTask<R> source) { if (removeWhenCompleted) { parentPanelList.removeItem(FlexableTaskPanelListItem.this); parentPanelList.reArrange(); } else enableButtons(); }
			
			@Override 
			public void started(ThreadTask<R> source) { enableButtons(); }
			
			@Override
			public void paused(ThreadTask<R> source) { enableButtons(); }
			
			@Override
			public void unPaused(ThreadTask<R> source) { enableButtons(); }
			
			@Override
			public void cancelled(ThreadTask<R> source) { if (removeWhenCompleted && !source.isRestartable()) { parentPanelList.removeItem(FlexableTaskPanelListItem.this); parentPanelList.reArrange(); } else enableButtons(); }
			
			@Override
			public void statusChanged(final ThreadTask<R> source) { 
				EventQueue.invokeLater(new Runnable() { @Override 
					public void run() {
					String specificStatus = source.getSpecificStatus();
					statusSubItem.setLabel(specificStatus);
					statusSubItem.setVisible(specificStatus != null && !specificStatus.equals(""));
					progressBarSubItem.updateValue(source.getPercentComplete());
				} });
			} 
		});
		
		pauseButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e)
		{
			task.pause();
		} });
		
		cancelButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e)
		{
			task.cancel(true, true);
		} });
		
		startButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e)
		{
			if (task.isStarted()) task.unPause(); else task.start();
		} });
		enableButtons();
		
		if (flexableTask.isCancelable()) add(cancelButton, Alignment.RIGHT);
		if (flexableTask.isPausable()) add(pauseButton, Alignment.RIGHT);
		add(startButton, Alignment.RIGHT);
		add(progressBarSubItem);
		add(statusSubItem);
	}
	
	private void enableButtons() {
		EventQueue.invokeLater(buttonEnabler);
	}
	
	@Override public String toString() { return task.getTaskStatus(); }
}
