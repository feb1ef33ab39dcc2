/*
 * File helpers for the SDK's downloads: unpacking zips, deleting recursively, reading whole files,
 * hashing, and finding folders under the app's files directory. getRootPath needs AppContext to be
 * set. The methods work on plain paths and do not share any state.
 */
package com.quavatro.ingkee.common.base.utils.file;

import com.quavatro.ingkee.common.base.utils.AppContext;
import com.quavatro.ingkee.common.base.utils.io.CloseUtils;
import com.quavatro.ingkee.common.base.utils.text.StringUtils;
import com.quavatro.ingkee.sdkplugin.callback.DownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Unpacks every entry of the zip into dir, keeping the folders inside the zip. False when the
     * zip is missing; an entry that would land outside dir throws.
     */
    public static boolean unzip(String zip, String dir) throws IOException {
        File zipFile = new File(zip);
        // A missing path or a folder path returns false before anything is opened.
        if (!zipFile.isFile()) {
            return false;
        }
        File destDir = new File(dir);
        // Opened before the try, so if opening fails the exception goes straight to the caller
        // with nothing to close.
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Each entry name is resolved under destDir as it is written in the zip.
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made for every file, because a zip need not contain entries for its
                // folders; mkdirs results are not checked, so a failure shows up as the
                // FileOutputStream exception.
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int len;
                    // ZipInputStream returns -1 at the end of the current entry, not the end of
                    // the zip, so this loop copies exactly one entry.
                    while ((len = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    // Each output file is closed before the next entry, even when the copy throws.
                    fos.close();
                }
            }
        } finally {
            CloseUtils.close(in);
        }
        return true;
    }

    /**
     * Deletes dir with everything in it (or a plain file).
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so a file is deleted directly.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder can only be deleted when it is empty; a child
                // that fails stays and makes the final delete fail.
                deleteDirectory(child);
            }
        }
        // The result is only whether dir itself was removed.
        return dir.delete();
    }

    /**
     * Deletes the file or folder at path.
     */
    public static boolean delete(String path) {
        // A null or empty path returns false without touching the disk.
        return !StringUtils.isEmpty(path) && deleteDirectory(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Not recursive: a folder that still has content is not removed and false is returned.
        return file != null && file.delete();
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readFileBytes(File file) {
        // The whole file is held in memory, so the result is as large as the file.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.close(in);
        }
    }

    /**
     * The MD5 of the file's content as 32 lower-case hex characters, or "" when it cannot be read.
     */
    public static String getFileMd5(File file) {
        return DownloadManager.md5Of(file);
    }

    /**
     * The app's own files folder, where the SDK keeps its downloads.
     */
    public static String getRootPath() {
        // Throws if AppContext has not been set yet.
        return AppContext.getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * The file name in folder dir, making the folder when missing; null when it cannot be made.
     */
    public static File getFile(String dir, String name) {
        File folder = new File(dir);
        // A plain file already at dir makes mkdirs fail, so null is returned.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        // Only the path is built; the file itself is not created.
        return new File(folder, name);
    }
}
