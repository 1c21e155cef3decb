/*
 * Click handler for the exit prompt. It finishes the activity, then dismisses the dialog that held
 * the button.
 */
package com.torrolin.videosplitter.main;

import android.app.Dialog;
import android.view.View;

class ExitListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    ExitListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        dialog.dismiss();
    }
}
