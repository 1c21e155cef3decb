package com.torrolin.videosplitter.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torrolin.videosplitter.R;

import app.billing.BillingManager;
import app.premium.ui.PremiumActionListener;
import app.premium.ui.PremiumPresenter;

/**
 * The premium plans screen, started for a result. The extra isClickUpgrade tells the view it was
 * opened from an upgrade tap (showRewardVideoDialog, always false, has no use here). It ends with
 * RESULT_OK and an Intent when a purchase has made the app premium, else with RESULT_CANCELED.
 */
public class PremiumActivity extends AppCompatActivity implements PremiumActionListener.DialogListener {
    private BillingManager billing;
    /**
     * Held here because the billing manager and the view keep the presenter only weakly.
     */
    private PremiumPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billing = ((MainApplication) getApplication()).getBillingManager();
        presenter = PremiumPresenter.create(this, this, billing)
                .setDeveloperEmail(getString(R.string.developer_email))
                .setFeatureTextThree(getString(R.string.subs_base_plan_id))
                .setFeatureTextFour(getString(R.string.weekly_sub_product_id))
                .setShowDiscount(getIntent().getBooleanExtra("isClickUpgrade", false))
                .build();
        setContentView(presenter.getView());
        presenter.onViewReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        billing.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void finish() {
        MainApplication app = (MainApplication) getApplication();
        if (app.isPremium()) {
            app.adManager.setDisabled(true);
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }
}
