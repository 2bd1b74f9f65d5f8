/*
 * Glide applies this while loading an image: the constructor fixes the corner radius in pixels,
 * and transform builds each rounded result from a pooled or newly allocated bitmap.
 */
package whitenoise.audio.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Draws the centre-cropped source onto a same-sized ARGB_8888 bitmap whose corners are rounded by radius.
 */
public class RoundedCornerTransform extends BitmapTransformation {
    public float radius = 0f;

    public RoundedCornerTransform(int dp) {
        // Converts dp to pixels with the system display density, not the app's resources: 8 dp at
        // density 2.0 gives a 16 px radius.
        this.radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(bitmapPool, toTransform, outWidth, outHeight);
        Bitmap bitmap = bitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // bitmapPool.get may return null, and in that case a fresh bitmap is allocated instead.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader paints the source pixel for pixel, because the rectangle drawn below is
        // exactly the source's size, so CLAMP never has to extend an edge.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only the rounded shape is painted; pixels cut off at the corners keep whatever the
        // target bitmap already held.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
