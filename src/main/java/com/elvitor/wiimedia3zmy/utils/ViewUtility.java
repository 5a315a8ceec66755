/*
 * Offers view helpers: toasts that may be requested from any thread, and a drawable resource
 * redrawn as a bitmap with rounded corners at a size taken from dimension resources.
 */
package com.elvitor.wiimedia3zmy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.elvitor.wiimedia3zmy.PaoPao;

/**
 * View有关的Utility类
 */
public class ViewUtility {
    /**
     * Posting to the main-thread handler lets background threads call this, and the application
     * instance stands in as the context, so no activity is needed.
     */
    public static void showToast(final int resId) {
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PaoPao.getInstance(), resId,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showToast(final String message) {
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PaoPao.getInstance(), message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 将图片转换为圆角图片
     *
     * @param context
     * @param resId   资源id
     * @param roundPX
     * @return Drawable
     */
    public static Drawable getRoundCornerDrawable(Context context, int resId,
                                                  float roundPX, int widthId, int heightId) {
        // The drawable is first drawn stretched to w by h pixels; ARGB_8888 keeps alpha when the
        // drawable is not opaque, while RGB_565 is enough otherwise.
        Drawable drawable = context.getResources().getDrawable(resId);

        int w = context.getResources().getDimensionPixelSize(widthId);
        int h = context.getResources().getDimensionPixelSize(heightId);
        Bitmap bitmap = Bitmap
                .createBitmap(
                        w,
                        h,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The output is always ARGB_8888 because the cut corners must stay transparent even for an
        // opaque source.
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(outBitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);

        paint.setColor(0xff424242);
        paint.setAntiAlias(true);
        // The canvas is cleared to transparent, then the rounded rectangle is drawn as a mask
        // whose colour matters only for its full alpha.
        can.drawARGB(0, 0, 0, 0);
        can.drawRoundRect(rectF, roundPX, roundPX, paint);

        // SRC_IN keeps source pixels only where the mask is opaque; for a 100 by 100 bitmap and
        // roundPX 10, each corner outside a 10 pixel radius stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        can.drawBitmap(bitmap, rect, rect, paint);

        return new BitmapDrawable(outBitmap);
    }

}
