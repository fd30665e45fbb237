/*
 * Brings a picture file or bitmap to a target size in two steps. decodeFile subsamples while
 * decoding, so the result stays about as large as the target or larger. createScaledBitmap then
 * draws the chosen source area into a new ARGB_8888 bitmap. CROP fills the whole target and cuts
 * off the middle of the overflowing side; FIT shows the whole source and shrinks one side of the
 * output instead.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

// decodes and scales pictures to fit (or fill) a given size, keeping their aspect ratio
public class ScalingUtilities {

    public enum ScalingLogic {
        CROP, FIT
    }

    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds-only pass leaves the sizes non-positive when the file is missing or can't be
        // decoded, so null is returned before any pixel decoding.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createScaledBitmap(Bitmap source, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect src = srcRect(source.getWidth(), source.getHeight(), dstWidth, dstHeight, scalingLogic);
        Rect dst = dstRect(source.getWidth(), source.getHeight(), dstWidth, dstHeight, scalingLogic);
        Bitmap scaled = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(source, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    // a sample size that keeps a picture larger than the size wanted still larger once decoded,
    // so that the caller sees it is oversized and scales it down exactly
    private static int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        boolean wider = (float) srcWidth / srcHeight > (float) dstWidth / dstHeight;
        // Picks the side that limits the scale: width for a wider source under FIT, height for a
        // wider source under CROP. For example, 4000x3000 to 400x400 by CROP gives 2999/400 = 7,
        // which the decoder rounds down to the power of two 4, so 1000x750 is decoded.
        int size = (wider == (scalingLogic == ScalingLogic.FIT)) ? (srcWidth - 1) / dstWidth : (srcHeight - 1) / dstHeight;
        // A source already smaller than the target gives 0, which is raised to 1, meaning no
        // subsampling.
        return Math.max(size, 1);
    }

    private static Rect srcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.CROP) {
            float dstAspect = (float) dstWidth / dstHeight;
            // A source wider than the target keeps a centred, full-height strip of the target's
            // aspect: 1600x900 to 400x400 gives width 900 and left 350.
            if ((float) srcWidth / srcHeight > dstAspect) {
                int width = (int) (srcHeight * dstAspect);
                int left = (srcWidth - width) / 2;
                return new Rect(left, 0, left + width, srcHeight);
            }
            int height = (int) (srcWidth / dstAspect);
            int top = (srcHeight - height) / 2;
            return new Rect(0, top, srcWidth, top + height);
        }
        return new Rect(0, 0, srcWidth, srcHeight);
    }

    private static Rect dstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.FIT) {
            float srcAspect = (float) srcWidth / srcHeight;
            if (srcAspect > (float) dstWidth / dstHeight) {
                // The same 1600x900 source under FIT gives 400x225; the floor of 1 keeps
                // createBitmap from getting a zero side.
                return new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
            }
            return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
        }
        return new Rect(0, 0, dstWidth, dstHeight);
    }
}
