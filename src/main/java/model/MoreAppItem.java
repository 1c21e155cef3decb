/*
 * Mutable bean for one app entry in the more-apps list, built empty and then filled field by field
 * through setters. The int fields start at 0 and the strings at null until set, and only the id,
 * icon, name and url can be read back.
 */
package model;

/**
 * One of the maker's apps in the more-apps list, as the server sends it.
 */
public class MoreAppItem {

    private int id;
    private String appIcon;
    private String appName;
    private String url;
    private int sequenceNo;
    private String createdDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
