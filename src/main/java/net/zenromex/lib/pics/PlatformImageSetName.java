package net.zenromex.lib.pics;

/**
 * Overkill but marks imageset names that depend on which OS they are in
 * /images/[ENUM NAME] + [OS SUFFIX].png
 **/
public interface PlatformImageSetName extends ImageName
{
}
