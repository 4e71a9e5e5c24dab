/*
 * Plays a one-shot success reveal: a check-mark image is drawn first, and a background image is
 * drawn over it, shifted right by checkProgress pixels. start runs a 500 ms animator from 0 to 70
 * that updates checkProgress and redraws. The covering image therefore slides right and uncovers a
 * left strip of the mark up to 70 px wide. Both bitmaps are built at the view's size on the first
 * onDraw and reused until clear recycles them.
 */
package com.aliyun.iot.deviceadd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.aliyun.iot.ilop.component.R;

public class SuccessAnimationView extends View {

    public ValueAnimator valueAnimator = null;

    /**
     * Horizontal offset, in pixels rather than dp, of the covering image; it stays at the last
     * animated value, 70, after the animation ends.
     */
    public int checkProgress = 0;

    public Bitmap mBitmap;
    public Bitmap mBackgroundBitmap;

    public SuccessAnimationView(Context context) {
        super(context);
        init();
    }

    public SuccessAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuccessAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Bitmap drawableToBitamp(Drawable drawable) {

        int w = getWidth();
        int h = getHeight();

        System.out.println("Drawable转Bitmap");
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        // Bitmap.createBitmap rejects zero sizes, so this works only once the view has been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        //注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Nulls both bitmaps, so a later onDraw rebuilds them, but start must not be called afterwards
     * because valueAnimator is then null.
     */
    public void clear(){
        if (valueAnimator != null){
            valueAnimator.cancel();
            valueAnimator = null;

        }
        if (mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mBackgroundBitmap != null){
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
    }

    public void init() {
        // A repeat count of 0 means the animation plays once; init only configures it, and start
        // must be called to play it.
        valueAnimator = ValueAnimator.ofInt(0, 70);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                checkProgress = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                postInvalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint=new Paint();

        // Built lazily at the first draw, when the view size is known; a later size change does
        // not rebuild either bitmap.
        if (mBitmap == null){
            mBitmap = drawableToBitamp(getResources().getDrawable(R.drawable.ilop_component_choose_ok_write));
        }
        if (mBackgroundBitmap == null){
            mBackgroundBitmap = drawableToBitamp(getResources().getDrawable(R.drawable.ilop_component_device_connent_back_main_color));
        }
        canvas.drawBitmap(mBitmap,0, 0,paint);
        // Drawn second, so it covers the mark except for the strip to the left of checkProgress.
        canvas.drawBitmap(mBackgroundBitmap,checkProgress, 0,paint);
    }

    public void start() {
        valueAnimator.start();
    }
}
