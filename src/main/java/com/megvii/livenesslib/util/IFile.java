package com.megvii.livenesslib.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends the outcome of each detection session to a log file on external storage. */
public class IFile {

    public boolean saveLog(String session, String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "faceapp");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, "log.txt"), true);
            writer.write(session + ":" + name + "\n");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
