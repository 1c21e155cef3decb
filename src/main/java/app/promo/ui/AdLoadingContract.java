/*
 * Switches an ad panel between its loading, image, full-ad and error states.
 */
package app.promo.ui;

import app.promo.model.AdSettings;

public interface AdLoadingContract {
    public void showLoading();
    public void showImage(String imgUrl);
    public void showAd(AdSettings adSettings);
    public void showError();
}
