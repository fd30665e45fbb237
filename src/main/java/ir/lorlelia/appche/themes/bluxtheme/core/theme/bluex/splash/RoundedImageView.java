/*
 * An ImageView whose setters store a drawing option and call invalidate to redraw. When needChange
 * is set, onDraw clips the image to a rounded rectangle and can stroke a border on top of it.
 * Otherwise the radius and border settings have no effect.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

// the splash logo: drawn rounded with a border when needChange, else a plain (tinted) icon
public class RoundedImageView extends ImageView {

    private float radius;
    private float borderWidth;
    private int borderColor;
    private boolean hasBorder;
    private boolean needChange;
    /**
     * Both objects are reused on every draw, and the path is reset first, so onDraw allocates only
     * the bounds rectangle.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    public void setNeedChange(boolean needChange) {
        this.needChange = needChange;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!needChange) {
            super.onDraw(canvas);
            return;
        }
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore limit the clip to the image, so the border drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (hasBorder && borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so it is inset by half its width: a 4px border on a
            // 100x100 view runs along 2..98 and covers 0..100 inside the view.
            bounds.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
    }
}
