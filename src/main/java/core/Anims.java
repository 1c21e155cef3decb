package core;

/**
 * Holds the transition used when the trimmer screen closes (the platform's slide back).
 */
public abstract class Anims {
    public static final int closeEnter = android.R.anim.slide_in_left;
    public static final int closeExit = android.R.anim.slide_out_right;
}
