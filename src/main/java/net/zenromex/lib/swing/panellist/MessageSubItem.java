package net.zenromex.lib.swing.panellist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.zenromex.lib.Message;
import net.zenromex.lib.pics.ImageSet;
import net.zenromex.lib.pics.LibPics;

public class MessageSubItem extends SimplePanelListSubItem<Message> 
{
	private Button dismissButton;
	private Button infoButton;
	private Message message;
	private int oldWidth;
	
	public MessageSubItem(PanelListItem parentPanelListItem, final Message message, boolean dissmissable) //if dissmissable, include button
	{
		super(parentPanelListItem, message, 18);
		this.message = message;
		setLabel(message.getMessageTitle());
		icon.setImageSet(new ImageSet(this.message.getMessageType().getSmallIcon(), this.message.getMessageType().name()));
		if (dissmissable) {
			dismissButton = new Button(LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.X_BUTTON), true);
			dismissButton.addActionListener(
				new ActionListener() { @Override public void actionPerformed(ActionEvent e) {
					setVisible(false); getParentListItem().remove(MessageSubItem.this);
			} }); 
			add(dismissButton, Alignment.RIGHT);
		}
		if (message.getMessage() != null) {
			infoButton = new Button(LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.I_BUTTON), true);
			infoButton.addActionListener(
				new ActionListener() { @Override public void actionPerformed(ActionEvent e) {
					message.showMessageDialogue(); 
				} });
			add(infoButton, Alignment.RIGHT);
		}
	}
	public String toString() { return message.getMessage(); }
}
