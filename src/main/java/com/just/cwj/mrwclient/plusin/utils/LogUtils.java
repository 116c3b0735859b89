/*
 * Singleton wrapper around java.util.logging that writes to rotating files in a logs folder on
 * external storage. getLogger and getInstance switch the one shared static logger to the named
 * logger, attach the single shared FileHandler to it and return the one instance. warn then writes
 * through the logger selected last.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

public class LogUtils {

    /**
     * Static fields initialize in order, so this constructor runs first. fileHandler and
     * logFormatter have no initializer of their own, so they keep the values the constructor sets.
     */
    private static LogUtils instance = new LogUtils();
    private static Logger logger = Logger.getLogger("Default");
    private static FileHandler fileHandler;
    private static LogFormatter logFormatter;

    private LogUtils() {
        logger = Logger.getLogger("Default");
        try {
            final String logDirPath = Environment.getExternalStorageDirectory()
                    .getPath() + "/MRWCLIENT_PLUS" + "/logs";
            File logDir = new File(logDirPath);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            // Each file is capped at 1024 bytes with up to 5 files in rotation, and true appends
            // to an existing log instead of overwriting it.
            fileHandler = new FileHandler(logDirPath + "/debug.log", 1024 * 1,
                    5, true);
            logFormatter = new LogFormatter(this);
            fileHandler.setFormatter(logFormatter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The class's full name is used as the logger name.
     */
    public static LogUtils getInstance(Class clazz) {
        return getLogger(clazz.getName());
    }

    /**
     * Because logger is static, this changes the target of warn for every holder of the instance,
     * not just this caller.
     */
    public static LogUtils getLogger(String name) {
        logger = Logger.getLogger(name);
        // Without a log file there is no handler to add; a logger asked for again keeps one.
        if (fileHandler != null) {
            logger.removeHandler(fileHandler);
            logger.addHandler(fileHandler);
        }
        return instance;
    }

    public void warn(String msg) {
        logger.warning(msg);
    }

}
