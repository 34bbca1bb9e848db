/*
 * Returns the current process name and caches it in a static field after the first successful
 * lookup. API 28 and later ask Application.getProcessName. Older versions read the first line of
 * the process's cmdline file and trim it.
 */
package app.process;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import util.Preconditions;

public class ProcessName {
    private static String processName = null;
    /**
     * Zero means not yet looked up. Once found, the pid is cached for later calls.
     */
    private static int pid = 0;

    public static String getProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                // Older versions: read the name from /proc/<pid>/cmdline
                int currentPid = pid;
                if (currentPid == 0) {
                    currentPid = android.os.Process.myPid();
                    pid = currentPid;
                }
                String name = null;
                if (currentPid > 0) {
                    BufferedReader reader = null;
                    try {
                        String path = "/proc/" + currentPid + "/cmdline";
                        // Disk reads are allowed only while the file is opened. The previous
                        // policy is restored even if opening fails.
                        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                        try {
                            reader = new BufferedReader(new FileReader(path));
                        } finally {
                            StrictMode.setThreadPolicy(policy);
                        }
                        String line = reader.readLine();
                        Preconditions.checkNotNull(line);
                        // trim strips the NUL that ends the name in cmdline, because trim treats
                        // it as whitespace.
                        name = line.trim();
                    } catch (IOException e) {
                        // name stays null
                    } finally {
                        IoUtils.closeQuietly(reader);
                    }
                }
                // A failed read stores null, so the next call tries again.
                processName = name;
            }
        }
        return processName;
    }
}
