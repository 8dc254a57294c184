package net.zenromex.lib;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class Util {

    public static OS CURRENT_OS;
    public static OSVersion CURRENT_OS_VERSION;

    /**
     * The constant LINE_SEP, contains the system dependent line separator
     * (CRLF for windows and LF for macs and linux).
     */
    public static final String LINE_SEP;

    /**
     * The number of bytes in a kilobyte.
     */
    public static final int KILOBYTE = 1024;
    /**
     * The number of bytes in a megabyte.
     */
    public static final long MEGABYTE = KILOBYTE * KILOBYTE;
    /**
     * Tenth of a second in milliseconds. One hundred.
     */
    public static final long TENTH_OF_A_SECOND = 100;
    /**
     * Half of a second in milliseconds 500.
     */
    public static final int HALF_A_SECOND = 500;
    /**
     * A self explanatory constant to represent one second in milliseconds. one
     * thousand.
     */
    public static final int ONE_SECOND = 1000;
    /**
     * Ten thousand milliseconds.
     */
    public static final int TEN_SECONDS = 10 * ONE_SECOND;

    /**
     * The number of milliseconds in a minute. Sixty thousand.
     */
    public static final int ONE_MINUTE = 60 * ONE_SECOND;
    public static final int TWO_MINUTES = 2 * ONE_MINUTE;

    /**
     * The Constant ONE_HUNDRED. Just a hundred as a readable constant. One
     * hundred.
     */
    public static final float ONE_HUNDRED = 100f;

    static {

        // Gets the current operating system.
        String osName = System.getProperty("os.name").toLowerCase();
        // os.name was lowercased above, so these tests ignore case.
        if (osName.startsWith("mac os x")) {
            CURRENT_OS = OS.MAC;
            CURRENT_OS_VERSION = OSVersion.X;
        } else if (osName.startsWith("win")) {
            CURRENT_OS = OS.WIN;
            if (osName.equals("windows xp"))
                CURRENT_OS_VERSION = OSVersion.WIN_XP;
            else if (osName.equals("windows vista"))
                CURRENT_OS_VERSION = OSVersion.WIN_VISTA;
            else if (osName.equals("windows 7") || osName.matches("windows (8|8\\.1|10|11)")) // the later ones keep 7's folders
                CURRENT_OS_VERSION = OSVersion.WIN_7;
            else
                CURRENT_OS_VERSION = OSVersion.WIN_2K;
        } else {
            // Any other system is treated as a Mac
            CURRENT_OS = OS.MAC;
            CURRENT_OS_VERSION = OSVersion.X;
        }

        LINE_SEP = System.getProperty("line.separator");
    }

    public static byte[] truncateArray(byte[] array, int len){
        if(array.length==len){
            // The same array is returned, not a copy, when len already matches. A len above
            // array.length makes arraycopy throw, and a negative len fails the allocation.
            return array;
        }else{
            byte[] newArray = new byte[len];
            System.arraycopy(array, 0, newArray, 0, len);
            return newArray;
        }
    }
    
    private final static byte[] ZERO_LENGTH_BYTE_ARRAY = new byte[0];
    /**
     * This opporates just like the one-param version
     * 
     * @param objs
     *            the array of objects to serialize, must all be
     *            serilizable, even inner objects.
     * @return the resulting serialized byte array.
     */
    public static byte[] serialize(Serializable[] objs) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            for (Serializable obj : objs) {
                oos.writeObject(obj);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On failure every serialize overload returns this one shared empty array, so callers
        // should test for length 0 and must not write into it.
        return ZERO_LENGTH_BYTE_ARRAY;
    }

    public static byte[] serialize(Serializable obj1, Serializable obj2) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj1);
            oos.writeObject(obj2);
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ZERO_LENGTH_BYTE_ARRAY;
    }

    /**
     * Serialize.
     * 
     * @param obj
     *            the obj
     * @return the resulting serialized byte array.
     */
    public static byte[] serialize(Serializable obj) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ZERO_LENGTH_BYTE_ARRAY;
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerialize(byte[] buffer) throws IOException,
            ClassNotFoundException {
        // Only the first object in the buffer is returned. To read every object written by a
        // multi-object serialize, keep reading from one ObjectInputStream in write order.
        return deSerialize(buffer, buffer.length);
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerialize(byte[] buffer, int length)
            throws IOException, ClassNotFoundException {
        // Only the first length bytes, counted from index 0, are read.
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer, 0, length);
        ObjectInputStream ois = new ObjectInputStream(bais);
        return (T) ois.readObject();
    }

    /**
     * Save to file.
     * 
     * @param bytes
     *            the bytes
     * @param file
     *            the file
     * @return true, if successful
     */
    public static boolean saveToFile(byte[] bytes, File file) {
        // Any existing content is replaced. Failure returns false rather than throwing.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This function returns the largest substring that can fit with in a certain width.
     * @param string
     * @param widthInPixels
     * @param g
     * @param startAtLen The desired length of the string (the return value might be smaller if a string of that size is too wide
     * @return the string, or a shortened version of it ending in an ellipsis, that fits the width
     */
    public static String getSquishedString(String string, int widthInPixels,
                                           Graphics2D g, int startAtLen) {
        String tempString;
        boolean movingDown = false;
        Rectangle2D bounds;
        final String elipsesString = "\u2026";
        double elipsesWidth = g.getFontMetrics().getStringBounds(elipsesString, g).getWidth();
        if (elipsesWidth > widthInPixels) { // No text should be put in if even the smallest and undivisible elipsesString won't fit!
            return "";
        }
        bounds = g.getFontMetrics().getStringBounds(string, g);
        // startAtLen must lie between 0 and string.length(), or substring throws. The first width
        // check measures the whole string, not this prefix.
        tempString = string.substring(0, startAtLen);
        // When the whole string fits, the loop climbs one character at a time up to
        // string.length() and returns it unchanged. Otherwise it steps down, measuring each prefix
        // with the ellipsis appended, and returns the first one that fits. For example, if "Hello"
        // plus the ellipsis is the longest prefix that fits, that is the result.
        for (;;) {
            if (bounds.getWidth() > widthInPixels) {
                if (tempString.equals("")) {
                    return elipsesString;
                }
                movingDown = true;
                startAtLen--;
            } else if (startAtLen == string.length()) {
                return string;
            }else if(movingDown){
                return tempString;
            }else{
                startAtLen++;
            }
            tempString = string.substring(0, startAtLen)
                    + (movingDown ? elipsesString : "");
            bounds = g.getFontMetrics().getStringBounds(tempString, g);
        }
    }

    public static <T> Collection<T> getElementsOfType(Object[] elements,
                                                      Class type) {
        Collection<T> list = new ArrayList<T>(elements.length);
        for (Object obj : elements) {
            // Only the exact runtime class matches, so subclass instances are left out. A null
            // element throws.
            if (obj.getClass().equals(type)) {
                list.add((T) obj);
            }
        }
        return list;
    }

    /**
     * This function compares to lists, each belonging to A and B. A and B are entity groups which are in sync after this operation
     * @param listA
     * @param listB
     * @param belongsToA
     * @return if there has been any movement of items between A and B
     */
    public static <T> boolean haveListsChangedAfterSynch(List<T> listA,
            List<T> listB, Predicate<T> belongsToA) {
         boolean result = false;
         int bSize = listB.size();
         // x only advances when the item stays, because a removal shifts the next item into index
         // x. Items appended to A by the second loop are not rechecked.
         for(int x=0;x<listA.size();){
             final T item = listA.get(x);
             if(!belongsToA.belongs(item)){
                 listA.remove(item);
                 listB.add(item);
                 result = true;
             }else{
                 x++;
             }
         }
         // bSize is taken before the first loop, so items just moved from A into B are not checked
         // again. It drops on each removal because the tail of B shifts down one place.
         for(int x=0;x<bSize;){
             final T item = listB.get(x);
             if(belongsToA.belongs(item)){
                 listB.remove(item);
                 listA.add(item);
                 bSize--;
                 result = true;
             }else{
                 x++;
             }
         }
         return result;
    }
    
    public static <T> ArrayList<T> searchIterable(Iterable<T> collectionToSearch,Predicate<T> match){
        final ArrayList<T> result = new ArrayList<T>();
        for(T t:collectionToSearch){
            if(match.belongs(t)){
                result.add(t);
            }
        }
        return result;
    }
    
    /**
     * Builds a predicate matching objects that compare equal to equalsThis.
     */
    public static <T> Predicate<T> getPredicateFromComparitor(final Comparator<T> comparator,final T equalsThis){
        return new Predicate<T>() {
            @Override
            public boolean belongs(T obj) {
                // Matches whenever the comparator returns 0, even where equals would disagree.
                return comparator.compare(obj, equalsThis)==0;
            }
        };
    }

    public static void openURL(URI url) {
    }

    public static boolean isPrivateInetAddress(InetAddress inetAddress) {

        byte[] addressBytes = inetAddress.getAddress();
        boolean isClassA = addressBytes[0] == 10;
        // Java bytes are signed, so 172, 192 and 169 need the cast to match. The second-octet
        // range 16..31 is positive and compares directly. The 169.254 block is counted as private
        // here too.
        boolean isClassB = addressBytes[0] == (byte) 172
                && addressBytes[1] >= 16 && addressBytes[1] <= 31;
        boolean isClassC = (addressBytes[0] == (byte) 192 && addressBytes[1] == (byte) 168)
                || (addressBytes[0] == (byte) 169 && addressBytes[1] == (byte) 254);

        return isClassA || isClassB || isClassC;
    }

    /**
     * Returns a string that has an appropriate unit suffix and keeps one
     * decimal place once the size has been reduced to a larger unit.
     * 
     * @param bytes
     *            the size in bytes
     * @param includeAbsolute
     *            when true, a rounded size is followed by the exact byte count
     * @return the size as a readable string
     */
    public static String getSmartSize(long bytes, boolean includeAbsolute) {
        return getSmartSize(bytes, Integer.MAX_VALUE, includeAbsolute);
    }
    public static String getSmartSize(long bytes, int maxMagnitude, boolean includeAbsolute) {
        float reducedBytes = bytes;
        final String[] units = {"","Ki","Mi","Gi","Ti","Pi","Ei","Zi","Yi"};
        int mag;
        // Division stops once the value is 1024 or less, or at maxMagnitude. For example, 1536
        // gives 1.5 with mag 1, shown as "1.5 KiB (1536 bytes)", while exactly 1024 stays "1024
        // B". Negative sizes never divide and print as plain bytes.
        for(mag = 0;mag<maxMagnitude && reducedBytes>KILOBYTE;reducedBytes/=KILOBYTE,mag++);
        // For mag above 0 the float text always contains a dot, so includeAbsolute always appends
        // the byte count there. At mag 0 the exact count is already shown and is not repeated.
        final String roundedReducedBytes = mag==0?Long.toString(bytes):Float.toString(Math.round(reducedBytes*10f)/10f);
        return roundedReducedBytes+" "+units[mag]+"B"+((includeAbsolute&&roundedReducedBytes.contains("."))?" ("+bytes+" bytes)":"");
    }
    
    public static String getLocalHostName(){
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Returns "" when the local host name cannot be resolved.
        return "";
    }

    public static boolean areCollectionsSame(Collection collectionA,
            Collection collectionB) {
        // Only membership is checked, not counts, so [a, a, b] and [a, b] compare as the same.
        for (Object o : collectionA) {
            if (!collectionB.contains(o)) {
                return false;
            }
        }
        for (Object o : collectionB) {
            if (!collectionA.contains(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recursivly adds all files to a list passed in.
     * @param file 
     * @param listOfFilesToAddTo Files are added to this list
     * @param ignoreAccessDenied When true files that have access denied are ignored
     * @return The list of all files
     * @throws IOException
     */
    private static Collection<File> addAllFiles(File file, Collection<File> listOfFilesToAddTo, boolean ignoreAccessDenied) throws IOException {
        // Anything that fails this check, such as a symbolic link, is left out without error.
        // Paths that do not exist are left out the same way, and directories themselves are never
        // added.
        if(file.getCanonicalPath().equals(file.getAbsolutePath())){//no links.. no infinite loops :-)
            if(file.exists()){
                if (file.isDirectory()) {
                    // With ignoreAccessDenied true the canRead test is bypassed, and an unreadable
                    // directory may list as null, which is skipped below. With it false, the first
                    // unreadable directory aborts the whole walk.
                    if (ignoreAccessDenied||(file.canRead())) {
                        File[] items = file.listFiles();
                        if (items != null) {
                            for (File item : items) {
                                addAllFiles(item, listOfFilesToAddTo, ignoreAccessDenied);
                            }
                        }
                    } else {
                        // Access Denied to Directory
                        throw new IOException("Access denied to "+file.toString());
                    }
                } else {
                    listOfFilesToAddTo.add(file);
                }
            }
        }
        return listOfFilesToAddTo;
    }
    
    public static Collection<File> getAllFilesIgnoringAccessDenied(File file){
        Collection<File> files = new ArrayList<File>();
        try {
            // getCanonicalPath can still throw here. The files collected before that point are
            // still returned.
            addAllFiles(file, files, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    public static Collection<File> getAllFiles(File file) throws IOException {
        // Throws on the first unreadable directory, and the files gathered before it are
        // discarded.
        return addAllFiles(file, new ArrayList<File>(), false);
    }

    public static String getConcatenation(Iterable iterable) {
        StringBuilder builder = new StringBuilder();
        for (Object o : iterable) {
            // Elements are joined with no separator, and a null element throws
            // NullPointerException.
            builder.append(o.toString());
        }
        return builder.toString();
    }

    public static long getTotalSize(Iterable<File> files) {
        long sum = 0;
        for (File file : files) {
            // Missing files and directories add nothing, and directory contents are not summed.
            if (file.exists() && !file.isDirectory()) {
                sum += file.length();
            }
        }
        return sum;
    }

    public static Object getSystemInterpolationRenderingHint() {
        return (CURRENT_OS == OS.MAC) ? RenderingHints.VALUE_INTERPOLATION_BICUBIC
                : RenderingHints.VALUE_INTERPOLATION_BILINEAR;
    }

    public static String getComaSeparatedString(Iterable iterable) {
        StringBuilder builder = new StringBuilder();
        for (Object o : iterable) {
            // Null elements are skipped and add no separator.
            if (o != null) {
                builder.append(o.toString() + ", ");
            }
        }
        return builder.toString().trim();
    }

    public static String getComaSeparatedString(Object[] array) {
        StringBuilder builder = new StringBuilder();
        for (Object o : array) {
            if (o != null) {
                builder.append(o.toString() + ", ");
            }
        }
        return builder.toString().trim();
    }

    /**
     * contains uses equals, while the loop drops only the identical instance. An equal but
     * distinct first therefore appears twice in the result. An absent first throws.
     */
    public static <T> List<T> getListWithFirst(Collection<T> collection, T first) {
        if (!collection.contains(first)) {
            throw new RuntimeException("first is not collection");
        }
        List<T> newCollection = new ArrayList<T>(collection.size());
        newCollection.add(first);
        for (T t : collection) {
            if (t != first) {
                newCollection.add(t);
            }
        }
        return newCollection;
    }

    public static int compareByteArray(byte[] b1, byte[] b2) {
        // Length decides first: a shorter array sorts before a longer one whatever its contents.
        if (b1.length < b2.length) {
            return -1;
        } else if (b1.length > b2.length) {
            return 1;
        }
        // Bytes are compared as signed values
        for (int i = 0; i < b1.length; i++) {
            // A byte of 0x80 counts as -128 here, so it sorts before 0x01.
            int diff = b1[i] - b2[i];
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            }
        }
        return 0;
    }

    public static boolean isEmptyOrNull(String string) {
        return string == null || string.equals("");
    }

    public static String convertStreamToString(InputStream is) {
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty stream throws, which yields "".
            return new Scanner(is).useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    private static final String REGQUERY_UTIL = "reg query ";
    private static final String REGSTR_TOKEN = "REG_SZ";

    private static final String DESKTOP_FOLDER_CMD = REGQUERY_UTIL
            + "\"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v ";
    private static final String WINDOWS_DESKTOP_FOLDER = "Desktop";

    public static String getDesktopPath() {
        String desktopPath;

        // Any OS other than WIN, including systems mapped to MAC at startup, uses a folder under
        // user.home.
        switch (CURRENT_OS) {
            case MAC:
            default:
                desktopPath = System.getProperty("user.home") + "/Desktop";
                break;
            case WIN:
                desktopPath = getWindowsPath(WINDOWS_DESKTOP_FOLDER);
                break;
        }

        return desktopPath;
    }

    private static final String WINDOWS_DOWNLOADS_GUID = "{374DE290-123F-4565-9164-39C4925E467B}";

    public static String getDownlaodsPath() {
        String downloadsPath;

        switch (CURRENT_OS) {
            case MAC:
            default:
                downloadsPath = System.getProperty("user.home") + "/Downloads";
                break;
            case WIN:
                // This relies on OSVersion numbers rising with each release. Callers must handle
                // null here for Windows before Vista, and whenever the registry lookup fails.
                if (CURRENT_OS_VERSION.getNumber() < OSVersion.WIN_VISTA.getNumber()) {
                    downloadsPath = null; // TODO : implement XP file finder
                } else {
                    // The downloads folder is looked up by this GUID as a value name, under the
                    // same Shell Folders key that is used for the desktop.
                    downloadsPath = getWindowsPath(WINDOWS_DOWNLOADS_GUID);
                }
                break;
        }

        return downloadsPath;
    }

    private static String getWindowsPath(String GUID) {
        String path;
        try {
            Process process = Runtime.getRuntime().exec(
                    DESKTOP_FOLDER_CMD + GUID);
            String result = convertStreamToString(process.getInputStream());
            // The path follows the REG_SZ type token in the query output. No token, or any
            // exception, gives null.
            int p = result.indexOf(REGSTR_TOKEN);

            if (p == -1) {
                path = null;
            } else {

                path = result.substring(p + REGSTR_TOKEN.length()).trim();
            }

        } catch (Exception e) {
            path = null;
        }

        return path;
    }

    public static byte[] readFile(File file) throws IOException {
        if (file.length() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    "File is larger than 2147483647 bytes.");
        }
        final FileChannel channel = new FileInputStream(file).getChannel();
        // The buffer is sized from the length at this moment. If the file shrinks, the tail of the
        // returned array stays zero, and bytes added later are not read.
        final ByteBuffer buffer = ByteBuffer.allocate((int) file.length());
        int bytesRead = 0;
        int read;
        try {
            do {
                read = channel.read(buffer);
                bytesRead += read;
            } while (read >= 0 && bytesRead < file.length()); // a file that shrank ends early
        } finally {
            channel.close();
        }
        return buffer.array();
    }

    public static void writeFile(File file, byte[] fileContents)
            throws IOException {
        // An existing file is truncated before writing.
        FileChannel channel = new FileOutputStream(file).getChannel();
        ByteBuffer buffer = ByteBuffer.wrap(fileContents);
        channel.write(buffer);
        channel.close();
    }

    public static <T> T getFirstOrNull(List<T> list) {
        // null is returned both for an empty list and for a list whose first element is null.
        if (list.size() >= 1) {
            return list.get(0);
        } else {
            return null;
        }
    }

}
