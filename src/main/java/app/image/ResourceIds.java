package app.image;

/**
 * Resource ids used by the image package.
 */
public abstract class ResourceIds {
    public static final int placeholderRes;
    public static final int errorRes;

    static {
        placeholderRes = 2131230903;
        errorRes = 2131231162;
    }
}
