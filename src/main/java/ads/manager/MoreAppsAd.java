/*
 * Fetches a list of promoted apps as JSON from one of three servers and shows it in a container
 * the caller supplies. The constructor picks a server from a stored preference and starts
 * loadMoreApps, whose failure callback switches servers and retries; a successful body is kept in
 * the static responseJson. showMoreApps parses that body into MoreAppItem objects and adds a built
 * view, or, with no body yet, records its arguments and moves the state to AD_WAITING so
 * onResponse can repeat the call. Clicks come back through onAppClick, which finds the item by id
 * and opens its URL.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdEventLogger;
import services.JsonLoader;
import model.MoreAppItem;
import app.promo.presenter.MoreAppsPresenter;
import widget.ViewBuilder;

public class MoreAppsAd implements MoreAppsPresenter.OnAppClickListener {

    /**
     * AD_INIT remains only when the constructor found no context, since loadMoreApps otherwise
     * moves the state to AD_LOADING; AD_WAITING marks a pending showMoreApps that onResponse will
     * replay.
     */
    public enum MoreAppsState {AD_INIT, AD_LOADING, AD_WAITING, AD_LOADED, AD_LOADING_FAILED}

    /**
     * Weak references let the context and logger be collected while a request is pending, so uses
     * check get() for null before touching them.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<AdEventLogger> listenerRef;
    private MoreAppsPresenter moreAppsView;
    /**
     * With a limit of 2 and a retryCount that is never reset, failure retries send at most three
     * requests per instance: the starting server, the other primary server, then fallbackUrl.
     */
    private final int maxRetries = 2;
    private int retryCount = 0;
    /**
     * Rebuilt by each showMoreApps call that has data; it stays null until then, so onAppClick
     * ignores clicks before the first display.
     */
    private List<MoreAppItem> appList;
    private JsonLoader moreAppsLoader;
    private final String packageName;
    private final String freeUrl = "https://server-one.example/webservices/InHouseAds/MoreApps.php";
    private final String coolUrl = "https://server-two.example/webservices/InHouseAds/MoreApps.php";
    private final String fallbackUrl = "https://server-three.example/webservices/InHouseAds/MoreApps.php";

    // Last successful server response, shared by all instances
    public static String responseJson;
    /**
     * Hold the "Server_MoreApps" choice ("free", "cool" or "aegis") so a later instance starts
     * from the server last picked.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private MoreAppsState adState;
    /**
     * These four fields keep the latest showMoreApps arguments so onResponse can repeat that call
     * once data arrives.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<ViewGroup> containerRef;
    private boolean fullScreen;
    private AdStyle styleOptions;

    public MoreAppsAd(Context context, String packageName, AdEventLogger listener) {
        // freeUrl is the starting value; with no context it is never used, because no load starts.
        String serverUrl = freeUrl;
        moreAppsLoader = null;
        moreAppsView = null;
        appList = null;
        activityRef = null;
        containerRef = null;
        fullScreen = false;
        styleOptions = null;
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        this.packageName = packageName;
        adState = MoreAppsState.AD_INIT;
        if (contextRef.get() != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
            prefsEditor = prefs.edit();
            // The stored name maps to a URL: "free" to freeUrl, "cool" to coolUrl, "aegis" to
            // fallbackUrl, and any other name to coolUrl.
            String server = prefs.getString("Server_MoreApps", null);
            if (server == null) {
                // First run: pick one of the two primary servers at random
                int random = new Random().nextInt(2);
                if (random == 0) {
                    prefsEditor.putString("Server_MoreApps", "free");
                } else {
                    prefsEditor.putString("Server_MoreApps", "cool");
                    serverUrl = coolUrl;
                }
                prefsEditor.apply();
                prefsEditor.commit();
            } else {
                if (server.equalsIgnoreCase("free")) {
                    serverUrl = freeUrl;
                } else if (server.equalsIgnoreCase("cool")) {
                    serverUrl = coolUrl;
                } else if (server.equalsIgnoreCase("aegis")) {
                    serverUrl = fallbackUrl;
                } else {
                    serverUrl = coolUrl;
                }
            }
            // The request starts as soon as the object exists, so the data is often ready before
            // showMoreApps is first called.
            loadMoreApps(serverUrl);
        } else if (listenerRef.get() != null) {
            listenerRef.get().logException(new Exception("Context is null"), "contextWeakReference.get() is null in InHouseMoreAppsAd constructor");
        }
    }

    /**
     * Returns true when the context is gone, so a missing context does not by itself stop a retry;
     * only an observed lack of connection does.
     */
    private boolean isNetworkAvailable() {
        if (contextRef.get() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return true;
    }

    private void loadMoreApps(final String serverUrl) {
        // The package name is sent as the only query parameter, so each app gets its own list.
        String urlString = serverUrl + "?Package_Name=" + packageName;
        // One JsonLoader is created lazily and reused by retries and by restarts from
        // showMoreApps.
        if (moreAppsLoader == null)
            moreAppsLoader = new JsonLoader();
        // Set before the request, so a showMoreApps call made during it switches to AD_WAITING
        // instead of returning empty. A retry keeps AD_WAITING, so the list is still shown when a
        // later server answers.
        if (adState != MoreAppsState.AD_WAITING)
            adState = MoreAppsState.AD_LOADING;
        if (contextRef != null && contextRef.get() != null) {
            moreAppsLoader.load(contextRef.get(), urlString, new JsonLoader.ConfigCallback() {
                @Override
                public void onFailure() {
                    // Switch to another server and retry while retries remain
                    if ((isNetworkAvailable()) && (retryCount < maxRetries)) {
                        String defaultServer = null;
                        if (contextRef.get() != null)
                            prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
                        // The stored name is read again because earlier retries may have rewritten
                        // it.
                        defaultServer = prefs.getString("Server_MoreApps", null);
                        String server = serverUrl;
                        // Trace from "free": the first failure (retryCount 0) stores "cool" and
                        // retries coolUrl; the second (retryCount 1) stores "aegis" and retries
                        // fallbackUrl; the third finds retryCount 2 and sets AD_LOADING_FAILED.
                        // Starting from "cool", the first retry goes to freeUrl instead.
                        if (retryCount == 1) {
                            prefsEditor.putString("Server_MoreApps", "aegis");
                            server = fallbackUrl;
                            retryCount++;
                        } else {
                            if (!defaultServer.equalsIgnoreCase("free")) {
                                if (defaultServer.equalsIgnoreCase("cool")) {
                                    prefsEditor.putString("Server_MoreApps", "free");
                                    server = freeUrl;
                                } else if (defaultServer.equalsIgnoreCase("aegis")) {
                                    prefsEditor.putString("Server_MoreApps", "free");
                                    server = freeUrl;
                                } else {
                                    // A name that is none of the three retries coolUrl without
                                    // rewriting the preference.
                                    server = coolUrl;
                                }
                            } else {
                                prefsEditor.putString("Server_MoreApps", "cool");
                                server = coolUrl;
                            }
                            retryCount++;
                        }
                        prefsEditor.apply();
                        prefsEditor.commit();
                        // Recursing through loadMoreApps keeps AD_WAITING, so a pending show is
                        // still served by whichever server answers.
                        loadMoreApps(server);
                    } else {
                        // No network or no retries left: showMoreApps restarts the load later.
                        adState = MoreAppsState.AD_LOADING_FAILED;
                    }
                }

                @Override
                public void onResponse(String json) {
                    if (json != null) {
                        try {
                            JSONObject jSONObjectMainNode = new JSONObject(json);
                            String response = jSONObjectMainNode.optString("response");
                            if (response.equals("success")) {
                                // Stored before the replay, because showMoreApps reads only this
                                // static field, not the json argument.
                                responseJson = json;
                                // A pending show is replayed only while both its activity and
                                // container are alive; the state becomes AD_LOADED either way.
                                if (adState == MoreAppsState.AD_WAITING) {
                                    if ((activityRef != null) && (containerRef != null) && (activityRef.get() != null) && (containerRef.get() != null)) {
                                        showMoreApps(activityRef.get(), containerRef.get(), fullScreen, styleOptions);
                                    }
                                }
                                adState = MoreAppsState.AD_LOADED;
                            } else {
                                // A well-formed body without "response" equal to "success" counts
                                // as a failure, and no retry is sent for it.
                                adState = MoreAppsState.AD_LOADING_FAILED;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            adState = MoreAppsState.AD_LOADING_FAILED;
                            if (listenerRef.get() != null)
                                listenerRef.get().logException(e, "JSONException");
                        }
                    } else {
                        adState = MoreAppsState.AD_LOADING_FAILED;
                    }
                }
            });
        } else if (listenerRef.get() != null) {
            listenerRef.get().logException(new Exception("Context is null"), "contextWeakReference.get() is null in loadMoreAppsAd method");
        }
    }

    @Override
    public void onAppClick(int id) {
        if ((contextRef != null) && (contextRef.get() != null)) {
            if (appList != null) {
                Iterator<MoreAppItem> itr = appList.iterator();
                MoreAppItem clickedApp = null;
                while (itr.hasNext()) {
                    MoreAppItem item = itr.next();
                    if (item.getId() == id) {
                        clickedApp = item;
                        break;
                    }
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The new-task flag lets startActivity work when the stored context is not an
                // Activity.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = null;
                if (clickedApp != null) url = clickedApp.getUrl();
                browserIntent.setData(Uri.parse(url));
                contextRef.get().startActivity(browserIntent);
            }
        }
    }

    /**
     * The arguments are saved before anything else so a replay from onResponse reuses them; each
     * call that has data builds a fresh view and adds it to the container.
     */
    public void showMoreApps(Activity activity, ViewGroup container, boolean isFullscreen, AdStyle adStyle) {
        styleOptions = adStyle;
        activityRef = new WeakReference<>(activity);
        containerRef = new WeakReference<>(container);
        fullScreen = isFullscreen;
        if (responseJson != null) {
            if (!activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                // A new list replaces the old one on every display, so onAppClick always searches
                // the items currently shown.
                appList = new ArrayList<>();
                try {
                    JSONObject jSONObjectMainNode = new JSONObject(responseJson);
                    String response = jSONObjectMainNode.optString("response");
                    if (response.equals("success")) {
                        JSONArray dataArray = jSONObjectMainNode.optJSONArray("data");
                        // A missing "data" array gives an empty list, and the view is still built
                        // and added.
                        int len = dataArray != null ? dataArray.length() : 0;
                        for (int i = 0; i < len; i++) {
                            JSONObject keyValueObj = dataArray.getJSONObject(i);
                            MoreAppItem item = new MoreAppItem();
                            // Id and SequenceNo use getInt, so an item lacking either throws; the
                            // catch keeps the items parsed before it and the view still shows
                            // them.
                            item.setId(keyValueObj.getInt("Id"));
                            item.setAppIcon(keyValueObj.optString("App_Icon"));
                            item.setAppName(keyValueObj.optString("App_Name"));
                            item.setUrl(keyValueObj.optString("URL"));
                            item.setSequenceNo(keyValueObj.getInt("SequenceNo"));
                            item.setCreatedDate(keyValueObj.optString("Created_Date"));
                            appList.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listenerRef.get() != null)
                        listenerRef.get().logException(e, "JSONException");
                }
                if ((contextRef != null) && (contextRef.get() != null)) {
                    // With a style, every AdStyle field is handed to the builder; without one only
                    // the fullscreen flag is set.
                    if (adStyle != null) {
                        moreAppsView = ViewBuilder.create(contextRef.get(), this).setFullScreen(isFullscreen).setTextSize(adStyle.textSize).setTextColor(adStyle.textColor).setColumnCount(adStyle.columnCount).setItemSpacing(adStyle.itemSpacing).setCornerRadius(adStyle.cornerRadius).setBackgroundColor(adStyle.backgroundColor)
                                .setTitleText(adStyle.titleText).setTitleTextColor(adStyle.titleTextColor).setItemBackgroundColor(adStyle.itemBackgroundColor).setSubtitleText(adStyle.subtitleText).setFontPath(adStyle.fontPath).build();
                    } else {
                        moreAppsView = ViewBuilder.create(contextRef.get(), this).setFullScreen(isFullscreen).build();
                    }
                    // The view receives the same list that onAppClick searches, so item ids in the
                    // view match the lookup.
                    moreAppsView.setApps(appList);
                    container.addView(moreAppsView.getView());
                } else if (listenerRef.get() != null) {
                    listenerRef.get().logException(new Exception("Context is null"), "contextWeakReference.get() is null in showMoreAppAd method");
                }
            }
        } else {
            // No data yet: wait for the running load, or restart a failed one
            if (adState == MoreAppsState.AD_LOADING) {
                adState = MoreAppsState.AD_WAITING;
            } else if (adState == MoreAppsState.AD_LOADING_FAILED) {
                // Only a failed load is restarted, and it waits so the list is shown once the data
                // arrives. AD_INIT, AD_WAITING and AD_LOADED do nothing here.
                if (contextRef != null && contextRef.get() != null) {
                    // On a restart, "free" goes to freeUrl and every other name, including
                    // "aegis", to coolUrl. Because retryCount is never reset, a restart after all
                    // retries were used gets a single attempt.
                    String server = prefs.getString("Server_MoreApps", null);
                    String url = coolUrl;
                    if (server.equalsIgnoreCase("free")) {
                        url = freeUrl;
                    } else if (server.equalsIgnoreCase("cool")) {
                        url = coolUrl;
                    }
                    adState = MoreAppsState.AD_WAITING;
                    loadMoreApps(url);
                }
            }
        }
    }

    /**
     * Plain holder of display options; when passed to showMoreApps every field goes to ViewBuilder
     * unchanged, with defaults of three columns and black text of size 12.
     */
    public static class AdStyle {
        public String titleText = null;
        public int backgroundColor = -1;
        public int itemBackgroundColor = -1;
        public float cornerRadius = -1f;
        public String subtitleText = null;
        public int titleTextColor = -1;
        public int itemSpacing = 0;
        public int columnCount = 3;
        public int textColor = Color.BLACK;
        public String fontPath = null;
        public int textSize = 12;
    }
}
