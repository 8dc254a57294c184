package net.zenromex.lib.pics;

/**
 * Named image, might not be a set. Can be stored in ENUM to produce static images
 * /images/[NAME].png
 */
public interface ImageName
{
    String getName();
}
