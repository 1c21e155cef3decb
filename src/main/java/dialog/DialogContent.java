/*
 * Carries the four strings that DialogController.setContent copies into the title, the message and
 * the positive and negative buttons; any left unset stays null.
 */
package dialog;

/**
 * Texts of one DialogController dialog.
 */
public class DialogContent {
    String title;
    String message;
    String positiveText;
    String negativeText;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }
}
