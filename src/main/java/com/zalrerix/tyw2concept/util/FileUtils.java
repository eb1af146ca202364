/*
 * Reads a whole raw resource into memory as UTF-8 text, copying through an 8 KiB buffer until
 * read() returns -1 at the end of the stream; try-with-resources closes the stream on both paths.
 */
package com.zalrerix.tyw2concept.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /** The whole raw resource as UTF-8 text. */
    public static String readRawText(Context context, int rawRes) {
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure prints the error and returns empty text, the same result as an empty
            // resource.
            return "";
        }
    }
}
