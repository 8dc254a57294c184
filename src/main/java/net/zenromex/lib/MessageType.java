/*
 * Maps each dialog message kind to its JOptionPane message-type constant and to small, normal and
 * large symbol images loaded through LibPics.
 */
package net.zenromex.lib;

import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;

import net.zenromex.lib.pics.LibPics;

/**
 * Enum for the different kinds of message types.
 *
 */
public enum MessageType {
	/**
	 * Message type indicating a warning.
	 */
	WARNING(JOptionPane.WARNING_MESSAGE),
	/**
	 * Message type indicating an error message.
	 */
	ERROR(JOptionPane.ERROR_MESSAGE),
	/**
	 * Message type indicating a question.
	 */
	QUESTION(JOptionPane.QUESTION_MESSAGE),
	/**
	 * Message type indicating an informational message.
	 */
	INFORMATION(JOptionPane.INFORMATION_MESSAGE),
	;
	
	/**
	 * Holds the JOptionPane constant passed by each value, so callers can hand it straight to
	 * JOptionPane dialog methods.
	 */
	private int messageType;
	private MessageType(int messageType) {
		this.messageType = messageType;
	}
	
	public int getMessageType() {
		return messageType;
	}
	
	/**
	 * Each of the three icon methods switches on this value and fetches the matching image at one
	 * size.
	 */
	public BufferedImage getSmallIcon() {
		switch(this) {
		case ERROR:
			return LibPics.getImage(LibPics.LibImageName.ERROR_SYMBOL_SMALL);
		case INFORMATION:
			return LibPics.getImage(LibPics.LibImageName.INFORMATION_SYMBOL_SMALL);
		case QUESTION:
			return LibPics.getImage(LibPics.LibImageName.QUESTION_SYMBOL_SMALL);
		case WARNING:
			return LibPics.getImage(LibPics.LibImageName.WARNING_SYMBOL_SMALL);
		// Every current constant has a case, so null is returned only for a constant added later
		// without a matching case here.
		default:
			return null;
		}
	}
	
	public BufferedImage getIcon() {
		switch(this) {
		case ERROR:
			return LibPics.getImage(LibPics.LibImageName.ERROR_SYMBOL);
		case INFORMATION:
			return LibPics.getImage(LibPics.LibImageName.INFORMATION_SYMBOL);
		case QUESTION:
			return LibPics.getImage(LibPics.LibImageName.QUESTION_SYMBOL);
		case WARNING:
			return LibPics.getImage(LibPics.LibImageName.WARNING_SYMBOL);
		default:
			return null;
		}
	}
	
	public BufferedImage getLargeIcon() {
		switch(this) {
		case ERROR:
			return LibPics.getImage(LibPics.LibImageName.ERROR_SYMBOL_LARGE);
		case INFORMATION:
			return LibPics.getImage(LibPics.LibImageName.INFORMATION_SYMBOL_LARGE);
		case QUESTION:
			return LibPics.getImage(LibPics.LibImageName.QUESTION_SYMBOL_LARGE);
		case WARNING:
			return LibPics.getImage(LibPics.LibImageName.WARNING_SYMBOL_LARGE);
		default:
			return null;
		}
	}
}
