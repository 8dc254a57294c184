package net.zenromex.lib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A class that calls a Runnable upon an action
 * 
 */
public class RunnableActionListener implements ActionListener {
	private Runnable run;
	
	public RunnableActionListener(Runnable r) {
		run = r;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		run.run();
	}
}
