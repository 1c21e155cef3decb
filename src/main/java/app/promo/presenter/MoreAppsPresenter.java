/*
 * Builds the more-apps panel in code. The constructor creates the MoreAppsView and applies the
 * builder's background, header text, colour and font. setApps then adds an optional subtitle and a
 * grid of app cards, each an icon loaded by Glide above a name label. Each card's tap passes the
 * app's id to the builder's listener. The font is loaded once and reused by the header and every
 * label.
 */
package app.promo.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.promo.ui.MoreAppsView;
import model.MoreAppItem;
import widget.ViewBuilder;

/**
 * Presents the more-apps panel: a header and a grid of the maker's apps, styled as the builder
 * says. A tap on an app is handed to the builder's listener with the app's id.
 */
public class MoreAppsPresenter {

    public interface OnAppClickListener {
        void onAppClick(int id);
    }

    private final MoreAppsView view;
    private final ViewBuilder style;
    private final Typeface typeface;

    public MoreAppsPresenter(Context context, ViewBuilder style) {
        this.style = style;
        view = new MoreAppsView(context, style.fullScreen, this);
        // With no font path the typeface stays null, and that null is what the header and every
        // label receive.
        typeface = style.fontPath != null ? Typeface.createFromAsset(context.getAssets(), style.fontPath) : null;
        view.setBackgroundColor(style.backgroundColor);
        view.setHeaderText(style.titleText);
        view.setHeaderTextColor(style.titleTextColor);
        view.setHeaderTextTypeface(typeface);
    }

    public View getView() {
        return view;
    }

    /**
     * The panel starts hidden and is shown once there is an app to list.
     */
    public void setApps(List<MoreAppItem> apps) {
        Context context = view.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The subtitle label is added only when the builder sets one, and it sits above the grid.
        if (style.subtitleText != null) {
            content.addView(label(context, style.subtitleText));
        }
        GridLayout grid = new GridLayout(context);
        // Cards fill rows of columnCount cells in list order; for example, 5 apps in 3 columns
        // give one full row and a row of two.
        grid.setColumnCount(style.columnCount);
        for (MoreAppItem app : apps) {
            grid.addView(item(context, app));
        }
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addContent(content);
        // An empty list still adds the subtitle and an empty grid, but leaves the panel's
        // visibility as it was.
        if (!apps.isEmpty()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private View item(Context context, final MoreAppItem app) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.itemBackgroundColor);
        // A negative radius is clamped to 0, which gives square corners.
        background.setCornerRadius(Math.max(style.cornerRadius, 0f));
        item.setBackground(background);

        // Column weight 1 with width 0 makes the cards in a row share its width equally rather
        // than sizing to their content.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        params.setMargins(style.itemSpacing, style.itemSpacing, style.itemSpacing, style.itemSpacing);
        item.setLayoutParams(params);

        // 48 dp converted to pixels and truncated; for example, 96 px at density 2.0.
        int iconSize = (int) (48 * context.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(context);
        item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        Glide.with(context).load(app.getAppIcon()).into(icon);
        item.addView(label(context, app.getAppName()));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card captures its own app, so a tap reports that app's id. style.listener
                // is read at tap time, so it must be set by then.
                style.listener.onAppClick(app.getId());
            }
        });
        return item;
    }

    /**
     * Shared by the subtitle and the card names, so both get the builder's text size, colour and
     * font, centred.
     */
    private TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(style.textSize);
        label.setTextColor(style.textColor);
        label.setTypeface(typeface);
        return label;
    }
}
