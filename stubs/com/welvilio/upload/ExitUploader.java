/* Stands in for the missing application-monitoring agent (Welvilio): its uploader. The collector is not rebuilt and
   nothing is sent: each upload is appended as one line to welvilio-upload.txt in the app's files. */
package com.welvilio.upload;

import android.content.Context;

import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.log.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public final class ExitUploader {
    /** True when the data is kept; nothing to keep (null) gives false. */
    public static synchronized boolean upload(String data) {
        Context context = ContextHolder.getContext();
        if (data == null || context == null) {
            return false;
        }
        File file = new File(context.getFilesDir(), "welvilio-upload.txt");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(data);
            out.write('\n');
            return true;
        } catch (IOException e) {
            LogFactory.getLogger().error("upload", e);
            return false;
        }
    }
}
