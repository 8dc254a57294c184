/*
 * Loads, caches and combines the library's PNG images from the images folder on the classpath.
 * Names from the enums, or any ImageName, become file names through their getName plus suffixes.
 * Those files are read through loadImageResource into loadImage(URL), which caches each decoded
 * image by URL. The images are then grouped into ImageSets kept in one shared identity-keyed map,
 * so each name object is built once. Badged sets copy a base set's four images and paint up to
 * four badge images into their corners.
 */
package net.zenromex.lib.pics;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;

import net.zenromex.lib.Util;

/**
 * Library for assisting in imageSets and pics
 *
 */
public class LibPics
{

    /**
     * The leading slash makes Class.getResource search from the classpath root rather than this
     * class's package.
     */
    private static final String IMAGES_FOLDER = "/images/";


    /**
     * Set by the static block below from Util.CURRENT_OS: "Win" on WIN and "Mac" for every other
     * value. LibPlatformImageName reads it on each getName call.
     */
    public static String OS_SUFFIX;

    /**
     * Decoded images keyed by source URL. loadImage(URL) adds an entry only after a successful
     * decode, so a failed URL is tried again on the next call.
     */
    private static Map<URL, BufferedImage> images = new HashMap<URL, BufferedImage>();
    /**
     * Sets keyed by the very name object (identity, not equals); for enum constants the two are
     * the same. The enum's size only presizes the map and does not limit it. Badge, platform,
     * single-image and badged-image keys share this one map.
     */
    private static Map<ImageName, ImageSet> imageSets = new IdentityHashMap<ImageName, ImageSet>(LibSelectableMinableImageSetName.values().length);
    private static Map<BadgedImageInfo, BufferedImage> badgedImages = new HashMap<BadgedImageInfo, BufferedImage>();

    /**
     * All four images are null, because the two-argument constructor passes null as the minimal
     * image and the selected slots copy image and minimal. Null badge names get this set, so their
     * corners draw nothing.
     */
    private final static ImageSet EMPTY_IMAGE_SET = new ImageSet(null, "Empty ImageSet");
    
    /**
     * ENUM for single named images
     * /images/[ENUM NAME].png
     */
    public static enum LibImageName implements ImageName
    {
        RED_PERSON("redPerson"),
        GREEN_PERSON("greenPerson"),
        YELLOW_PERSON("yellowPerson"),
        YELLOW_KEY("yellowKey"),
        GREY_KEY("greyKey"),
        WARNING_SYMBOL_SMALL("warningSymbolSmall"),
        ERROR_SYMBOL_SMALL("errorSymbolSmall"),
        QUESTION_SYMBOL_SMALL("questionSymbolSmall"),
        INFORMATION_SYMBOL_SMALL("informationSymbolSmall"),
        WARNING_SYMBOL("warningSymbol"),
        ERROR_SYMBOL("errorSymbol"),
        QUESTION_SYMBOL("questionSymbol"),
        INFORMATION_SYMBOL("informationSymbol"),
        WARNING_SYMBOL_LARGE("warningSymbolLarge"),
        ERROR_SYMBOL_LARGE("errorSymbolLarge"),
        QUESTION_SYMBOL_LARGE("questionSymbolLarge"),
        INFORMATION_SYMBOL_LARGE("informationSymbolLarge"),
        HUD_KEY_SOLID("HUDKeySolid"),
        HUD_KEY_OUTLINE("HUDKeyOutline"),
        HUD_WARNING("HUDWarning"),
        HUD_FOLDER("HUDFolder");

        /**
         * getName returns this unchanged, so RED_PERSON resolves to /images/redPerson.png through
         * getImage.
         */
        private String name;

        LibImageName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }
    }

    /**
     * ENUM for selectable/minable imageSets (standard)
     * /images/[ENUM NAME] + [OPTIONAL the "Min"] + [OPTIONAL "Light" or "Dark"].png
     */
    public static enum LibSelectableMinableImageSetName implements ImageSetName
    {
        PLUS_BUTTON("plusButton"),
        MINUS_BUTTON("minusButton"),
        X_BUTTON("xButton"),
        I_BUTTON("iButton"),
        LEAVE_BUTTON("leaveButton"),
        JOIN_BUTTON("joinButton"),
        DOWN_BUTTON("downButton"),
        PLAY_BUTTON("playButton"),
        PAUSE_BUTTON("pauseButton"),
        SUBSCRIBE_BUTTON("subscribeButton"),
        UNSUBSCRIBE_BUTTON("unsubscribeButton"),
        DELETE_BUTTON("deleteButton"),
        GREEN_CHECK("greenCheck"),
        RED_X("redX"),
        RED_UP_ARROW("redUpArrow"),
        GREEN_DOWN_ARROW("greenDownArrow"),
        DOT("dot"),
        RED_UP_ARROW_OUTLINE("redUpArrowOutline"),
        GREEN_DOWN_ARROW_OUTLINE("greenDownArrowOutline"),
        GREEN_DOT("greenDot"),
        YELLOW_DOT("yellowDot"),
        RED_DOT("redDot"),
        CLOCK("clock"),
        QUESTION_MARK("questionMark"),
        MAGNIFYING_GLASS("magnifyingGlass"),
        ARROW_RIGHT("arrowRight"),
        ARROW_LEFT("arrowLeft"),
        INPUT("input"),
        OUTPUT("output"),
        DOWN_WITH_GEAR("downWithGear");

        private String name;

        LibSelectableMinableImageSetName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        /**
         * Both flags are true, so each name has four files; for example PLUS_BUTTON uses
         * plusButtonDark, plusButtonLight, plusButtonMinDark and plusButtonMinLight, each with
         * .png.
         */
        public boolean hasDarkLight()
        {
            return true;
        }

        public boolean hasMin()
        {
            return true;
        }
    }

    /**
     * ENUM for selectable imageSets (standard [OPTIONAL "Light" or "Dark"])
     * /images/[ENUM NAME] + [OPTIONAL "Light" or "Dark"].png
     */
    public static enum LibSelectableImageSetName implements ImageSetName
    {
        ZERO_DOTS("zeroDots"),
        ONE_DOT("oneDot"),
        TWO_DOTS("twoDots"),
        THREE_DOTS("threeDots");

        private String name;

        LibSelectableImageSetName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public boolean hasDarkLight()
        {
            return true;
        }

        /**
         * With no Min files, getImageSet builds the minimal names with an empty suffix. ZERO_DOTS
         * therefore loads zeroDotsDark.png for both normal slots and zeroDotsLight.png for both
         * selected slots, and the URL cache returns the same image for each repeat.
         */
        public boolean hasMin()
        {
            return false;
        }
    }

    /**
     * ENUM for non-selectable imageSets that depend on the OS
     * /images/[ENUM NAME] + [OS SUFFIX] + [OPTIONAL "Min"].png
     */
    public static enum LibPlatformImageName implements PlatformImageSetName
    {
        ACTIVITY("activity"),
        USERS("users"),
        SMART_FOLDER("smartFolder"),
        COMPUTER("computer");

        private String name;

        LibPlatformImageName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            // The OS suffix becomes part of the name, so on WIN ACTIVITY reads activityWin.png and
            // activityWinMin.png. A set already cached under the constant keeps the suffix that
            // was in force when it was built.
            return name + LibPics.OS_SUFFIX;
        }
    }

    /**
     * Small ENUM of icons that can be used as badges (over lay over other icons and images)
     * /images/[ENUM NAME] + "Badge" + [OPTIONAL "Min"].png
     */

    public static enum BadgeName implements ImageName
    {
        PAD_LOCK("lock"),
        GREEN_DOT("greenDot"),
        YELLOW_DOT("yellowDot"),
        RED_DOT("redDot"),
        ERROR("error"),
        ALIAS("alias");

        private String name;

        BadgeName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            // The Badge suffix is added here, so PAD_LOCK maps to lockBadge.png and
            // lockBadgeMin.png, and its set is named lockBadge.
            return name + "Badge";
        }
    }

    static
    {
        // Runs during class initialization, after the field initializers above, so callers from
        // outside see the suffix already set.
        switch (Util.CURRENT_OS)
        {
            case WIN:
                OS_SUFFIX = "Win";
                break;
            default:
                OS_SUFFIX = "Mac";
        }

    }

    /**
     * Load an image from the images resource folder.
     * @param imageName file name
     * @return the loaded image, or null if the resource is missing
     */
    protected static BufferedImage loadImageResource(String imageName)
    {
        String rPath = IMAGES_FOLDER + imageName;
        URL u = LibPics.class.getResource(rPath);
        // A missing resource is only reported with a stack trace, not thrown; loadImage(null) then
        // returns null, so callers get null for a missing file.
        if (u == null) new Exception("Couldn't load image: " + rPath).printStackTrace();
        return loadImage(u);
    }

    //------------------------ Public Methods --------------------------------//

    public static BufferedImage loadImage(File file) throws IOException
    {
        // A missing file falls back to the QUESTION_SYMBOL image rather than null, after a printed
        // stack trace. The IOException can come only from the URL conversion.
        if (file.exists())
        {
            return loadImage(file.toURI().toURL());
        }
        new Exception("Couldn't load image: " + file.getAbsolutePath()).printStackTrace();
        return getImage(LibImageName.QUESTION_SYMBOL);
    }

    public static BufferedImage loadImage(String file) throws IOException
    {
        return loadImage(new File(file));
    }

    public static BufferedImage loadImage(URL url)
    {

        // Null arrives here from loadImageResource when the resource is missing.
        if (url == null) return null;

        BufferedImage oldImage = images.get(url);
        if (oldImage != null)
        {
            return oldImage;
        }

        // ImageIcon finishes loading before returning, so the size checked next is final; a failed
        // load reports a width of -1.
        Image img = new ImageIcon(url).getImage();

        if (img.getWidth(null) < 0) // not an image that could be decoded
        {
            return null;
        }

        // Redraws the image into a translucent image compatible with the default screen, so alpha
        // is kept. This needs a graphics environment, so in a headless runtime
        // getDefaultScreenDevice throws.
        BufferedImage bufferedImage = GraphicsEnvironment.getLocalGraphicsEnvironment().
                getDefaultScreenDevice().getDefaultConfiguration().
                createCompatibleImage(img.getWidth(null), img.getHeight(null), Transparency.TRANSLUCENT);

        bufferedImage.getGraphics().drawImage(img, 0, 0, null);

        // Callers share this cached instance, so drawing on it changes every later result for the
        // URL; this is why getBadgedImageSet copies before painting.
        images.put(url, bufferedImage);

        return bufferedImage;
    }

    /**
     * Decodes the first image (index 0) with the first ImageIO reader that recognizes the bytes;
     * the result is not cached. Returns null when no reader matches or reading fails, after
     * printing the error.
     */
    public static BufferedImage loadImage(byte[] imageBytes)
    {
        try
        {
            InputStream inputStream = new ByteArrayInputStream(imageBytes);
            ImageInputStream imageInputStream = ImageIO.createImageInputStream(inputStream);
            Iterator readers = ImageIO.getImageReaders(imageInputStream);
            if (readers.hasNext())
            {
                ImageReader reader = (ImageReader) readers.next();
                // Passing false lets the reader seek backwards in the stream as well as forwards.
                reader.setInput(imageInputStream, false);
                try
                {
                    return reader.read(0);
                }
                finally
                {
                    // Runs whether read succeeds or throws, so the reader and stream are released
                    // before an exception reaches the catch blocks below.
                    reader.dispose();
                    imageInputStream.close();
                }
            }
            // Reached only when no reader matched; the stream is closed and null is returned
            // below.
            imageInputStream.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Basic method for image access
     */
    public static BufferedImage getImage(ImageName imageName)
    {
        // Tries the plain name first. For a LibSelectableMinableImageSetName the plain file, such
        // as plusButton.png, does not exist under the naming shown above. So after a printed stack
        // trace this falls back to the set's normal image, plusButtonDark.png.
        BufferedImage toReturn = loadImageResource(imageName.getName() + ".png");
        if (toReturn == null)
        {
            if (imageName instanceof LibSelectableMinableImageSetName)
            {
                toReturn = getImageSet((LibSelectableMinableImageSetName) imageName).getImage();
            }
        }
        if (toReturn == null)
        {
            // Any other name kind without its file ends here with null and this message.
            System.err.println( "Cannot load image by name '" + imageName.getName() + "'." );
        }
        return toReturn;
    }

    /**
     * Officiate access method for selectable / minable imageset
     */
    public static ImageSet getImageSet(ImageSetName imageSetName)
    {
        // Both flags false means the full set, which is read from and stored in the cache.
        return getImageSet(imageSetName, false, false);
    }

    public static ImageSet getImageSet(ImageSetName imageSetName, boolean ignoreSelectables, boolean ignoreMin)
    {
        // only the set with all its images is cached: one name stands for it
        ImageSet imageSet = ignoreSelectables || ignoreMin ? null : imageSets.get(imageSetName);

        if (imageSet == null)
        {

            // Dark files fill the normal slots and Light files the selected slots; a name without
            // dark/light variants gets empty suffixes.
            String darkSuffix = imageSetName.hasDarkLight() ? "Dark" : "";
            String lightSuffix = imageSetName.hasDarkLight() ? "Light" : "";
            String minSuffix = imageSetName.hasMin() ? "Min" : "";


            BufferedImage icon = loadImageResource(imageSetName.getName() + darkSuffix + ".png");
            // With ignoreSelectables the selected slot reuses the normal image, and no Light file
            // is read.
            BufferedImage selectedIcon = (ignoreSelectables) ? icon : loadImageResource(imageSetName.getName() + lightSuffix + ".png");
            BufferedImage minIcon = (ignoreMin) ? icon : loadImageResource(imageSetName.getName() + minSuffix + darkSuffix + ".png");

            // Picks the minimal selected image from the flags. Both set gives the normal image,
            // ignoreSelectables alone gives minIcon, ignoreMin alone gives selectedIcon, and
            // otherwise the MinLight file is read. For PLUS_BUTTON with only ignoreMin this yields
            // plusButtonDark, plusButtonLight, plusButtonDark, plusButtonLight.
            BufferedImage minSelectedIcon = (ignoreSelectables && ignoreMin) ? icon : ignoreSelectables ? minIcon : (ignoreMin) ? selectedIcon : loadImageResource(imageSetName.getName() + minSuffix + lightSuffix + ".png");

            // A missing file leaves its slot null; ImageSet.isComplete reports whether all four
            // loaded.
            imageSet = new ImageSet(icon, selectedIcon, minIcon, minSelectedIcon, imageSetName.getName());
            // Partial sets are rebuilt on each call and never cached, so they cannot replace the
            // full set stored under the same name.
            if (!ignoreSelectables && !ignoreMin) imageSets.put(imageSetName, imageSet);
        }
        return imageSet;
    }

    /**
     * Officiate access method for normal imageset
     */
    public static ImageSet getImageSet(PlatformImageSetName platformImageName)
    {
        // The overload is chosen by the argument's static type, so a LibPlatformImageName passed
        // as a plain ImageName goes to getImageSet(ImageName) instead.
        ImageSet imageSet = imageSets.get(platformImageName);

        if (imageSet == null)
        {
            BufferedImage icon = loadImageResource(platformImageName.getName() + ".png");
            BufferedImage minIcon = loadImageResource(platformImageName.getName() + "Min.png");
            // Platform images have no selected variant, so each image fills both its normal and
            // selected slot.
            imageSet = new ImageSet(icon, icon, minIcon, minIcon, platformImageName.getName());
            imageSets.put(platformImageName, imageSet);
        }
        return imageSet;
    }

    /**
     * Officiate access method for badges
     */
    public static ImageSet getImageSet(BadgeName badgeName)
    {
        // In applyBadges a null entry marks an empty corner; it gets the empty set without
        // touching the map.
        if (badgeName == null)
        {
            return EMPTY_IMAGE_SET;
        }

        ImageSet imageSet = imageSets.get(badgeName);

        if (imageSet == null)
        {
            BufferedImage icon = loadImageResource(badgeName.getName() + ".png");
            BufferedImage minIcon = loadImageResource(badgeName.getName() + "Min.png");
            // Badges have no selected variant, so the plain and Min images each fill two slots.
            imageSet = new ImageSet(icon, icon, minIcon, minIcon, badgeName.getName());
            imageSets.put(badgeName, imageSet);
        }
        return imageSet;
    }

    /**
     * Auto load any imageName ( will take regular name, or minable version)
     * @param imageName
     * @return the cached or newly created imageset
     */
    public static ImageSet getImageSet(ImageName imageName)
    {

        if (imageName == null)
        {
            return EMPTY_IMAGE_SET;
        }

        // This uses the same map and keys as the other overloads. A name first built here as a
        // single-image set is later returned as is by them, and the reverse also holds.
        ImageSet imageSet = imageSets.get(imageName);

        if (imageSet == null)
        {
            // Only a normal image is given, so the selected slot repeats it and both minimal slots
            // are null.
            imageSet = new ImageSet(getImage(imageName), imageName.getName());
            imageSets.put(imageName, imageSet);
        }

        return imageSet;
    }

    /**
     * Get (and load if needed) an already badged image set.
     * @param badgeInfo contains info about image name and badge names
     * @return get already loaded ImageSet, else loads it based on info in BadgedImageInfo
     */
    public static ImageSet getBadgedImageSet(BadgedImageInfo badgeInfo)
    {
        // The lookup is by identity, so only the same BadgedImageInfo instance finds its cached
        // set; an equal but separate instance builds and stores another.
        ImageSet imageSet = imageSets.get(badgeInfo);
        if (imageSet == null)
        {
            imageSet = getBadgedImageSet(getImageSet(badgeInfo.getImageName()), badgeInfo.getBadges());
            imageSets.put(badgeInfo, imageSet);
        }
        return imageSet;
    }

    /**
     * Apply the badges to copies of the images in the set
     * @param imageSet Image set to add badges to.
     * @param badges Badges being added, in order top-left, top-right, bottom-right, bottom-left
     * @return Returns the new image set with badges added
     */
    public static ImageSet getBadgedImageSet(ImageSet imageSet, BadgeName[] badges)
    {
        // Copies keep the painted badges out of the base images, which loadImage shares through
        // its URL cache. All four images must be non-null, because copyImage reads their size.
        BufferedImage image = copyImage(imageSet.getImage());
        BufferedImage imageSelected = copyImage(imageSet.getSelectedImage());
        BufferedImage minImage = copyImage(imageSet.getMinimalImage());
        BufferedImage minImageSelected = copyImage(imageSet.getMinimalSelectedImage());

        // lighted selects the badge's selected variant and minimal its minimal one, so each copy
        // gets the badge version that matches its own slot.
        applyBadges(image, badges, false, false);
        applyBadges(imageSelected, badges, true, false);
        applyBadges(minImage, badges, false, true);
        applyBadges(minImageSelected, badges, true, true);

        // The name is the base name, a colon, then the badges as Util.getComaSeparatedString
        // writes them.
        return new ImageSet(image, imageSelected, minImage, minImageSelected, imageSet.getName() + ":" + Util.getComaSeparatedString(badges));
    }

    private static BufferedImage copyImage(BufferedImage oldImage)
    {
        // The copy has the source's width, height and pixel type and is drawn at the origin, so it
        // starts identical.
        BufferedImage newImage = new BufferedImage(oldImage.getWidth(), oldImage.getHeight(), oldImage.getType());
        newImage.createGraphics().drawImage(oldImage, 0, 0, null);
        return newImage;
    }

    /**
     * Apply badges to this image, one per corner.
     */
    private static void applyBadges(BufferedImage image, BadgeName[] badges, boolean lighted, boolean minimal)
    {

        // badges needs at least four entries, indexes 0 to 3 for top-left, top-right, bottom-right
        // and bottom-left. A null entry yields the empty set and so a null image, which is skipped
        // below.
        BufferedImage topLeft = getImageSet(badges[0]).getSpecificImage(minimal, lighted);
        BufferedImage topRight = getImageSet(badges[1]).getSpecificImage(minimal, lighted);
        BufferedImage bottomRight = getImageSet(badges[2]).getSpecificImage(minimal, lighted);
        BufferedImage bottomLeft = getImageSet(badges[3]).getSpecificImage(minimal, lighted);
        Graphics g = image.getGraphics();

        if (topLeft != null)
        {
            g.drawImage(topLeft, 0, 0, null);
        }

        if (topRight != null)
        {
            // Right and bottom corners line the badge's far edge up with the image's. A 12x12
            // badge on a 32x32 image lands at x 20 here, and at (20, 20) for bottom-right.
            g.drawImage(topRight, image.getWidth() - topRight.getWidth(), 0, null);
        }

        if (bottomRight != null)
        {
            g.drawImage(bottomRight, image.getWidth() - bottomRight.getWidth(), image.getHeight() - bottomRight.getHeight(), null);
        }

        if (bottomLeft != null)
        {
            g.drawImage(bottomLeft, 0, image.getHeight() - bottomLeft.getHeight(), null);
        }
    }

    /**
     * Add a single badge in the bottom-right corner, very useful for quick badges
     * @param imageSet
     * @param badgeName - one of the enum badge names
     */
    public static ImageSet getBadgedImageSet(ImageSet imageSet, BadgeName badgeName)
    {

        // Index 2 is the bottom-right slot in applyBadges.
        return getBadgedImageSet(imageSet, new BadgeName[]{null, null, badgeName, null});
    }

    public static BufferedImage getBufferedImage(Image image)
    {
        if (image == null)
        {
            throw new IllegalArgumentException("Cannot convert null to BufferedImage");
        }
        // Size is read with a null observer, so the image's size must already be known. Drawing
        // onto a translucent screen-compatible image keeps its alpha.
        BufferedImage bufferedImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.TRANSLUCENT);
        bufferedImage.getGraphics().drawImage(image, 0, 0, null);
        return bufferedImage;

    }

    public static BufferedImage fadeImage(BufferedImage bufferedImage, float alpha)
    {
        BufferedImage bufferedImageOriginal = bufferedImage;
        // Draws into a fresh ARGB image and leaves the input untouched.
        bufferedImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();
        // SRC_OVER with an extra alpha scales each pixel's alpha by the given value, which must
        // lie between 0 and 1. At 0.5 an opaque pixel ends at about half opacity.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2d.drawImage(bufferedImageOriginal, 0, 0, null);
        return bufferedImage;
    }


    /**
     * Checks that every selectable-minable set has its Dark, Light, MinDark and MinLight files,
     * printing one line for each one missing.
     */
    public static void main(String[] args)
    {
        // Test code
        for (LibSelectableMinableImageSetName entry : LibSelectableMinableImageSetName.values())
        {
            
            String imageName = entry.getName();
            
            checkForFile(imageName, "Dark.png");
            checkForFile(imageName, "Light.png");
            checkForFile(imageName, "MinDark.png");
            checkForFile(imageName, "MinLight.png");

        }
    }
    
    private static void checkForFile(String imageName, String suffix)
    {
        try 
        {
            // loadImageResource signals a missing file by returning null, not by throwing. The
            // null is turned into an exception so it reaches the single message below; any other
            // error while loading lands there too.
            if (loadImageResource(imageName + suffix) == null) throw new FileNotFoundException(imageName + suffix);
        }
        catch (Exception ex)
        {
            System.err.println(String.format("Could not find '%s' image for '%s'", imageName, suffix));
        }
    }
}
