package ads.manager;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import ads.AdEventLogger;
import callbacks.InterstitialEventListener;
import models.AdRequestInfo;

/**
 * The in-house interstitial: one of the maker's apps, taken in turn from the more-apps list that
 * MoreAppsAd has fetched, is handed to the overlay, which shows its image and link. Without a
 * list there is no in-house ad, and the event ends the flow.
 */
public class InterstitialPreloader {

    private static int nextApp = 0;
    private final WeakReference<AdEventLogger> listenerRef;

    public InterstitialPreloader(Context context, String packageName, AdEventLogger listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void loadAd(InterstitialEventListener listener) {
        try {
            JSONArray apps = MoreAppsAd.responseJson == null ? null
                    : new JSONObject(MoreAppsAd.responseJson).optJSONArray("data");
            if (apps == null || apps.length() == 0) {
                listener.onAdEvent("no_inhouse_ad");
                return;
            }
            JSONObject app = apps.getJSONObject(nextApp++ % apps.length());
            listener.onAdRequest(new AdRequestInfo(app.optString("App_Icon"), app.optString("URL")));
        } catch (JSONException e) {
            if (listenerRef.get() != null) {
                listenerRef.get().logError(e, "JSONException in InterstitialPreloader");
            }
            listener.onAdEvent("inhouse_ad_error");
        }
    }
}
