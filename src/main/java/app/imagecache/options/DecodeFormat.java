/*
 * Lists two bitmap decode preferences and makes ARGB_8888 the default.
 */
package app.imagecache.options;

public enum DecodeFormat {

    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
