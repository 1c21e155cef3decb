/*
 * Declares the display operations a picker screen offers: showing and hiding its header, grid,
 * content, selected-items panel, footer and buttons, adding child views into its containers, and
 * styling colours, fonts and icons. A caller drives the screen only through these calls and
 * chooses when each part is visible.
 */
package app.mediapicker.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface MediaPickerScreen {

        void addSelectedItemView(View view);

        void addSelectedPanelView(View view);

        void showMessageText();

        void setHeaderText(String title);

        void hideProgress();

        void showProgress();

        void hideBackButton();

        void hideSelectedItems();

        void hideGrid();

        void showGoogleButton();

        void hideSelectedPanel();

        void showSelectedCount();

        void hideDoneButton();

        void showContentContainer();

        void showSelectedPanel();

        void hideSelectedCount();

        void addGridView(View view);

        void clearContentViews();

        void showDoneButton();

        /**
         * Takes a boxed Integer, while the other colour setters take int.
         */
        void setMessageTextColor(Integer color);

        void hideContentContainer();

        void addContentView(View view);

        void setIconsTint(int color);

        void setMessageTextFont(Typeface font);

        void showGrid();

        void setBackgroundColor(int color);

        void setBackgroundResource(int drawable);

        /**
         * The footer can be styled by a colour value or by a Drawable object, whereas the header
         * and Google button setters take resource ids.
         */
        void setFooterBackgroundColor(int c);

        void setFooterBackgroundDrawable(Drawable drawable);

        void setGoogleButtonBgDrawable(int drawable);

        void setGoogleButtonText(String text);

        void setGoogleButtonTextColor(int color);

        void setHeaderBackgroundColor(int color);

        void setHeaderBackgroundResource(int drawable);

        void setHeaderTextAllCaps(boolean isAllCaps);

        void setHeaderTextColor(int color);

        void setHeaderTextFont(Typeface font);

        void setHeaderTextSize(int size);

        void setNumberTextFont(Typeface font);

        void setSelectedBackgroundColor(int color);

        void setSelectedHeaderTextColor(int color);

        void setSelectedHeaderTextFont(Typeface font);

        void setSelectedPanelNumberTextColor(int color);

        /**
         * Receives a ready-made done button view to place, rather than configuring an existing
         * one.
         */
        void setUpSelectedItemDoneButton(View doneButton);

        void setSelectedCountText(String text);

        void hideMessageText();

        void hideSelectedBackground();

        /**
         * Takes a drawable resource, a width and a height, and one padding value for all four
         * sides.
         */
        void setExpandButtonIcon(int drawable, int w, int h, int padding);

        void setBackButtonIcon(int drawable, int w, int h, int padding);

        void showBackButton();

        void hideClearButton();

        /**
         * Folder grid loaded: hides the progress, shows the grid and hides the media content.
         */
        void showFolderItems();

        /**
         * Media of a folder loaded: hides the folder grid and shows the media content.
         */
        void showMediaItems();

        /**
         * This interface has no matching call to show the footer again.
         */
        void hideFooter();
    }
