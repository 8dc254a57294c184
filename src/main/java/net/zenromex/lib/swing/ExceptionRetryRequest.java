/*
 * Shows a window reporting an exception and blocks the calling thread until the user picks Retry,
 * Ignore or Cancel. getResponse schedules setupUI on the Swing event thread and then waits in
 * exchange. Each button handler, and the window-close handler, runs on the event thread and calls
 * exchange with its choice. That call pairs with the waiting caller through the shared Exchanger.
 * The event-thread side then disposes the frame, and the caller returns the chosen value.
 */
package net.zenromex.lib.swing;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Exchanger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.zenromex.lib.pics.LibPics;

/**
 * A gaudy window that displays an exception and requests the user to either press "Retry", "Ignore", or "Cancel".
 * 
 * {@link #getResponse()} will return the result.
 */
public class ExceptionRetryRequest {
	private JLabel icon;
	private JLabel titleLabel;
	private JLabel descriptionLabel;

	private JTextArea details;
	private JButton retryButton;
	private JButton ignoreButton;
	private JButton cancelButton;
	private JScrollPane detailsScrollPane;
	private JCheckBox showDetailsCheckBox;

	private String verb;
	private String description;
	private Exception exception;

	/**
	 * Two-party rendezvous: the caller hands in null and receives the user's choice, while the
	 * event-thread handler hands in the choice and receives null.
	 */
	private Exchanger<RetryRequestResponse> resultExchanger = new Exchanger<RetryRequestResponse>();
	private JFrame frame;

	/**
	 * Constructor
	 * 
	 * @param exception      Exception that error occured for
	 * @param description      Body description of exception
	 * @param verb             Verb of action that was being performed leading to the exception (eg "loading", "saving", "updating")
	 */
	public ExceptionRetryRequest(Exception exception, String description, String verb) {
		this.exception = exception;
		this.description = description;
		this.verb = verb;
	}
	
	/**
	 * Call to show the window.  Does not return until the user has selected some disposition of the exception.
	 */
	public RetryRequestResponse getResponse() {
		// The UI is built and shown on the event dispatch thread, so getResponse must be called
		// from another thread: it then blocks in exchange, and only the event thread can deliver
		// the answer.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				setupUI();
				SwingUtil.centerThisOn(frame, null);
				frame.setVisible(true);
			}
		});
		
		// Blocks until a handler on the event thread offers the user's choice; returns null if
		// this thread is interrupted while waiting.
		return exchange(null);
	}

	private void setupUI() {
		frame = new JFrame();
		icon = new JLabel(new ImageIcon(LibPics.getImage(LibPics.LibImageName.ERROR_SYMBOL_LARGE)));
		titleLabel = new JLabel("Exception while " + verb);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		descriptionLabel = new JLabel(description);

		retryButton = new JButton("Retry");
		retryButton.setMnemonic('R');
		retryButton.setDisplayedMnemonicIndex(0);

		ignoreButton = new JButton("Ignore");
		ignoreButton.setMnemonic('I');
		ignoreButton.setDisplayedMnemonicIndex(0);
		
		cancelButton = new JButton("Cancel");
		cancelButton.setMnemonic('C');
		cancelButton.setDisplayedMnemonicIndex(0);

		// Each button handler offers its choice to the caller blocked in getResponse; because the
		// handler runs on the event thread, exchange also disposes the frame.
		retryButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				exchange(RetryRequestResponse.RETRY);
			}
		});
		
		ignoreButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				exchange(RetryRequestResponse.IGNORE);
			}
		});
		
		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				exchange(RetryRequestResponse.CANCEL);
			}
		});
		
		// Closing the window from its title bar counts the same as pressing Cancel.
		frame.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e){
				exchange(RetryRequestResponse.CANCEL);
			}
		});
		
		// The details text is the full printed stack trace, including causes; it starts hidden and
		// only the check box reveals it.
		details = new JTextArea(getExceptionChain(exception));
		detailsScrollPane = new JScrollPane(details);
		details.setFont(details.getFont().deriveFont(11f));
		detailsScrollPane.setPreferredSize(new Dimension(700, 300));
		detailsScrollPane.setVisible(false);
		
		showDetailsCheckBox = new JCheckBox();
		showDetailsCheckBox.setText("Show Details");
		showDetailsCheckBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Showing or hiding the details changes the frame's natural size, so the frame is
				// re-packed and re-centred on each toggle.
				detailsScrollPane.setVisible(showDetailsCheckBox.isSelected());
				frame.pack();
				SwingUtil.centerThisOn(frame, null);
			}
		});
		
		// Build the layout
		JPanel panel = new JPanel();
		// In panel, the icon sits at column 0 row 0 and the text block at column 2 row 0; the
		// details, a spacer and the button row fill rows 1 to 3.
		frame.setLayout(new GridBagLayout());
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
				
		// Details
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(detailsScrollPane, gbc);
		
		JPanel spacer1 = new JPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.VERTICAL;
		panel.add(spacer1, gbc);
		
		// Button Area
		JPanel panel2 = new JPanel();		
		// The buttons share one row of panel2: Retry at column 0, Ignore at 2 and Cancel at 4,
		// with spacer panels in columns 1 and 3.
		panel2.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(panel2, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel2.add(cancelButton, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel2.add(retryButton, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel2.add(ignoreButton, gbc);		
		
		JPanel spacer2 = new JPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel2.add(spacer2, gbc);
		
		JPanel spacer3 = new JPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel2.add(spacer3, gbc);
		
		JPanel panel3 = new JPanel();
		panel3.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.ipady = 10;
		gbc.ipadx = 10;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		panel.add(panel3, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel3.add(titleLabel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel3.add(descriptionLabel, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.ipady = 15;
		gbc.anchor = GridBagConstraints.WEST;
		panel3.add(showDetailsCheckBox, gbc);
		
		// Icon
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.ipady = 15;
		gbc.ipadx = 15;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		panel.add(icon, gbc);
		
		gbc = new GridBagConstraints();
		gbc.ipady = 20;
		gbc.ipadx = 20;
		frame.add(panel, gbc);
		
		// The frame is not resizable, so only pack changes its size; pack runs here and again
		// whenever the details are toggled.
		frame.setResizable(false);
		frame.pack();
	}

	// This looks more ridiculous than I would have thought.
	private String getExceptionChain(Exception e) {
		// printStackTrace writes the exception and its cause chain into the PrintWriter, and the
		// StringWriter collects that output as one string.
		StringWriter sWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(sWriter);
		e.printStackTrace(writer);
		return sWriter.toString();
	}
	
	private RetryRequestResponse exchange(RetryRequestResponse response){
		RetryRequestResponse returnedResponse = null;
		
		try {
			// Pairs with whichever thread calls exchange next; an InterruptedException leaves
			// returnedResponse null.
			returnedResponse = resultExchanger.exchange(response);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// If we're on the EDT and we've already completed our exchange, the window can go now.
		if(EventQueue.isDispatchThread())
			frame.dispose();
		
		return returnedResponse;
	}
	
	
}
