/*
 * Assembles 7z command strings with single-quoted paths; the password variant appends a quoted -p
 * switch.
 */
package com.veldenix.mxrbapw.com.util;

import java.util.Locale;

/**
 * 7z command lines for P7ZipApi.executeCommand. Paths are single-quoted; the input may already
 * hold several paths joined with "' '" (AllFolderActivity), which the outer quotes complete.
 */
public class CommandBuilder {

    // type is the format label, e.g. "ZIP", "7Z", "TAR", "XZ", "BZIP2", "GZIP"
    public static String compressCommand(String input, String output, String type) {
        // Example: input "/x/f", output "/x/f.zip" and type "ZIP" give 7z a -tzip '/x/f.zip'
        // '/x/f'.
        return "7z a -t" + type.toLowerCase(Locale.ROOT) + " '" + output + "' '" + input + "'";
    }

    public static String compressCommandWithPassword(String input, String output, String type, String password) {
        return compressCommand(input, output, type) + " '-p" + password + "'";
    }

    public static String extractCommand(String archive, String outDir) {
        return "7z x '" + archive + "' '-o" + outDir + "' -y";
    }
}
