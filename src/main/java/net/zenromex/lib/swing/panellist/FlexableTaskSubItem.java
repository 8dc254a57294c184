package net.zenromex.lib.swing.panellist;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;

import net.zenromex.lib.StatusAdapter;
import net.zenromex.lib.pics.LibPics;
import net.zenromex.lib.tasks.ThreadTask;

public class FlexableTaskSubItem<Result> extends SimplePanelListSubItem<ThreadTask>
{
	private static final float PROGRESSBAR_PRECISION = 5000f;
	private JProgressBar progressBar;
	private Button pauseButton = new Button(LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.PAUSE_BUTTON),true);
	private Button cancelButton = new Button(LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.X_BUTTON),true);
	private Button startButton = new Button(LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.PLAY_BUTTON),true);
	private ThreadTask<Result> flexableTask;
	
	public FlexableTaskSubItem(PanelListItem parentPanelListItem, ThreadTask<Result> flexableTask)
	{
		super(parentPanelListItem, flexableTask);
		this.flexableTask = flexableTask;
		progressBar =  new JProgressBar(0,(int) PROGRESSBAR_PRECISION);
		progressBar.setPreferredSize(new Dimension(progressBar.getWidth(), 10));
		flexableTask.addStatusListener( new StatusAdapter<ThreadTask<Result>>() {
			private int oldValue = 0;
			@Override
			public void completed(ThreadTask<Result> source) { enableButtons(); }
			
			@Override 
			public void started(ThreadTask<Result> source) { enableButtons(); }
			
			@Override
			public void paused(ThreadTask<Result> source) { enableButtons(); }
			
			@Override
			public void unPaused(ThreadTask<Result> source) { enableButtons(); }
			
			@Override
			public void cancelled(ThreadTask<Result> source) { enableButtons(); }

			@Override
			public void working(ThreadTask<Result> source) { 
				final int value = (int) (flexableTask.getPercentComplete() * PROGRESSBAR_PRECISION); 
				if (value != oldValue) { 
					EventQueue.invokeLater(new Runnable() { public void run() {
						progressBar.setValue(value);
						progressBar.repaint();
					} }); 
					oldValue = value; 
				} 
			}
		});
		
		pauseButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e)
		{
			flexableTask.pause();
		} });
		
		cancelButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e)
		{
			flexableTask.cancel(true);
		} });
		
		startButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e)
		{
			if (flexableTask.isStarted()) flexableTask.unPause(); else flexableTask.start();
		} });
		enableButtons();
		
		if (flexableTask.isCancelable()) add(cancelButton, Alignment.RIGHT);
		if (flexableTask.isPausable()) add(pauseButton, Alignment.RIGHT);
		add(startButton, Alignment.RIGHT);
		add(progressBar, Alignment.LEFT);
		
	}
	
	private Runnable doEnableButtons = new Runnable() {
		public void run() {
			pauseButton.setVisible(!flexableTask.isPaused() && !flexableTask.isDone() && !flexableTask.isCancelled() && flexableTask.isPausable());
			cancelButton.setVisible(!flexableTask.isCancelled() && flexableTask.isCancelable());
			startButton.setVisible((!flexableTask.isStarted() || flexableTask.isPaused()) && !flexableTask.isDone() && !flexableTask.isCancelled());
		}
	};
	
	private void enableButtons() {
		EventQueue.invokeLater(doEnableButtons);
	}
	
	@Override public String toString() { return flexableTask.getTaskStatus(); }
}
