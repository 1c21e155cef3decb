package app.attrs;

/**
 * Places the watermark on the preview where the encoder puts it in the output: at the bottom-right
 * corner of the frame (FFmpeg overlay=W-w:H-h). The preview letter-boxes the video, so the output
 * is scaled by the smaller of the two ratios and centred in the frame.
 */
public final class WatermarkLayout {

    /**
     * Position and size in preview pixels.
     */
    public static final class Placement {
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        Placement(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    private WatermarkLayout() {
    }

    /**
     * For a 1080x1920 output in a 540x540 frame with a 360x90 image: scale 0.28125, the video
     * spans x 118..421, and the image lands at (321, 515), 101x25.
     */
    public static Placement calculate(int outputWidth, int outputHeight, int frameWidth, int frameHeight,
                                      int bitmapWidth, int bitmapHeight) {
        float scale = Math.min((float) frameWidth / outputWidth, (float) frameHeight / outputHeight);
        float left = (frameWidth - outputWidth * scale) / 2f;
        float top = (frameHeight - outputHeight * scale) / 2f;
        return new Placement(Math.round(left + (outputWidth - bitmapWidth) * scale),
                Math.round(top + (outputHeight - bitmapHeight) * scale),
                Math.round(bitmapWidth * scale), Math.round(bitmapHeight * scale));
    }
}
