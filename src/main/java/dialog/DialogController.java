/*
 * Builds the dialog's whole view tree in code, once, in the constructor: a vertical root holding
 * an optional header image, the title, the message and a row of two buttons. Later calls only swap
 * texts or visibility on those same views through setContent, setMessage and setButtonVisibility,
 * then show or dismiss the one Dialog. Fonts given as asset paths and drawables given by name are
 * resolved here.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and a positive and a negative button, styled by a
 * DialogBuilder. The buttons report to the ActionListener and leave dismissing to it.
 */
public class DialogController {

    public interface ActionListener {
        void onCancelClicked();

        void onDoneClicked();
    }

    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final Button positive;
    private final Button negative;
    private final LinearLayout buttons;

    DialogController(DialogBuilder b) {
        Context context = b.context;
        dialog = new Dialog(context);
        // Removes the platform title bar, so only the title TextView built below shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(b.padding[0], b.padding[1], b.padding[2], b.padding[3]);
        root.setBackgroundColor(b.backgroundColor);
        // Applied after the colour, so a background resource, when set, wins over it.
        if (b.backgroundResId != 0) {
            root.setBackgroundResource(b.backgroundResId);
        }
        int header = drawable(context, b.headerImage);
        if (header != 0) {
            ImageView headerView = new ImageView(context);
            headerView.setImageResource(header);
            root.addView(headerView);
        }

        title = text(new TextView(context), b.titleTextColor, b.titleTextSize, font(context, b.titleFontPath, b.fontPath));
        title.setId(android.R.id.title);
        title.setVisibility(b.titleVisibility);
        int icon = b.iconResId != 0 ? b.iconResId : drawable(context, b.iconName);
        if (icon != 0) {
            // setCompoundDrawables draws the drawable at its current bounds, so setBounds must run
            // before it is attached.
            Drawable d = context.getDrawable(icon);
            // Sizes of 0 or less fall back to the intrinsic size; iconWidth 48 and iconHeight 0
            // give an icon 48 pixels wide and as tall as the drawable itself.
            d.setBounds(0, 0, b.iconWidth > 0 ? b.iconWidth : d.getIntrinsicWidth(),
                    b.iconHeight > 0 ? b.iconHeight : d.getIntrinsicHeight());
            title.setCompoundDrawables(d, null, null, null);
        }
        root.addView(title);
        message = text(new TextView(context), b.messageTextColor, b.messageTextSize, font(context, b.messageFontPath, b.fontPath));
        message.setId(android.R.id.message);
        root.addView(message);

        Typeface buttonFont = font(context, b.buttonFontPath, b.fontPath);
        negative = (Button) text(new Button(context), b.buttonTextColor, b.buttonTextSize, buttonFont);
        // Platform ids button2 and button1 mark negative and positive; the negative button is
        // added to the row first, so it sits on the left.
        negative.setId(android.R.id.button2);
        negative.setVisibility(b.negativeButtonVisibility);
        negative.setOnClickListener(v -> b.listener.onCancelClicked());
        positive = (Button) text(new Button(context), b.buttonTextColor, b.buttonTextSize, buttonFont);
        positive.setId(android.R.id.button1);
        positive.setBackgroundColor(b.positiveButtonColor);
        positive.setOnClickListener(v -> b.listener.onDoneClicked());
        buttons = new LinearLayout(context);
        for (Button button : new Button[]{negative, positive}) {
            button.setPadding(b.buttonPadding, b.buttonPadding, b.buttonPadding, b.buttonPadding);
            // Width 0 with weight 1 splits the row evenly; if the negative button is GONE, the
            // positive one takes the full width.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        dialog.setContentView(root);
    }

    /**
     * Always sets the colour, but sets the size only when it is above 0 and the font only when it
     * is non-null, leaving the platform defaults otherwise.
     */
    private static TextView text(TextView view, int color, int size, Typeface font) {
        view.setTextColor(color);
        if (size > 0) {
            view.setTextSize(size);
        }
        if (font != null) {
            view.setTypeface(font);
        }
        return view;
    }

    private static Typeface font(Context context, String path, String fallback) {
        // A null or empty specific path falls back to the shared fontPath; if both are unset, null
        // is returned and the default typeface stays.
        String p = path != null && !path.isEmpty() ? path : fallback;
        return p != null && !p.isEmpty() ? Typeface.createFromAsset(context.getAssets(), p) : null;
    }

    /**
     * getIdentifier looks the name up among the app's drawables and returns 0 when none matches,
     * which the callers treat as no image.
     */
    private static int drawable(Context context, String name) {
        return name == null || name.isEmpty() ? 0
                : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public void setContent(DialogContent content) {
        title.setText(content.title);
        message.setText(content.message);
        positive.setText(content.positiveText);
        negative.setText(content.negativeText);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setButtonVisibility(int visibility) {
        buttons.setVisibility(visibility);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
