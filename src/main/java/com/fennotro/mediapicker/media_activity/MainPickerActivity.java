/*
 * Hosts the media picker and passes activity events to the presenter. onCreate sets the layout
 * first, then reads the ImageOptions from the "MediaPickerInfo" extra and builds the presenter.
 * The presenter starts from its constructor and, through MediaPickerHost, adds its view to the
 * picker container, sets backgrounds and asks for message dialogs. Back presses, activity results
 * and destruction go to the presenter. Dismissing a message dialog finishes the activity.
 */
package com.fennotro.mediapicker.media_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageOptions;
import app.image.LayoutIds;
import app.image.ViewIds;
import app.mediapicker.host.ActivityCallbacks;
import app.mediapicker.host.MediaPickerHost;

public class MainPickerActivity extends Activity implements MediaPickerHost {
    private ImageOptions pickerInfo;
    /**
     * Keeps at most one message dialog open; cleared again when the dialog is dismissed.
     */
    private boolean dialogShown = false;
    private ActivityCallbacks pickerPresenter;

    @Override
    public void goBack() {
        // Calls the superclass back handling directly, which skips this class's override that
        // would send the press to the presenter.
        super.onBackPressed();
    }

    @Override
    public void setDisplayMediaPickerView(View pickerView) {
        // The container comes from the layout set in initLayout, so this works only after onCreate
        // has set the content view.
        LinearLayout layout = findViewById(ViewIds.pickerContainer);
        layout.addView(pickerView);
    }


    @Override
    public void setPickerBackgroundColor(int color) {
        LinearLayout layout = findViewById(ViewIds.pickerContainer);
        layout.setBackgroundColor(color);

    }

    @Override
    public void showMessage(String message) {
        // A message that arrives while a dialog is showing is dropped, not queued.
        if (dialogShown) return;

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(LayoutIds.dialog);

        // When both are set, headerColor wins over headerBackgroundColor for the dialog
        // background.
        if (pickerInfo.getHeaderColor() != null) {
            LinearLayout dialogContainer = dialog.findViewById(ViewIds.dialogContainer);
            dialogContainer.setBackgroundColor(pickerInfo.getHeaderColor());
        } else if (pickerInfo.getHeaderBackgroundColor() != null) {
            LinearLayout dialogContainer = dialog.findViewById(ViewIds.dialogContainer);
            dialogContainer.setBackgroundColor(pickerInfo.getHeaderBackgroundColor());
        }

        // One text color is used for the title, the message and, further down, the button.
        if (pickerInfo.getDialogTextColor() != null) {
            ((TextView) dialog.findViewById(ViewIds.dialogTitle)).setTextColor(pickerInfo.getDialogTextColor());
            ((TextView) dialog.findViewById(ViewIds.dialogMessage)).setTextColor(pickerInfo.getDialogTextColor());
        }

        TextView dialogMessage = dialog.findViewById(ViewIds.dialogMessage);
        Button dialogButton = dialog.findViewById(ViewIds.dialogButton);

        if (pickerInfo.getDialogTextColor() != null) {
            dialogButton.setTextColor(pickerInfo.getDialogTextColor());
        }

        dialogMessage.setText(message);

        // Handle button click to dismiss dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Show dialog
        dialog.show();
        // Any dismissal, by the button or by cancelling since the dialog is cancelable, finishes
        // the activity, so every message ends the picker.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShown = false;
                finish();
            }
        });
        dialogShown = true;
    }

    @Override
    public void setPickerBackgroundResource(int resId) {
        LinearLayout layout = findViewById(ViewIds.pickerContainer);
        layout.setBackgroundResource(resId);
    }

    public void initLayout() {
        setContentView(LayoutIds.main);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pickerPresenter != null) {
            pickerPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press is only passed on; it does not finish the activity here, and nothing
        // happens when there is no presenter.
        if (pickerPresenter != null) {
            pickerPresenter.onPickerDismissed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        Intent intent = getIntent();
        // If the extra is missing, pickerInfo is null and the presenter constructor throws.
        this.pickerInfo = intent.getParcelableExtra("MediaPickerInfo");
        MediaPickerPresenter.Builder builder = MediaPickerPresenter.newBuilder(this, pickerInfo);
        // Building the presenter already starts it, and this may add the picker view or show the
        // permission message.
        pickerPresenter = builder.build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter destroy the picker and drop its references.
        if (pickerPresenter != null) {
            pickerPresenter.onDestroy();
        }
    }
}
