/*
 * A Volley NetworkImageView that draws its image as a circle (the quote card's avatar): the
 * image is scaled to fill the largest centred circle of the view and cropped to it.
 */
package com.android.binary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

import app.util.JsonValidator;

public class CircleNetworkImageView extends NetworkImageView {

    /**
     * Reused on every draw. Anti-aliasing smooths the circle's edge.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw. setScale below replaces its previous contents before the translate is
     * added.
     */
    private final Matrix matrix = new Matrix();

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so this replaces the ImageView's normal drawing, and with
        // no drawable the view stays blank.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = JsonValidator.drawableToBitmap(drawable);
        // The bitmap is null when the drawable has no intrinsic size. A zero width or height, as
        // before layout, gives nothing to draw into.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float diameter = Math.min(getWidth(), getHeight());
        // Scales the bitmap's shorter side to the diameter so the image covers the circle.
        // Example: a 200×100 view and a 400×300 bitmap give diameter 100, scale 1/3 and a 133×100
        // image.
        float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled image. In the example it shifts x by (200−133)/2 ≈ 33 and y by 0.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, diameter / 2f, paint);
    }
}
