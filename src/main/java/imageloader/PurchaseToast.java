/*
 * Builds a fresh TextView and Toast on every show call from the builder's current values. The
 * builder is held by reference, so changes made to it after build() affect later notices.
 */
package imageloader;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Shows a list of purchases as a short notice: the icon, then one line per purchase.
 */
public class PurchaseToast {
    private final PurchaseToastBuilder b;

    PurchaseToast(PurchaseToastBuilder builder) {
        this.b = builder;
    }

    public void show(List purchases) {
        TextView text = new TextView(b.context);
        // Each element is turned into text with its toString, one per line; an empty list gives
        // empty text.
        text.setText(TextUtils.join("\n", purchases));
        text.setTextSize(b.textSize);
        text.setTextColor(b.textColor);
        text.setMaxLines(b.maxLines);
        text.setPadding(b.padding[0], b.padding[1], b.padding[2], b.padding[3]);
        if (b.fontPath != null && !b.fontPath.isEmpty()) {
            text.setTypeface(Typeface.createFromAsset(b.context.getAssets(), b.fontPath));
        }
        if (b.icon != null) {
            BitmapDrawable icon = new BitmapDrawable(b.context.getResources(), b.icon);
            // The icon bounds come straight from setIcon, in pixels, and the icon is drawn to the
            // left of the text.
            icon.setBounds(0, 0, b.iconWidth, b.iconHeight);
            text.setCompoundDrawables(icon, null, null, null);
            text.setCompoundDrawablePadding(b.iconPadding);
        }
        Toast toast = new Toast(b.context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
