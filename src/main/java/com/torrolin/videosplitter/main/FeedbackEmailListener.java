/*
 * Click handler that closes the failure dialog, cancels the activity's notification and opens an
 * email app with a prefilled report. The body joins the user-facing message, the error details and
 * the DeviceInfo text, separated by blank lines. If no app can handle the intent, the
 * ActivityNotFoundException is printed and passed to CrashLogger instead of reaching the caller.
 */
package com.torrolin.videosplitter.main;

import app.media.DeviceInfo;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.utility.CrashLogger;

class FeedbackEmailListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;
    final String message;
    final String errorDetails;

    FeedbackEmailListener(MainActivity activity, Dialog dialog, String message, String errorDetails) {
        this.activity = activity;
        this.dialog = dialog;
        this.message = message;
        this.errorDetails = errorDetails;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(activity.notificationId);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps. The recipient
        // is supplied separately through EXTRA_EMAIL as a one-element array.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getResources().getString(R.string.app_developer_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name) + " " + "V3.9 32");

        emailIntent.putExtra(Intent.EXTRA_TEXT, message + "\n\n" + errorDetails + "\n\n"+activity.getResources().getString(R.string.deviceInfo)+"\n" + DeviceInfo.getDeviceInfo(activity));

        // The dialog and notification are already gone at this point, so a failed launch leaves
        // only the log entry.
        try {
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            new CrashLogger().onError(e,"Exception");
        }
    }

}
