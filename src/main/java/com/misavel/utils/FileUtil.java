/*
 * Small file-system helpers that share no state. Copying passes its I/O errors on to the caller,
 * while deletion and image saving swallow their failures, so their callers learn nothing of them.
 */
package com.misavel.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public class FileUtil {

    public static boolean isFileExits(File file) {
        return file != null && file.exists();
    }

    public static void copyFileUsingStream(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            // dest is created or overwritten; if it cannot be opened, the finally block still
            // closes the input stream.
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /** Deletes every file under dir, sub-directories' files included, but keeps the directories. */
    public static void deleteFilesWithoutDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Directories are descended into but never deleted themselves, so the directory tree
            // stays in place.
            if (child.isDirectory()) {
                deleteFilesWithoutDir(child);
            } else {
                // A failed delete is ignored.
                child.delete();
            }
        }
    }

    /** Writes the bitmap as JPEG to path, creating its directory; a failure is only logged. */
    public static void saveImage(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        // mkdirs creates every missing parent directory. Its result is not checked, so a failure
        // shows up as the FileOutputStream below throwing.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; the boolean result of compress is not
            // checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Timber.e("saveImage failed " + path);
        } finally {
            // Closing is attempted even after a failed write, and an error while closing is
            // dropped.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
