/*
 * Declares what callers can change on a collapsible panel: its visibility and background, the
 * header's visibility, background and text styling, and child views added to its content area.
 */
package app.promo.ui;

import android.graphics.Typeface;
import android.view.View;

public interface MoreAppsContract {
    public void setVisibility(int visibility);
    public void setHeaderVisibility(int visibility);
    public void setBackgroundColor(int color);
    public void setHeaderBackgroundColor(int color);
    public void setHeaderText(String text);
    public void setHeaderTextColor(int color);
    public void setHeaderTextSize(float textSize);
    public void setHeaderTextTypeface(Typeface textTypeface);
    public void addContent(View view);
}
