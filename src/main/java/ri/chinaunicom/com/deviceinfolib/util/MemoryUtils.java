/*
 * Reports total RAM from /proc/meminfo and total data-partition storage from StatFs, each as a
 * whole number followed by G.
 */
package ri.chinaunicom.com.deviceinfolib.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtils {
    public static String getTotalMemory() {
        // Stays -1 if the file cannot be opened or read, so the result is then -1G.
        int memInt = -1;
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
            // Only the first line is read; it is expected to be the MemTotal line, with its size
            // in kB.
            String memStr = br.readLine();
            int beginIndex = memStr.indexOf("MemTotal:") + "MemTotal:".length();
            // The kB figure is divided by 1024*1024 and rounded up, so 3858000 kB gives about 3.68
            // and returns 4G.
            memInt = (int) Math.ceil(((double) Integer.parseInt(memStr.substring(beginIndex, memStr.indexOf("kB")).trim())) / (1024.0d * 1024.0d));
            br.close();
        } catch (FileNotFoundException e) {
            Logger2.logError("MemoryUtils", e.getMessage());
        } catch (IOException e2) {
            Logger2.logError("MemoryUtils", e2.getMessage());
        }
        return memInt + "G";
    }

    public static String getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        Double totalStorageGb = stat.getBlockCount() * blockSize / Math.pow(1024.0d, 3.0d);
        int i = 0;
        // Finds i with 2^i <= total < 2^(i+1) and reports 2^(i+1). For 52.3 GB the loop stops at
        // i=5 (32 to 64) and returns 64G, while exactly 64.0 GB stops at i=6 and gives 128G.
        while (totalStorageGb > 0.0d && (totalStorageGb >= Math.pow(2.0d, (double) (i + 1)) || totalStorageGb < Math.pow(2.0d, (double) i))) {
            i++;
        }
        return ((int) Math.pow(2.0d, (double) (i + 1))) + "G";
    }
}
