/*
 * Runs an interstitial flow. It first lays a full-screen ad view from AdViewFactory over the
 * activity, then either lets InterstitialPreloader supply an ad or loads a Mobile Ads interstitial
 * under a ten-second timeout. A frequency config decides between these two paths through
 * shouldShowAd; it is fetched at construction from one of three configuration servers with
 * failover and is shared statically. Every path ends in onAdFinished, which either keeps the ad
 * view's content visible or removes the view and tells the caller that the interstitial closed.
 * The chosen config server is persisted in the default preferences across launches.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.AdCallbacks;
import callbacks.InterstitialCloseListener;
import callbacks.InterstitialEventListener;
import ads.AdEventLogger;
import services.JsonLoader;
import models.AdRequestInfo;
import app.promo.model.AdSettings;
import app.promo.presenter.AdViewController;
import views.AdViewFactory;

public class InterstitialAdManager implements AdViewController.AdViewListener, InterstitialEventListener {
    /**
     * Static, so every instance shares it, and each successful server response replaces it. While
     * it is null, shouldShowAd answers false and flows take the Mobile Ads path.
     */
    public static AdFrequencyConfig frequencyConfig;
    private final WeakReference<Context> contextRef;
    private final WeakReference<AdEventLogger> listenerRef;
    private final String adUnitId;
    private final String packageName;
    private final int maxLoadRetries = 3;
    private boolean timeoutElapsed;  // Timeout flag to check if the timeout elapsed
    private boolean adLoading;  // Flag to check if ad is still loading
    private Thread timeoutThread = null;  // The running flow's timeout, cancelled by the next flow
    private InterstitialAd interstitialAd = null;
    private InterstitialPreloader interstitialPreloader = null;
    /**
     * A value of 0 closes at once without a flow. A value of 2, together with an AdCallbacks
     * listener, keeps the ad view's content shown when the flow ends, and other values remove the
     * view.
     */
    private int displayMode = 0;
    /**
     * Only ever incremented, so at most three failed-load retries happen over the instance's
     * lifetime.
     */
    private int loadRetryCount = 0;
    private AdViewController adView;
    private ViewGroup viewGroup = null;
    private WeakReference<InterstitialCloseListener> callbackRef = null;
    private final int maxServerSwitches = 2; // Constant for maximum switches between servers
    private int serverSwitchCount = 0; // Counts the number of server switches
    /**
     * The stored Server_Config labels free, cool and aegis select these three endpoints in this
     * order.
     */
    private final String serverUrl = "https://config-a.example/webservices/InHouseAds/AppConfig.php";
    private final String coolServerUrl = "https://config-b.example/webservices/InHouseAds/AppConfig.php";
    private final String backupServerUrl = "https://config-c.example/webservices/InHouseAds/AppConfig.php";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefEditor;
    private JsonLoader configLoader = null;

    /**
     * Builds the ad view whenever a context is present; only when enabled does it create the
     * preloader, pick a config server and start the fetch. A first launch stores a random choice
     * between the free and cool servers. Later launches reuse the stored label, and an unknown
     * label falls back to the cool server without being rewritten.
     */
    public InterstitialAdManager(@Nullable Context context, @Nullable String unitId,
                                 @Nullable String packageName, boolean enabled,
                                 @Nullable AdSettings adSettings, @NonNull AdEventLogger listener) {

        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        adUnitId = unitId;
        this.packageName = packageName;

        if (contextRef.get() != null) {
            adView = AdViewFactory.newBuilder(
                    contextRef.get(), this, adSettings
            ).build();

            if (enabled) {

                interstitialPreloader = new InterstitialPreloader(contextRef.get(), this.packageName, listenerRef.get());

                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
                prefEditor = sharedPreferences.edit();

                String preApiServer = sharedPreferences.getString("Server_Config", null);
                String apiServer;
                if (preApiServer == null) {

                    Random random = new Random();
                    // nextInt(2) yields 0 or 1, each about half the time.
                    int value = random.nextInt(2);
                    if (value == 0) {
                        prefEditor.putString("Server_Config", "free");
                        apiServer = serverUrl;
                    } else {
                        prefEditor.putString("Server_Config", "cool");
                        apiServer = coolServerUrl;
                    }
                    prefEditor.apply();
                    prefEditor.commit();

                } else if (preApiServer.equalsIgnoreCase("free")) {
                    apiServer = serverUrl;
                } else if (preApiServer.equalsIgnoreCase("cool")) {
                    apiServer = coolServerUrl;
                } else if (preApiServer.equalsIgnoreCase("aegis")) {
                    apiServer = backupServerUrl;
                } else {
                    // Default to coolServerUrl if something is wrong with preApiServer
                    apiServer = coolServerUrl;
                }

                // Until this response fills frequencyConfig, shouldShowAd answers false.
                fetchServerConfig(apiServer);
            }
        }
    }

    /**
     * Reports whether the active network is connected. With no context it answers true, so a
     * config failure then still triggers a server switch.
     */
    private boolean isNetworkAvailable() {
        if (contextRef.get() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return true;
    }

    /**
     * Shows a held ad at once; otherwise it sets adLoading and requests one. An ad that loads
     * after the timeout is kept in interstitialAd, so the next timed flow shows it immediately
     * through the first branch.
     */
    private void loadInterstitialAd(Activity activity) {
        if (contextRef.get() != null) {

            if (interstitialAd != null) {
                showInterstitial(activity);
            } else {

                AdRequest adRequest = new AdRequest.Builder().build();
                adLoading = true; // Set the flag to indicate the ad is loading
                InterstitialAd.load(contextRef.get(), adUnitId, adRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitialAd = ad;
                                // Installed before any show. Dismissal and show failure clear the
                                // ad and finish the flow, and a successful show clears it too, so
                                // an ad that has been shown is not shown again.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitialAd = null;
                                        onAdFinished();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitialAd = null;
                                        onAdFinished();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        interstitialAd = null;
                                    }
                                });

                                adLoading = false; // Ad loaded, reset the flag
                                // When the timeout has already ended the flow, the loaded ad is
                                // kept but not shown now.
                                if (!timeoutElapsed) {
                                    showInterstitial(activity);  // Show the ad if timeout hasn't elapsed
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;

                                // Retries while the activity is alive and the retry budget is not
                                // used up. adLoading stays true meanwhile, so the timeout can
                                // still end the flow. After the last failure, or once the activity
                                // is gone, the flow finishes unless the timeout already finished
                                // it.
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && loadRetryCount < maxLoadRetries) {
                                    loadInterstitialAd(activity);
                                    loadRetryCount++;
                                } else {
                                    adLoading = false; // Ad failed, reset the flag
                                    if (!timeoutElapsed) {
                                        onAdFinished();
                                    }
                                }
                            }
                        });
            }

        } else {
            // Without a context, the flow ends right away so the caller is not left waiting.
            if (listenerRef.get() != null) {
                listenerRef.get().logError(new Exception("Context is null"), "contextWeakReference.get() is null in loadInterstitialAd method");
            }
            onAdFinished();
        }
    }

    /**
     * Waits on a separate thread so the caller is not blocked. If the wait ends while the ad is
     * still loading, the flow is finished on the UI thread, because onAdFinished removes views.
     * The thread starts before the load so the timeout covers the whole request. A load already in
     * flight is not restarted. An earlier flow's timeout is interrupted, so it cannot end this one.
     */
    private void scheduleShowTimeout(Activity activity, int timeoutMs) {
        timeoutElapsed = false;  // Reset the timeout flag
        if (timeoutThread != null) timeoutThread.interrupt();
        timeoutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(timeoutMs);
                    timeoutElapsed = true;  // Timeout has elapsed

                    if (adLoading) {   // Check if ad is still loading
                        // Trigger finishedCallback if ad is still loading
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onAdFinished();
                                }
                            });
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt from a newer flow lands here, so the superseded timeout neither
                    // sets the flag nor ends any flow.
                    e.printStackTrace();
                }
            }
        });
        timeoutThread.start();

        if (!adLoading) {
            loadInterstitialAd(activity);  // Start loading the ad
        }
    }

    /**
     * Removes the ad view before notifying, so the caller resumes with the activity uncovered. If
     * the listener has been collected, an error is logged instead.
     */
    private void notifyAdClosed() {
        removeInterstitialView();
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onInterstitialClosed();
        } else {
            if (listenerRef.get() != null) {
                listenerRef.get().logError(new Exception("interstitialAdCallback is null"), "interstitialAdCallbackWeakReference.get() is null in onCloseButtonClicked method");
            }
        }
    }

    /**
     * Ends the flow instead of showing when the activity is gone or no ad is held.
     */
    private void showInterstitial(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {

            if (interstitialAd != null) {
                interstitialAd.show(activity);
            } else {
                onAdFinished();
            }
        } else {
            if (listenerRef.get() != null) {
                listenerRef.get().logError(new Exception("activity is null"), "(activity != null && !activity.isFinishing() && !activity.isDestroyed()) one of these is true in showInterstitial method");
            }
            onAdFinished();
        }
    }

    /**
     * Decides the path of the next flow and advances the counters stored in frequencyConfig:
     * interval 0 never shows, 4 always shows, and 2 shows every second call (a showCount of 0
     * skips and becomes 1, then 1 shows and resets to 0). Other intervals compare against skip.
     * With interval 1, skip 3 and both counts at 0, calls give false, false, true (skipCount 1),
     * then false with showCount reset to 1, then false, true, and so on: one true in every three
     * calls.
     */
    private boolean shouldShowAd() {
        boolean canShow = false;
        if (frequencyConfig != null) {
            int interval = frequencyConfig.getInterval();
            int skip = frequencyConfig.getSkip();
            int skipCount = frequencyConfig.getSkipCount();
            int showCount = frequencyConfig.getShowCount();

            if (interval == 0) {
                // never show
            } else if (interval == 4) {
                canShow = true;
            } else if (interval == 2) {
                if (showCount < 1) {
                    canShow = false;
                    // Increment count
                    showCount++;
                    frequencyConfig.setShowCount(showCount);
                } else {
                    canShow = true;
                    frequencyConfig.setShowCount(0);
                }
            } else if ((interval + showCount) < skip) {
                // skip this time
                canShow = false;
                showCount++;
                frequencyConfig.setShowCount(showCount);
            } else if ((showCount + skipCount) < skip) {
                //show ad
                canShow = true;
                skipCount++;
                frequencyConfig.setSkipCount(skipCount);
            } else {
                canShow = false;
                showCount = 1;
                skipCount = 0;

                frequencyConfig.setShowCount(showCount);
                frequencyConfig.setSkipCount(skipCount);
            }

        }

        return canShow;
    }

    /**
     * Sends the package name as the Package_Name query parameter. On failure with a network
     * present, up to two switches run: the first alternates between the free and cool servers, the
     * second goes to the aegis backup, and each new label is stored. For example, a stored free
     * label fails, cool is tried (count 1), then the backup (count 2), and a further failure
     * stops. A stored aegis label moves to free without counting.
     */
    private void fetchServerConfig(String apiServer) {

        String finalUrl = apiServer + "?Package_Name=" + packageName;
        if (configLoader == null) {
            configLoader = new JsonLoader();
        }

        if (contextRef != null && contextRef.get() != null) {
            configLoader.load(contextRef.get(), finalUrl, new JsonLoader.ConfigCallback() {
                @Override
                public void onFailure() {
                    if (isNetworkAvailable()) {

                        if (serverSwitchCount < maxServerSwitches) {
                            String preServer = sharedPreferences.getString("Server_Config", null);
                            String changeServer;

                            // The second switch goes to the backup server
                            if (serverSwitchCount == 1) {
                                changeServer = backupServerUrl;
                                prefEditor.putString("Server_Config", "aegis");
                                serverSwitchCount++;
                            } else {
                                // Alternate between free and cool servers based on previous server
                                if (preServer.equalsIgnoreCase("free")) {
                                    changeServer = coolServerUrl;
                                    prefEditor.putString("Server_Config", "cool");
                                    serverSwitchCount++;
                                } else if (preServer.equalsIgnoreCase("cool")) {
                                    changeServer = serverUrl;
                                    prefEditor.putString("Server_Config", "free");
                                    serverSwitchCount++;
                                } else if (preServer.equalsIgnoreCase("aegis")) {
                                    changeServer = serverUrl;
                                    prefEditor.putString("Server_Config", "free");
                                } else {
                                    // Default to coolServerUrl if something is wrong with preApiServer
                                    changeServer = coolServerUrl;
                                }
                            }

                            prefEditor.apply();
                            prefEditor.commit();

                            fetchServerConfig(changeServer); // Recursive call without delay
                        }
                    }
                }

                @Override
                public void onResponse(@Nullable String responseStr) {

                    // A success response builds one AdFrequencyConfig per element of its data
                    // array into the static field, so the last element wins. An empty or missing
                    // array, or a non-success response, leaves the previous config in place.
                    if (responseStr != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String mResponse = jsonObject.optString("response");
                            if (mResponse.equals("success")) {

                                JSONArray dataArray = jsonObject.optJSONArray("data");
                                for (int i = 0; i < (dataArray != null ? dataArray.length() : 0); i++) {
                                    JSONObject frequencyObject = dataArray.getJSONObject(i);
                                    frequencyConfig = new AdFrequencyConfig(frequencyObject);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listenerRef.get() != null) {
                                listenerRef.get().logError(e, "JSONException");
                            }
                        }
                    }

                    // Any response resets the switch count, even a null or unparsable one.
                    serverSwitchCount = 0;
                }
            });
        }
    }

    /**
     * Detaches the ad view from the decor view and drops its key listener; before any flow has set
     * viewGroup, it only logs.
     */
    private void removeInterstitialView() {
        if (viewGroup != null) {
            View view = adView.getView();
            if (view != null) {
                viewGroup.removeView(view);
                view.setOnKeyListener(null);
            }
        } else {
            if (listenerRef.get() != null) {
                listenerRef.get().logError(new Exception("viewGroup or interstitialView is null"), "viewGroup or interstitialView  is null in onCloseButtonClicked method");
            }
        }
    }

    /**
     * Display mode 0 closes at once. Otherwise, with a live activity and context, it resets the ad
     * view, sets full-screen mode on the decor view, moves the ad view there, and then picks the
     * preloader or the timed Mobile Ads load. A finishing activity or a lost context is only
     * logged, and the listener is not called.
     */
    public void loadAndShowInterstitial(Activity activity, int displayMode,
                                        InterstitialCloseListener adCallback) {
        callbackRef = new WeakReference<>(adCallback);
        this.displayMode = displayMode;

        if (this.displayMode == 0) {
            if (callbackRef.get() != null) {
                callbackRef.get().onInterstitialClosed();
            }
        } else {

            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {

                if (contextRef != null && contextRef.get() != null) {

                    adView.reset();
                    viewGroup = (ViewGroup) activity.getWindow().getDecorView();
                    viewGroup.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                    View interstitialView = adView.getView();
                    // The same view is reused between flows, so it is detached from its old parent
                    // first; addView throws for a child that already has a parent.
                    if (interstitialView.getParent() != null) {
                        ((ViewGroup) interstitialView.getParent()).removeView(interstitialView);
                    }
                    viewGroup.addView(interstitialView);

                    // it is necessary for interstitial view
                    // listen back press key
                    interstitialView.setFocusableInTouchMode(true);
                    interstitialView.requestFocus();
                    interstitialView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Returns true only for the back key's down event, consuming that
                            // event while the view covers the activity.
                            return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
                        }
                    });

                    // Use the preloader when the frequency config allows it
                    if (interstitialPreloader != null && shouldShowAd()) {
                        interstitialPreloader.loadAd(this);
                    } else {
                        // Start timeout and ad loading
                        scheduleShowTimeout(activity, 10 * 1000);
                    }


                } else {
                    if (listenerRef.get() != null) {
                        listenerRef.get().logError(new Exception("context is null"), "contextWeakReference.get() is null in loadAndShowInterstitial method");
                    }
                }
            } else {
                if (listenerRef.get() != null) {
                    listenerRef.get().logError(new Exception("activity is null"), "(activity != null && !activity.isFinishing() && !activity.isDestroyed()) one of these is true in loadAndShowInterstitial method");
                }
            }
        }
    }

    /**
     * Removes the view and forwards to onGoPro only when the listener implements AdCallbacks;
     * onInterstitialClosed is not called on this path.
     */
    @Override
    public void onGoProClicked() {
        if (listenerRef.get() != null) {
            listenerRef.get().logEvent(contextRef.get(), "go_pro_clicked");
        }
        removeInterstitialView();
        if (callbackRef != null && callbackRef.get() instanceof AdCallbacks) {
            ((AdCallbacks) callbackRef.get()).onGoPro();
        } else {
            if (listenerRef.get() != null) {
                listenerRef.get().logError(new Exception("interstitialAdCallback is null"), "interstitialAdCallbackWeakReference.get() is null in onGoProButtonClicked method");
            }
        }
    }

    @Override
    public void onDismissedClicked() {
        if (listenerRef.get() != null) {
            listenerRef.get().logEvent(contextRef.get(), "dismissed_clicked");
        }
        notifyAdClosed();
    }

    /**
     * Any ad-view event ends the flow; the message itself is ignored.
     */
    @Override
    public void onAdEvent(String message) {
        onAdFinished();
    }

    /**
     * Reached from the load, show, timeout and view paths. With an AdCallbacks listener and
     * display mode 2, the view stays and shows its content. In every other case, the view is
     * removed and the caller is told the interstitial closed.
     */
    @Override
    public void onAdFinished() {
        if (callbackRef != null && callbackRef.get() instanceof AdCallbacks) {
            if (displayMode == 2) {
                if (adView != null) {
                    adView.showContent();
                }
            } else {
                notifyAdClosed();
            }
        } else {
            notifyAdClosed();
        }
    }

    @Override
    public void onAdRequest(AdRequestInfo info) {
        if (adView != null) {
            adView.setAdInfo(info);
        }
    }
}
