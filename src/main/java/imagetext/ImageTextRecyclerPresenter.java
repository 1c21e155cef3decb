package imagetext;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import model.ImageTextDataModel;

/**
 * A list of image-and-text items shown in its own RecyclerView, with selection by model position.
 */
public interface ImageTextRecyclerPresenter {

    View getRecyclerView();

    ImageTextDataModel getItem(int position);

    ArrayList getItems();

    void setItems(ArrayList list);

    void addItem(ImageTextDataModel item);

    void removeItem(int index);

    void removeItemByUri(Uri uri);

    int getItemCount();

    ArrayList getSelectedItems();

    void selectItem(int position, boolean isSelected);

    void selectItemSilently(int position, boolean isSelected);

    void deselectItem(int position);

    void deselectUri(Uri uri);

    boolean containsUri(Uri uri);

    ImageTextDataModel getItemByUri(Uri uri);

    void refreshItems();

    void applyLayout();

    /**
     * Told when an item is selected through selectItem.
     */
    interface ImageTextRecyclerPresenterListener {
        void onItemSelected(int position);
    }

    /**
     * Told when the user changes an item's selection.
     */
    interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    interface OnSelectionChangedListener {
        void onSelectionChanged(int position);
    }

    interface OnItemRemovedListener {
        void onItemRemoved(int index, ImageTextDataModel item);
    }

    /**
     * Told when a disabled item is tapped.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
