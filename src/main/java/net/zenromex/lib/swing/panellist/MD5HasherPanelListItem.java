package net.zenromex.lib.swing.panellist;

import net.zenromex.lib.hashing.MD5Hasher;
import net.zenromex.lib.pics.LibPics;

public class MD5HasherPanelListItem extends FlexableTaskPanelListItem<String> {

	public MD5HasherPanelListItem(PanelList parentPanelList, MD5Hasher flexableTask, boolean removeWhenCompleted)
	{
		super(parentPanelList, flexableTask, removeWhenCompleted);
		icon.setImageSet(LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.MAGNIFYING_GLASS));
	}
}
