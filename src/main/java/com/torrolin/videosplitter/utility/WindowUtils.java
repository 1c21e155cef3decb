/*
 * Window and system-bar helpers for activities. On Android 15 and newer, applyEdgeToEdge gives a
 * root view a dp-based starting padding. It then attaches InsetsListener so applySystemBarPadding
 * can replace that padding with the real system-bar insets, and paints a white navigation bar with
 * dark icons. applyThemeColorBars colors the bars from a resource or, on older versions, goes
 * fullscreen without a title.
 */
package com.torrolin.videosplitter.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public abstract class WindowUtils {

    public static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        return applySystemBarPadding(view, insets);
    }

    /**
     * Helper method to convert dp to pixels
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // plus 0.5 gives 8.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Pads the view by the system bar insets when both top and bottom insets are present
     */
    private static WindowInsetsCompat applySystemBarPadding(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        int top = systemBars.top;
        int bottom = systemBars.bottom;

        // If either inset is zero, the existing padding is left as it is, such as the dp padding
        // set by applyEdgeToEdge.
        if (top > 0 && bottom > 0) {
            view.setPadding(
                    systemBars.left,
                    top,
                    systemBars.right,
                    bottom
            );
        }

        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }



    /**
     * Locks the Portrait orientation.
     */
    public static void lockPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // ==================== EDGE-TO-EDGE SUPPORT (Android 15+) ====================

    /**
     * Apply edge-to-edge support for Android 15+ (API 35+).
     * Sets window padding to avoid overlap with system bars
     * and updates navigation bar color.
     */
    public static void applyEdgeToEdge(Activity activity, int rootId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View root = activity.findViewById(rootId);
            // 24 dp top and 16 dp bottom are only a starting padding, overwritten once insets
            // arrive with both top and bottom above zero.
            root.setPadding(0, dpToPx(activity, 24), 0, dpToPx(activity, 16));
            ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsListener());
            // Asks for a fresh insets pass so the new listener runs even if insets were already
            // dispatched.
            ViewCompat.requestApplyInsets(root);
            setWhiteNavigationBar(activity);
        }
    }

    /**
     * Set navigation bar color to white
     */
    public static void setWhiteNavigationBar(Activity activity) {
        setNavigationBarStyle(activity, "#FFFFFFFF", true);
    }

    /**
     * Style navigation bar color and icon theme
     */
    public static void setNavigationBarStyle(Activity activity, String colorHex, boolean darkIcons) {
        Window window = activity.getWindow();
        // This flag lets the window draw the bar background, which setNavigationBarColor needs in
        // order to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.parseColor(colorHex));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = window.getDecorView();
            // Read-modify-write keeps the other system UI flags; the light flag gives dark
            // navigation icons and needs API 26.
            int flags = decorView.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }

    }

    public static void applyThemeColorBars(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(activity, colorResId));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Handle Android 15 edge-to-edge
            WindowCompat.setDecorFitsSystemWindows(window, false);

            window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));

            WindowInsetsControllerCompat controller =
                    new WindowInsetsControllerCompat(window, window.getDecorView());

            // Light appearance gives dark bar icons, suited to a light bar color.
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);

        } else {
            // Before Android 15: no title, fullscreen
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The no-title request above must come before setContentView or Android throws
            // AndroidRuntimeException. This flag also hides the status bar.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
