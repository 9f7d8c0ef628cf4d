// Stands in for the libp7zip native library: runs Debian's 7z (p7zip-full) with the command line.
package com.hzy.libp7zip;

import java.util.ArrayList;
import java.util.List;

public class P7ZipApi {

    // Runs e.g. "7z a -tzip 'out.zip' '/a' '/b'" and returns 7z's exit code (0 = success).
    public static int executeCommand(String command) {
        try {
            Process p = new ProcessBuilder(split(command)).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectInput(new java.io.File("/dev/null")).start();
            return p.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }

    // Splits at whitespace outside quotes; single or double quotes group and are dropped.
    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        boolean inToken = false;
        for (char c : s.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0;
                else cur.append(c);
            } else if (c == '\'' || c == '"') {
                quote = c;
                inToken = true;
            } else if (Character.isWhitespace(c)) {
                if (inToken) out.add(cur.toString());
                cur.setLength(0);
                inToken = false;
            } else {
                cur.append(c);
                inToken = true;
            }
        }
        if (inToken) out.add(cur.toString());
        return out;
    }
}
