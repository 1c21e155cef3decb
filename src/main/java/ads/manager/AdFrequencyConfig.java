package ads.manager;

import org.json.JSONObject;

/**
 * How often the in-house interstitial is chosen, from one element of the server config, with the
 * show and skip counters that InterstitialAdManager keeps in it. Missing keys read as 0.
 */
public class AdFrequencyConfig {

    private final int interval;
    private final int skip;
    private int showCount = 0;
    private int skipCount = 0;

    public AdFrequencyConfig(JSONObject config) {
        interval = config.optInt("Interval");
        skip = config.optInt("Skip");
    }

    public int getInterval() {
        return interval;
    }

    public int getSkip() {
        return skip;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }
}
