/*
 * Bundles a row's fixed id with everything a list may change later: its position, uris, texts and
 * the clickable, selected and disabled flags. The model does no checking, so keeping positions
 * unique and in step with the list is up to the code that calls setPosition.
 */
package model;

import android.net.Uri;

/**
 * One item of an image-and-text list. The position starts equal to the id; lists look items up
 * by position.
 */
public class ImageTextDataModel {
    private final int id;
    /**
     * Equal to the id until setPosition changes it; for a model made with id 3 and moved to row 0,
     * getId stays 3 while getPosition returns 0.
     */
    private int position;
    private Uri uri;
    private Uri thumbnailUri;
    private String title;
    private String description;
    /**
     * Starts true, unlike selected and disabled, which start false.
     */
    private boolean clickable = true;
    private boolean selected;
    private boolean disabled;

    public ImageTextDataModel(int id) {
        this.id = id;
        this.position = id;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A disabled item is locked: drag selection leaves it as it is.
     */
    public boolean isLocked() {
        // Returns the flag that only setDisabled writes.
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
