package app.imagetext;

/**
 * A width and height pair: an item's proportions, or an item size in pixels.
 */
public class AspectRatio {
    public final float width;
    public final float height;

    public AspectRatio(int width, int height) {
        this((float) width, (float) height);
    }

    public AspectRatio(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Parses the text made by toString, for example "4.0:3.0".
     */
    public AspectRatio(String text) {
        this(Float.parseFloat(text.substring(0, text.indexOf(':'))), Float.parseFloat(text.substring(text.indexOf(':') + 1)));
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }
}
