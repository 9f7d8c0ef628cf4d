/*
 * Static holder with no logic. Public fields are written and read directly, while the private
 * values are only read through getters or only written through setters. None of the fields is
 * synchronised, and each keeps its value for the life of the process.
 */
package com.veldenix.mxrbapw.com.ad;

/**
 * Ad and usage settings. The values set by LauncherActivity come from the config server; the
 * getters never return null. The slot ids name the ad SDK's splash and full-screen slots.
 */
public class AppConfig {
    /**
     * Public and mutable, so any class may change it directly; it starts false.
     */
    public static boolean adClosed;
    public static int adMode;
    public static boolean showSplash;
    public static String umengKey = "";

    /** "1" makes LauncherActivity ask for the config by the package name. */
    private static String configKey = "1";
    private static String splashId = "splash";
    private static String fullScreenId = "fullscreen";
    /** Free recognitions; empty means the default limit of ScanNext2Activity. */
    private static String freeTimes = "";
    private static boolean splashDisabled;

    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;
    private static String three;

    /**
     * Each getter returns the field as it is, with no fallback of its own.
     */
    public static String getConfigKey() {
        return configKey;
    }

    public static String getSplashId() {
        return splashId;
    }

    public static String getFullScreenId() {
        return fullScreenId;
    }

    public static String getFreeTimes() {
        return freeTimes;
    }

    public static boolean isSplashDisabled() {
        return splashDisabled;
    }

    public static void setAppName(String value) {
        appName = value;
    }

    public static void setHuawei(String value) {
        huawei = value;
    }

    public static void setVivo(String value) {
        vivo = value;
    }

    public static void setXiaomi(String value) {
        xiaomi = value;
    }

    public static void setOppo(String value) {
        oppo = value;
    }

    public static void setThree(String value) {
        three = value;
    }
}
