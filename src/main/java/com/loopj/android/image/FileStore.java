/*
 * The app's keyed text store (not part of the loopj library): one file per key in the folder
 * "store" of the app's files dir. write also records when the text was written, which isFresh
 * checks; save stores a small value without a time. read gives "" for a key with no file.
 */
package com.loopj.android.image;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

public class FileStore {
    private final File dir;

    public FileStore(Context context) {
        dir = new File(context.getFilesDir(), "store");
    }

    /** The stored text of key, or "" when there is none. */
    public String read(String key) {
        File file = bodyFile(key);
        return file.exists() ? readText(file) : "";
    }

    /** Stores body under key together with the time it was written. */
    public void write(String key, String body) {
        writeText(bodyFile(key), body);
        writeText(timeFile(key), String.valueOf(System.currentTimeMillis()));
    }

    /** Stores a small value under key, with no write time. */
    public void save(String key, String value) {
        writeText(bodyFile(key), value);
    }

    /**
     * True when key holds text longer than minLength that write stored less than minutes ago;
     * false when it is older, shorter, or was never written.
     */
    public boolean isFresh(String key, int minutes, int minLength) {
        if (read(key).length() <= minLength) return false;
        File time = timeFile(key);
        if (!time.exists()) return false;
        long written = Long.parseLong(readText(time));
        return System.currentTimeMillis() - written < minutes * 60000L;
    }

    public void delete(String key) {
        bodyFile(key).delete();
        timeFile(key).delete();
    }

    /** Removes every stored key. */
    public void clear() {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) file.delete();
    }

    /** Keeps the thread count that the splash screen works out from the Wi-Fi link speed. */
    public void setThreadCount(int count) {
        save("thread-count", String.valueOf(count));
    }

    private File bodyFile(String key) {
        return new File(dir, fileName(key) + ".txt");
    }

    private File timeFile(String key) {
        return new File(dir, fileName(key) + ".time");
    }

    // Keys may be URLs or paths, so they are encoded into plain file names.
    private static String fileName(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String readText(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    private void writeText(File file, String text) {
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
