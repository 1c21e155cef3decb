/*
 * Closes the dialog that holds the button and cancels the activity's notificationId notification.
 * The notification is cancelled through the application context's NotificationManager, and that
 * step is skipped if the service lookup returns null.
 */
package com.torrolin.videosplitter.main;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

class DismissAndCancelListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    DismissAndCancelListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(activity.notificationId);
        }
    }

}
