/*
 * Collapsible panel with a header, a content area and a toggle button. The constructor inflates
 * the layout through initView, wires the toggle to flip the content between VISIBLE and GONE, and
 * leaves the whole panel GONE until a caller sets it visible. The header setters and addContent
 * act on views found during inflation and do nothing if a view was not found. The contract's
 * setVisibility and setBackgroundColor are met by the inherited View methods.
 */
package app.promo.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.promo.presenter.MoreAppsPresenter;
import app.promo.res.Layouts;
import app.promo.res.NativeAdIds;

import java.lang.ref.WeakReference;

public class MoreAppsView extends RelativeLayout implements MoreAppsContract {

    private final WeakReference<Context> contextRef;
    private RelativeLayout headerView = null;
    private TextView headerText = null;
    private RelativeLayout contentView = null;
    private final boolean expanded;
    private Button toggleButton;
    private final WeakReference<MoreAppsPresenter> presenterRef;

    /**
     * Throws on a null context or presenter. The layout is inflated here, so every setter works as
     * soon as construction returns.
     */
    public MoreAppsView(Context context, boolean expanded, MoreAppsPresenter presenter) {
        super(context);
        if (context == null)
            throw new RuntimeException("Context can not be null.");
        this.contextRef = new WeakReference<>(context);

        if (presenter == null)
            throw new RuntimeException("MoreAppsPresenterInterface can not be null.");
        this.presenterRef = new WeakReference<>(presenter);

        this.expanded = expanded;

        this.initView();
    }

    @Override
    public void addContent(View view) {
        // Views are ignored when the content area was not found in the layout.
        if (this.contentView != null) {
            this.contentView.addView(view);
        }
    }

    /**
     * Inflates into this view, which becomes the parent of the header, content and toggle.
     */
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(this.contextRef.get());
        View view = inflater.inflate(Layouts.moreAppsLayout, this);
        this.headerView = view.findViewById(NativeAdIds.headerLayout);
        this.headerText = view.findViewById(NativeAdIds.headerTitle);
        this.contentView = view.findViewById(NativeAdIds.contentLayout);

        toggleButton = view.findViewById(NativeAdIds.toggleButton);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VISIBLE and GONE are handled, so INVISIBLE content stays as it is; rotation
                // 180 marks collapsed and 0 marks expanded.
                if (contentView.getVisibility() == VISIBLE) {
                    contentView.setVisibility(GONE);
                    toggleButton.setRotation(180);
                } else if (contentView.getVisibility() == GONE) {
                    contentView.setVisibility(VISIBLE);
                    toggleButton.setRotation(0);
                }
            }
        });

        // When expanded, the toggle is shown and clicked once, which flips the content from the
        // visibility the layout file gives it. Otherwise the toggle is hidden and the content
        // keeps that visibility.
        if (this.expanded) {
            toggleButton.setVisibility(VISIBLE);
            toggleButton.performClick();
        } else {
            toggleButton.setVisibility(GONE);
        }

        // The inherited setVisibility hides the whole panel, so callers must set it VISIBLE to
        // show it.
        setVisibility(GONE);
    }

    @Override
    public void setHeaderVisibility(int visibility) {
        if (this.headerView != null) {
            this.headerView.setVisibility(visibility);
        }
    }

    @Override
    public void setHeaderBackgroundColor(int color) {
        if (this.headerView != null) {
            this.headerView.setBackgroundColor(color);
        }
    }

    @Override
    public void setHeaderText(String text) {
        if (this.headerText != null) {
            this.headerText.setText(text);
        }
    }

    @Override
    public void setHeaderTextColor(int color) {
        if (this.headerText != null) {
            this.headerText.setTextColor(color);
        }
    }

    @Override
    public void setHeaderTextSize(float textSize) {
        if (this.headerText != null) {
            this.headerText.setTextSize(textSize);
        }
    }

    @Override
    public void setHeaderTextTypeface(Typeface textTypeface) {
        if (this.headerText != null) {
            this.headerText.setTypeface(textTypeface);
        }
    }
}
