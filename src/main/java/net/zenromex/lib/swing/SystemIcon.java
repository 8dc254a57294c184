package net.zenromex.lib.swing;

import ch.randelshofer.quaqua.osx.OSXFile;

import com.sun.deploy.association.Association;
import com.sun.deploy.association.AssociationService;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import net.zenromex.lib.Util;
import net.zenromex.lib.pics.ImageSet;
import net.zenromex.lib.pics.LibPics;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.jdesktop.jdic.icons.IconService;

import sun.awt.shell.ShellFolder;

/**
 * A central repository for all System icon related functionality.
 */
public class SystemIcon {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private SystemIcon() {}

    /** A Cache of all icons - prevents loading icons more than once. */
    private static Map<String, Image> iconCache = new HashMap<String, Image>();

    /**
     * Returned by getIcon whenever the system lookup throws an IOException.
     */
    private static final ImageSet UNKNOWN_ICON = LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.QUESTION_MARK);

    /**
     * Edge lengths in pixels of the large and small variants put into an ImageSet.
     */
    public static final int LARGE_SIZE = 32;
    public static final int SMALL_SIZE = 16;

    /**
     * Returns a file-specific icon from the system for the given file. If the file does not yet exist (for example, a file
     * download location) a temporary file is created to determine the Icon to return.
     *
     * @param file
     *        The file to get the icon for. May not yet exist.
     * @return The unqualified icon of the specified file.
     */
    public static ImageSet getIcon(File file) {
        // Ends up as either the system icon or UNKNOWN_ICON. getIconImageFromFile either returns a
        // new set or throws.
        ImageSet result = null;

        // first try to get the icon by checking the system
        try {
            // A missing file has no icon of its own, so an empty temp file with the same extension
            // stands in and the system picks the icon by type.
            if (file == null || !file.exists()) {
                File tempFile = File.createTempFile("LanCaster-EmptyFileUsedToGetSystemIcon",
                    "." + SystemIcon.getFileExtension(file));
                // The finally block removes the temp file even when the icon lookup throws.
                try {
                    result = getIconImageFromFile(tempFile);
                } finally {
                    // this may fail - if it does, schedule the temporary file to be deleted on exit
                    if (!tempFile.delete()) {
                        tempFile.deleteOnExit();
                    }
                }
            } else {
                // Only the IOException branch is handled. Any other exception from the lookup
                // reaches the caller.
                result = getIconImageFromFile(file);
            }
            // handle the case that there was a problem determining the icon
        } catch (IOException e) {
            // Covers a failed createTempFile as well as the "Icon not found" case from
            // getIconImageFromFile.
            result = UNKNOWN_ICON;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Creates and returns a standard image for the current platform for the given file.
     *
     * @param file
     *        The icon of this file will be returned.
     * @return An Image with the icon of the given file.
     * @throws IOException
     *         If there is a problem creating the icon image.
     */
    @SuppressWarnings("unused")
    private static ImageSet getIconImageFromFile(File file) throws IOException {
        Icon icon = FileSystemView.getFileSystemView().getSystemIcon(file);

        Image iconImage;
        // An ImageIcon exposes its image directly. Any other Icon is painted into an ABGR buffer
        // of its own reported size.
        if (icon instanceof ImageIcon) {
            iconImage = ((ImageIcon) icon).getImage();
        } else {
            iconImage = new BufferedImage(icon.getIconWidth(),
            icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            icon.paintIcon(null, iconImage.getGraphics(), 0, 0);
        }

        // Only the ImageIcon branch can leave this null, because the painted branch always
        // allocates a buffer.
        if (iconImage == null) throw new IOException("Icon not found");

        // Copies into a screen-compatible TRANSLUCENT image so partial transparency survives and
        // later drawing matches the display format.
        BufferedImage okImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .getDefaultConfiguration().createCompatibleImage(iconImage.getWidth(null), iconImage.getHeight(null),
                Transparency.TRANSLUCENT);
        okImage.getGraphics().drawImage(iconImage, 0, 0, null);

        return new ImageSet(okImage, okImage, file.getName());
    }

    /**
     * Determines the icon the OS will use to display the specified file based on the file extension. The file does not need
     * to actually exist as this operation only makes use of the file's name.
     *
     * @param file
     *        The file to get an icon for.
     * @return An Image to represent the file, or null if no icon can be found.
     */
    public static Image getIconUsingExtension(File file) {
        Image result;

        // try to get the owning program for the file extension
        Association assoc = getAssociation(file);
        // No association for the name or content yields null rather than a fallback icon.
        result = assoc != null ? getIconFromIconSpec(assoc.getIconFileName()) : null;

        return result;
    }

    /**
     * Returns an {@link Image} with the specified icon spec. This usually comes in the form: Path/To/DLL,IconIndex.
     *
     * @param iconSpec
     *        The icon spec describing the Icon to load.
     * @return An Image with the icon as specified, or null if it can't be loaded.
     */
    private static Image getIconFromIconSpec(String iconSpec) {
        // get returns null both for an absent key and for a stored failure, so a spec that failed
        // before is looked up again on every call. A null spec is stored under the null key.
        Image result = iconCache.get(iconSpec);
        if (result == null) {
            if (iconSpec != null) {
                result = IconService.getIcon(iconSpec, SMALL_SIZE);
            }
            iconCache.put(iconSpec, result);
        }
        return result;
    }

    /**
     * Returns the substring of the file name that follows the final dot ('.'). If the file has no extension this function
     * will return null.
     *
     * @param file
     *        The file whose name is examined.
     * @return A substring of the file name with the file extension.
     */
    private static String getFileExtension(File file) {
        String result = null;

        // Examples: "a.tar.gz" gives "gz", "name." gives "", ".profile" gives "profile", and
        // "README" or a null file gives null.
        int lastDot = file == null ? -1 : file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            result = file.getName().substring(lastDot + 1);
        }

        return result;
    }

    /**
     * Returns the value of {@link AssociationService#getFileExtensionAssociation(String)} for the specified file extension
     * (stripped from the given file). If the given file does not have a file extension, this function takes a look inside
     * the file and makes a best guess.
     *
     * @param file
     *        Used to determine the owning program of the file type.
     * @return The Association object describing which program is used to open the specified file, or null if it could not be
     *         determined.
     */
    private static Association getAssociation(File file) {
        AssociationService associationService = new AssociationService();

        String ext = getFileExtension(file);
        Association result = null;
        // The extension lookup runs first. Content sniffing is used only when there is no
        // extension or no association for it.
        if (ext != null) {
            result = associationService.getFileExtensionAssociation(ext);
            if (result != null) return result;
        }

        try {
            result = associationService.getAssociationByContent(file.toURI().toURL());
        } catch (MalformedURLException e) {
            // A file that cannot be turned into a URL counts as having no association.
            result = null;
        }

        return result;
    }

    /**
     * Retrieves a transparent Library specific directory icon.
     *
     * @param exists
     *        Sets the state of the icon being prepared. Depending on the OS, a directory that exists may have a different
     *        icon than one that doesn't exist - for example a directory in the middle of getting created.
     * @return Returns a system icon for a directory with specified information. {@link LibPics#getBufferedImage(Image)}
     */
    public static ImageSet getDirectoryIcon(boolean exists) {
        // With exists true the current working directory is used. Otherwise a "doesntexist" path
        // under it is used, which lets getFileIcon take its missing-directory route.
        return getFileIcon(new File("./" + (exists ? "" : "doesntexist")).getAbsoluteFile(), true);
    }

    /**
     * Retrieves a transparent, system appropriate, and Library specific icon for a file.
     *
     * @param file
     *        A file object representing an existing (or a desired) file or directory.
     * @param isDirectory
     *        Whether the file is a directory.
     * @return Returns a system icon for a directory with specified information. {@link LibPics#getBufferedImage(Image)}
     */
    public static ImageSet getFileIcon(File file, boolean isDirectory) {
        Exception lastException = null;

        // try several times before giving up
        for (int i = 0; i < 5; i++) {

            try {
                String filename = file.getName();

                BufferedImage imageMax = null;
                BufferedImage imageMin = null;
                switch (Util.CURRENT_OS) {
                    case MAC:
                        // Usage of QuaQua's OSXFile load used to extract file icons
                        File iconFile = file;
                        if (!file.exists()) {
                            // use a temporary file to get the icon
                            if (isDirectory) {
                                // The working directory stands in for any missing directory.
                                iconFile = new File("./").getAbsoluteFile();
                            } else {
                                // The suffix keeps its dot, so "movie.mp4" gives ".mp4". A name
                                // without a dot gives an empty suffix, and the temp file has no
                                // extension.
                                String fileSuffix = "";
                                if (filename.contains(".")) {
                                    fileSuffix = filename.substring(filename.lastIndexOf("."));
                                }
                                iconFile = File.createTempFile("LanCasterFileTypeIcon", fileSuffix);
                            }
                        }

                        // Both sizes are read from the canonical path, so "./" and relative names
                        // are resolved first.
                        imageMax = OSXFile.getIconImage(iconFile.getCanonicalFile(), LARGE_SIZE);
                        imageMin = OSXFile.getIconImage(iconFile.getCanonicalFile(), SMALL_SIZE);

                        // if it's a temp file make it look faded
                        if (file != iconFile) {
                            imageMax = LibPics.fadeImage(imageMax, 0.5f);
                            imageMin = LibPics.fadeImage(imageMin, 0.5f);

                            if (!isDirectory) {
                                // try to delete the temporary file - skip directories due to
                                // permissions
                                if (!iconFile.delete()) {
                                    // try to delete it on exit if it can't be deleted immediately
                                    iconFile.deleteOnExit();
                                }
                            }
                        }

                        // create the image to go back
                        return new ImageSet(imageMax, imageMin, filename);
                    default:
                        // Every non-Mac system goes through ShellFolder. getIcon(true) gives the
                        // large icon and getIcon(false) the small one.
                        ShellFolder sf = ShellFolder.getShellFolder(file);
                        imageMax = LibPics.getBufferedImage(sf.getIcon(true));
                        imageMin = LibPics.getBufferedImage(sf.getIcon(false));
                        return new ImageSet(imageMax, imageMin, filename);
                }

            } catch (Exception e) {
                // Only the last failure is kept for reporting. Earlier ones are dropped.
                lastException = e;
            }
        }

        // every attempt failed - report the last error
        if (lastException != null) {
            lastException.printStackTrace();
        }

        // Reached only after all 5 attempts threw.
        return LibPics.getImageSet(LibPics.LibImageName.ERROR_SYMBOL);
    }

    /**
     * Retrieves a Mac desktop folder icon. If the Icon cannot be found this method returns null.
     *
     * @return The default Mac Desktop folder icon. Null if not found.
     */
    public static ImageSet getDesktopIcon() {

        File file;
        // Mac reads fixed system .icns files. Windows returns null without any lookup. Other
        // systems fall back to the working directory icon.
        switch (Util.CURRENT_OS) {
            case MAC:
                // example of loading a mac icon
                try {
                    // TODO localize this path name, or verify it works on all computers?
                    file = new File("/System/Library/CoreServices/CoreTypes.bundle/Contents/Resources/ToolbarDesktopFolderIcon.icns");
                    // Sanselan decodes the ICNS file. A read or parse failure leads to the null
                    // return below.
                    BufferedImage desktopIcon = Sanselan.getBufferedImage(file);

                    // Uses the single-image ImageSet constructor.
                    return new ImageSet(desktopIcon, "MacDesktopIcon");
                } catch (ImageReadException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case WIN:
                break;
            default:
                return getFileIcon(new File("./"), true);
        }

        return null;
    }

    /**
     * Retrieves a Mac Downloads icon. If the Icon cannot be found this method returns null.
     *
     * @return The default Mac Downloads icon. Null if not found.
     */
    public static ImageSet getDownloadsIcon() {

        // Same platform split as getDesktopIcon, with a different .icns file.
        switch (Util.CURRENT_OS) {
            case MAC:
                // example of loading a mac icon
                try {
                    // TODO localize this path name, or verify it works on all computers?
                    File file = new File("/System/Library/CoreServices/CoreTypes.bundle/Contents/Resources/DownloadsFolder.icns");
                    BufferedImage downloadsIcon = Sanselan.getBufferedImage(file);

                    return new ImageSet(downloadsIcon, "MacDownloadsIcon");
                } catch (ImageReadException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case WIN:
                break;
            default:
                return getFileIcon(new File("./"), true);
        }

        return null;
    }
}
