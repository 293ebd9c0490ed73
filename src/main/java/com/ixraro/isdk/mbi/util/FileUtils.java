package com.ixraro.isdk.mbi.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {
    public static boolean isExistDir(String path) {
        return new File(path).isDirectory();
    }

    /**
     * Makes the log folder in internal memory, and the one on the SD card when a card is mounted.
     */
    public static void createMemoryAndSDCardDir(Context context, String memoryDir, String sdcardDir) {
        new File(memoryDir).mkdirs();
        if (SDCardUtils.isAvailable()) {
            new File(sdcardDir).mkdirs();
        }
    }

    /**
     * Appends the content to the file as one line.
     */
    public static void write(File file, String content) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
        try {
            writer.write(content + "\n");
        } finally {
            writer.close();
        }
    }
}
