package com.ralvoto.android;

/** Settings that the screens read. */
public class constant {
    /** The server's base address: by default the stand-in in stubs/, on this machine. */
    public static String prefix = "http://localhost:8080/";
    /** The SharedPreferences file that holds the signed-in account and the cached wallet. */
    public static final String prefs = "user";
    /** The smallest and largest points of one bid. */
    public static final int min_single = 10;
    /**
     * A typed amount above max_single is clamped down to it, and one below min_single is refused
     * on add.
     */
    public static final int max_single = 10000;
}
