/*
 * Holds the styling values for the overlay: colour ints, drawable resource ids for the icon and
 * logo, and the headline text. Every field is final, set once in the constructor and only read
 * back through getters. AdViewController keeps one instance and passes it to the layout on every
 * reset.
 */
package app.promo.model;

/**
 * The look of the interstitial overlay: the app's colours, icon, logo and name.
 */
public class AdSettings {

    private final int cardBackgroundColor;
    private final int iconResId;
    private final int logoResId;
    private final String headline;
    private final int headlineTextColor;
    private final int badgeColor;
    private final int accentColor;
    private final int actionBackgroundColor;

    /**
     * Seven of the eight arguments are ints, so swapping two of them still compiles. Keep to the
     * order of the parameter list when calling; nothing here checks the values.
     */
    public AdSettings(int cardBackgroundColor, int iconResId, int logoResId, String headline,
                      int headlineTextColor, int badgeColor, int accentColor, int actionBackgroundColor) {
        this.cardBackgroundColor = cardBackgroundColor;
        this.iconResId = iconResId;
        this.logoResId = logoResId;
        this.headline = headline;
        this.headlineTextColor = headlineTextColor;
        this.badgeColor = badgeColor;
        this.accentColor = accentColor;
        this.actionBackgroundColor = actionBackgroundColor;
    }

    public int getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public String getHeadline() {
        return headline;
    }

    public int getHeadlineTextColor() {
        return headlineTextColor;
    }

    public int getBadgeColor() {
        return badgeColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getActionBackgroundColor() {
        return actionBackgroundColor;
    }
}
