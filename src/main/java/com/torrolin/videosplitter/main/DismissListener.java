/*
 * Click handler that only closes the dialog it was built with. The activity and any notification
 * are left as they are.
 */
package com.torrolin.videosplitter.main;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    DismissListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
