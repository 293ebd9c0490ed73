package com.ixraro.isdk.mbi.constant;

/**
 * The app key and the log folders, set by MBI init.
 */
public class MBIConstant {
    public static String APP_KEY = "";

    public static class DIR {
        /** the SD card's root, empty when no card is mounted */
        public static String SDCARD_DIR = "";
        /** the app's internal files folder */
        public static String MEMORY_DIR = "";
        public static String SDCARD_CMBI_GAME_LOG_DIR = "";
        public static String MEMORY_CMBI_GAME_LOG_DIR = "";
    }
}
