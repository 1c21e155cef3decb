/*
 * Builds device diagnostics for display: dpToPx turns density-independent sizes into whole pixels,
 * and getDeviceInfo joins localized labels from StringIds with the matching android.os.Build
 * fields into one multi-line string. Both methods are static and read everything from the
 * Context's resources, so they hold no state.
 */
package app.media;

import android.content.Context;
import android.os.Build;

public abstract class DeviceInfo {
    /**
     * Multiplies by the display density and truncates toward zero instead of rounding: with
     * density 2.75, 10dp gives 27.5, which returns 27.
     */
    public static int dpToPx(final Context context, final float dp) {
        float toPx = dp * context.getResources().getDisplayMetrics().density;
        return (int) toPx;
    }

    /**
     * Each line is a resource label followed directly by the Build value and a newline, so any
     * separator such as ": " must come from the label string itself.
     */
    public static String getDeviceInfo(final Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getString(StringIds.brandLabel));
        sb.append(Build.BRAND);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.deviceLabel));
        sb.append(Build.DEVICE);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.displayLabel));
        sb.append(Build.DISPLAY);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.hardwareLabel));
        sb.append(Build.HARDWARE);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.hostLabel));
        sb.append(Build.HOST);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.idLabel));
        sb.append(Build.ID);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.manufacturerLabel));
        sb.append(Build.MANUFACTURER);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.modelLabel));
        sb.append(Build.MODEL);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.productLabel));
        sb.append(Build.PRODUCT);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.tagsLabel));
        sb.append(Build.TAGS);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.typeLabel));
        sb.append(Build.TYPE);
        sb.append("\n");
        sb.append(context.getResources().getString(StringIds.userLabel));
        sb.append(Build.USER);
        sb.append("\n");

        sb.append(context.getResources().getString(StringIds.cpuAbiLabel));
        sb.append(Build.CPU_ABI);
        sb.append("\n");
        // The SDK and release lines, unlike the others, insert a space between label and value;
        // Build.VERSION.SDK is the API level in string form.
        sb.append(context.getResources().getString(StringIds.sdkLabel))
                .append(" ")
                .append(Build.VERSION.SDK)
                .append("\n");
        sb.append(context.getResources().getString(StringIds.releaseLabel))
                .append(" ")
                .append(Build.VERSION.RELEASE);
        // The release line is last and has no trailing newline, so the result never ends with a
        // line break.
        return sb.toString();
    }

}
