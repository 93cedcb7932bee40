package cn.evledex.dm.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends one line (time, level, tag, message) a call to the log file in the app's files folder.
 * Before init nothing is written.
 */
public class LogToFile {

    public static final String FILE_NAME = "dm_log.txt";

    private static File logFile;

    public static synchronized void init(Context context) {
        logFile = new File(context.getFilesDir(), FILE_NAME);
    }

    public static void i(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void d(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        write("E", tag, msg);
    }

    public static void v(String tag, String msg) {
        write("V", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + level + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
