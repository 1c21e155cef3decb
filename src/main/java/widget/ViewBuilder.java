/*
 * Fluent options holder for the more-apps panel. create takes the context and the click listener,
 * and each setter stores one value and returns the builder for chaining. build hands the builder
 * object itself to a new MoreAppsPresenter, which reads the public fields. Options that are never
 * set keep their defaults.
 */
package widget;

import android.content.Context;
import android.graphics.Color;

import app.promo.presenter.MoreAppsPresenter;

/**
 * Builds the more-apps panel. The fields hold the style and are read by the presenter.
 */
public class ViewBuilder {

    public final Context context;
    public final MoreAppsPresenter.OnAppClickListener listener;
    /**
     * The defaults are three columns of items, text size 12, black text on white, no spacing and
     * no corner rounding. Title, subtitle and custom font have no default and stay null until set.
     */
    public boolean fullScreen = false;
    public int textSize = 12;
    public int textColor = Color.BLACK;
    public int columnCount = 3;
    public int itemSpacing = 0;
    public float cornerRadius = 0f;
    public int backgroundColor = Color.WHITE;
    public String titleText = null;
    public int titleTextColor = Color.BLACK;
    public int itemBackgroundColor = Color.WHITE;
    public String subtitleText = null;
    public String fontPath = null;

    /**
     * Private, so instances come only from create.
     */
    private ViewBuilder(Context context, MoreAppsPresenter.OnAppClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static ViewBuilder create(Context context, MoreAppsPresenter.OnAppClickListener listener) {
        return new ViewBuilder(context, listener);
    }

    public ViewBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ViewBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public ViewBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ViewBuilder setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public ViewBuilder setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        return this;
    }

    public ViewBuilder setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ViewBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ViewBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ViewBuilder setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    public ViewBuilder setItemBackgroundColor(int itemBackgroundColor) {
        this.itemBackgroundColor = itemBackgroundColor;
        return this;
    }

    public ViewBuilder setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
        return this;
    }

    public ViewBuilder setFontPath(String fontPath) {
        this.fontPath = fontPath;
        return this;
    }

    /**
     * Passes this builder object, not a snapshot of its fields, to the presenter; build can be
     * called again to get another presenter with the same options.
     */
    public MoreAppsPresenter build() {
        return new MoreAppsPresenter(context, this);
    }
}
