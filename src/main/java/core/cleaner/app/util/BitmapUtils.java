/*
 * Static bitmap helpers: decode a resource, draw a drawable into a new ARGB_8888 bitmap of a given
 * size, and scale a bitmap down.
 */
package core.cleaner.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    public static Bitmap getBitmap(Context context, int resId) {
        // BitmapFactory returns null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable itself, so a drawable that a view also shows gets these
        // bounds there too.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shrinks a bitmap to half its size, the size of a falling item.
     */
    public static Bitmap transformBitmap(Bitmap bitmap) {
        // Integer halving rounds down, so a 101 by 50 bitmap becomes 50 by 25; a side of 1 pixel
        // becomes 0, which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
    }
}
