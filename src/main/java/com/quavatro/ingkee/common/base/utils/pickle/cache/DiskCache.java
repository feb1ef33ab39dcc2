/*
 * Keeps string values on disk in one folder: put writes a key's value to the file that fileOf maps
 * the key to, get reads it back as UTF-8, and destroy deletes the folder. All three are
 * synchronized on the instance, so reads and writes through one DiskCache do not interleave.
 */
package com.quavatro.ingkee.common.base.utils.pickle.cache;

import com.quavatro.ingkee.common.base.utils.file.FileUtils;
import com.quavatro.ingkee.common.base.utils.hash.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Strings kept as files in one folder, one file per key (named by the key's hash).
 */
public class DiskCache {

    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    public synchronized void put(String key, String value) {
        // The folder is made on the first put, and again after destroy; if it cannot be made, the
        // value is dropped without notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Opening the stream replaces any earlier value stored for the same key.
            out = new FileOutputStream(fileOf(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            // Write errors are only printed; the caller gets no sign that the value was not kept.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The value kept for key, or null when there is none.
     */
    public synchronized String get(String key) {
        File file = fileOf(key);
        // A missing key, or a name that is a folder, gives null without reading anything.
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = FileUtils.readFileBytes(file);
        return bytes == null ? null : new String(bytes, java.nio.charset.Charset.forName("UTF-8"));
    }

    /**
     * Removes every kept value.
     */
    public synchronized void destroy() {
        FileUtils.deleteDirectory(dir);
    }

    private File fileOf(String key) {
        return new File(dir, HashUtils.hash(key));
    }
}
