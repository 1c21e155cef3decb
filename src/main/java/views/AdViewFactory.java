/*
 * Holds the context, listener and settings given to newBuilder and hands them to a new
 * AdViewController on each build, so one factory can create several controllers from the same
 * inputs. The constructor is private, so newBuilder is the only way to get one.
 */
package views;

import android.content.Context;

import app.promo.model.AdSettings;
import app.promo.presenter.AdViewController;

/**
 * Builds the interstitial overlay's presenter.
 */
public final class AdViewFactory {

    private final Context context;
    private final AdViewController.AdViewListener listener;
    private final AdSettings settings;

    private AdViewFactory(Context context, AdViewController.AdViewListener listener, AdSettings settings) {
        this.context = context;
        this.listener = listener;
        this.settings = settings;
    }

    public static AdViewFactory newBuilder(Context context, AdViewController.AdViewListener listener,
                                           AdSettings settings) {
        return new AdViewFactory(context, listener, settings);
    }

    public AdViewController build() {
        return new AdViewController(context, listener, settings);
    }
}
