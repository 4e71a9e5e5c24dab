/*
 * Renders an endless progress strip: a static background drawable with a second image sliding
 * across it, clipped to rounded corners. init stacks the two drawables in a LayerDrawable and
 * builds a repeating animator. The animator's update listener moves the front layer's bounds and
 * requests a redraw. Each onDraw turns the LayerDrawable into a view-sized bitmap, masks it with
 * toRoundCorner and draws the result, except the first draw, which only starts the animator. clear
 * cancels the animator and drops the drawable and bitmap, and onDraw dereferences both, so drawing
 * must stop before clear is called.
 */
package com.aliyun.iot.deviceadd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.component.R;

/**
 * 进度动画View
 */
public class GoAnimateView extends View {
    /**
     * Index 0 is the static background and index 1 the moving image; the animator listener
     * rewrites the bounds of index 1.
     */
    public Drawable[] layers = null;
    public ValueAnimator valueAnimator = null;
    /**
     * Holds the bitmap most recently produced by drawableToBitamp; each call replaces it with a
     * new one, and clear recycles the latest.
     */
    public Bitmap mBitmap;
    public LayerDrawable layerDrawable = null;

    public GoAnimateView(Context context) {
        super(context);
        init();
    }

    public GoAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Bitmap drawableToBitamp(Drawable drawable) {

        int w = getWidth();
        int h = getHeight();

        // Opaque drawables use RGB_565, which has no alpha channel; anything else needs ARGB_8888
        // to keep its transparency.
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        // Sized to the view, so this must run after layout, because Bitmap.createBitmap rejects a
        // width or height of 0.
        mBitmap = Bitmap.createBitmap(w, h, config);
        //注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图
        Canvas canvas = new Canvas(mBitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return mBitmap;
    }


    private void init() {
        layers = new Drawable[2];
        layers[0] = getResources().getDrawable(R.drawable.ilop_component_device_connent_back);
        layers[1] = getResources().getDrawable(R.drawable.ilop_component_animation_img);
        // A customised build swaps in a different moving image; the background layer stays the
        // same.
        if (Customize.getInstance().isCustomized()){
            layers[1] = getResources().getDrawable(R.drawable.ilop_component_animation_img_app_factory);
        }

        // 加载初始化设备前流动cicle
        layers[1].setBounds(layers[1].getIntrinsicWidth(), 0, 0, layers[1].getBounds().bottom); //设置显示的区域大小

        layerDrawable = new LayerDrawable(layers);
        // Animates the front layer's left edge from -W to W, where W is its intrinsic width. With
        // W = 100 the layer spans -100..0 (hidden on the left) at the start and 100..200 at the
        // end, taking 1250 ms and repeating without end.
        valueAnimator = ValueAnimator.ofInt(-layers[1].getIntrinsicWidth(), layers[1].getIntrinsicWidth());
        valueAnimator.setDuration(1250);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Keeps the layer exactly W wide at the animated left edge and keeps its current
                // bottom; postInvalidate schedules onDraw from whatever thread runs the listener.
                layers[1].setBounds(((Integer) animation.getAnimatedValue()).intValue(), 0, ((Integer) animation.getAnimatedValue()).intValue() + layers[1].getIntrinsicWidth(), layers[1].getBounds().bottom);
                postInvalidate();
            }
        });

    }

    /**
     * Returns a new ARGB copy of the bitmap with transparent rounded corners of radius pixels; the
     * input is only read. A filled rounded rectangle is drawn first as a mask, and SRC_IN then
     * keeps source pixels only where that mask is opaque. For a 200x100 bitmap with pixels 20,
     * each corner is cut along a 20 px radius.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        //创建一个新的位图
        Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //创建画布
        Canvas canvas = new Canvas(roundCornerBitmap);
        //创建画笔
        Paint paint = new Paint();
        //创建一个矩形，与传过来的bitmap的尺寸一样
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        //创建一个RectF，把上面的矩形放入RectF中
        RectF rectF = new RectF(rect);

        float roundPx = pixels;
        //抗锯齿
        paint.setAntiAlias(true);
        //初始化画布背景为透明色
        canvas.drawARGB(0, 0, 0, 0);
        //画笔颜色
        paint.setColor(0xff424242);
        //用已经定义好的画笔构建一个矩形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        //设置相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //绘制图片
        canvas.drawBitmap(bitmap, rect, rect, paint);
        //返回缓存中图片（也就是被切好的图片）
        return roundCornerBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 加载
        Bitmap dr = drawableToBitamp(layerDrawable);
        // The first frame only starts the animator and draws nothing; later frames draw the masked
        // bitmap.
        if (!valueAnimator.isStarted()) {
            valueAnimator.start();
        } else {
            // The corner radius is 28 dp converted to pixels with the application's display
            // metrics, for example 84 px at density 3.0.
            canvas.drawBitmap(toRoundCorner(dr, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, AApplication.getInstance().getResources().getDisplayMetrics())), 0, 0, new Paint());
        }

    }


    /**
     * Afterwards the view holds no animator or drawable, so it must be hidden or detached before
     * another onDraw.
     */
    public void clear() {
        if (layerDrawable != null) {
            layerDrawable = null;
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;

        }
    }
}
