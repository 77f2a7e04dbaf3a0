package sh.lilith.lilithpsp.utils;

import sh.lilith.lilithpsp.ImageSize;

public class BitmapUtils {

    /** Scales down (never up) so that the longer side is at most max, keeping the ratio. */
    public static ImageSize getScaledSize(ImageSize size, int max) {
        int longer = Math.max(size.width, size.height);
        if (max <= 0 || longer <= max) {
            return new ImageSize(size.width, size.height);
        }
        return new ImageSize(Math.round(size.width * (float) max / longer),
                Math.round(size.height * (float) max / longer));
    }
}
