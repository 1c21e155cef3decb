package models;

/**
 * The in-house ad being shown: its image and the page a click opens.
 */
public class AdRequestInfo {

    private final String imageUrl;
    private final String clickUrl;

    public AdRequestInfo(String imageUrl, String clickUrl) {
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
