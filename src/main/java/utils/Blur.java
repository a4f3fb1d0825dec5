package utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A plain box blur: each pixel becomes the average of the (2 * radius + 1) pixels around it, first
 * along the row and then along the column. Pixels past the edge repeat the edge pixel.
 */
public class Blur {

    /**
     * Returns a new blurred bitmap; the source is left as it is, so callers may recycle it. A
     * radius below 1 gives an unblurred copy.
     */
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return result;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] buffer = new int[width * height];
        // Rows into buffer, then columns back into pixels.
        for (int y = 0; y < height; y++) {
            blurLine(pixels, buffer, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            blurLine(buffer, pixels, x, width, height, radius);
        }

        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs one line of length pixels, starting at offset and stepping by step, from in to out.
     */
    private static void blurLine(int[] in, int[] out, int offset, int step, int length, int radius) {
        int window = 2 * radius + 1;
        long sumA = 0, sumR = 0, sumG = 0, sumB = 0;

        for (int i = -radius; i <= radius; i++) {
            int color = in[offset + clamp(i, length) * step];
            sumA += (color >>> 24);
            sumR += (color >> 16) & 0xff;
            sumG += (color >> 8) & 0xff;
            sumB += color & 0xff;
        }

        for (int i = 0; i < length; i++) {
            out[offset + i * step] = ((int) (sumA / window) << 24)
                    | ((int) (sumR / window) << 16)
                    | ((int) (sumG / window) << 8)
                    | (int) (sumB / window);

            // Slide the window one pixel on.
            int leaving = in[offset + clamp(i - radius, length) * step];
            int entering = in[offset + clamp(i + radius + 1, length) * step];
            sumA += (entering >>> 24) - (leaving >>> 24);
            sumR += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
            sumG += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
            sumB += (entering & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
