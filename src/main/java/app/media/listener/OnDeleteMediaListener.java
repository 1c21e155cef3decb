package app.media.listener;

/**
 * Told by MediaStoreHelper whether all the media given to deleteMedia were removed.
 */
public interface OnDeleteMediaListener {

    void onDeleteSuccess();

    void onDeleteFailed(String message);
}
