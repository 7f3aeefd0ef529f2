/*
 * Reads and writes whole text files and checks email addresses. read and write only forward to
 * readFile and writeFile. Each call builds its File from the directory and name it is given, and
 * no state is kept between calls.
 */
package com.dradavik.gamesdk.tools;

import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Plain UTF-8 text files: fileName inside dir. Reading a missing or unreadable file gives "";
 * writing creates missing directories and replaces the file.
 */
public class FileStorage {

    public static String read(String dir, String fileName) {
        return readFile(dir, fileName);
    }

    public static void write(String dir, String fileName, String content) {
        writeFile(dir, fileName, content);
    }

    public static String readFile(String dir, String fileName) {
        File file = new File(dir, fileName);
        // A directory or a missing path is not a regular file, so either one gives "" without
        // opening a stream.
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at end of file; n can be smaller
            // than the buffer, so only the first n bytes of each chunk are kept.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes only after all bytes are collected, so a multi-byte UTF-8 character split
            // across two chunks is still decoded whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SdkLogger.error("read " + file + " failed: " + e);
            return "";
        }
    }

    public static void writeFile(String dir, String fileName, String content) {
        File file = new File(dir, fileName);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the directory still does not exist, opening the
        // stream below throws, and that error is only logged.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SdkLogger.error("write " + file + " failed: " + e);
        }
    }

    public static boolean isValidEmail(String email) {
        // Null is rejected before matching because Pattern.matcher throws on null; the whole
        // string must match the platform email pattern, not just part of it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
