/*
 * Checks a file against an expected MD5 by streaming it through MessageDigest in 8 KB chunks and
 * comparing the lowercase hex result.
 */
package com.base.upgrade;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util
{
    /**
     * True when the MD5 of the file, in hex, equals md5 (case ignored). A missing file or md5
     * gives false.
     */
    public static boolean validateMD5(String filePath, String md5)
    {
        if (filePath == null || md5 == null)
        {
            return false;
        }
        try (InputStream in = new FileInputStream(filePath))
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest())
            {
                // Masking makes the byte unsigned, so -1 becomes "ff" and every byte gives exactly
                // two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            // Trimming lets an expected value with surrounding whitespace still match.
            return hex.toString().equalsIgnoreCase(md5.trim());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Unreadable files and read errors also count as a mismatch.
            return false;
        }
    }
}
