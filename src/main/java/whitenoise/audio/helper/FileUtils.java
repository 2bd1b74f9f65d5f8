/*
 * Static helpers for recursive file deletion and two-digit padding.
 */
package whitenoise.audio.helper;

import java.io.File;

public class FileUtils {

    /**
     * Deletes children depth-first because File.delete removes only empty directories; the first
     * failure returns false and leaves the rest in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;

        return fileOrDirectory.delete();
    }

    public static String padTwoDigits(int num) {
        // 7 gives "07", 12 stays "12", and -3 stays "-3".
        return (num >= 0 && num < 10) ? "0" + Integer.toString(num) : "" + num;
    }

}
