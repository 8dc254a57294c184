package net.zenromex.lib;

import javax.swing.JOptionPane;

/**
 * A message for the user: its type, a title and the text.
 */
public class Message {
	private final MessageType messageType;
	private final String messageTitle;
	private final String message;

	public Message(MessageType messageType, String messageTitle, String message) {
		this.messageType = messageType;
		this.messageTitle = messageTitle;
		this.message = message;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Shows the message in a dialog of its type.
	 */
	public void showMessageDialogue() {
		JOptionPane.showMessageDialog(null, message, messageTitle, messageType.getMessageType());
	}
}
