/*
 * Click handler for the premium banner. It logs a premium_banner_upgrade analytics event, then
 * opens PremiumActivity with isClickUpgrade set to true. It uses startActivity, so MainActivity
 * receives no result from this path.
 */
package com.torrolin.videosplitter.main;

import analytics.AnalyticsHelper;

import android.content.Intent;
import android.view.View;

class PremiumUpgradeListener implements View.OnClickListener {
    final MainActivity activity;

    PremiumUpgradeListener(MainActivity activity) {
        this.activity = activity;

    }
    @Override
    public void onClick(View view) {
        AnalyticsHelper.logEvent(activity,"premium_banner_upgrade",null);

        Intent intent = new Intent(activity.getApplicationContext(), PremiumActivity.class);
        intent.putExtra("isClickUpgrade",true);
        activity.startActivity(intent);
    }


}
