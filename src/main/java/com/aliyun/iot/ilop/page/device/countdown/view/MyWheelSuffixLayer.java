/*
 * Draws a unit suffix to the right of a wheel's values and shortens it with an ellipsis when the
 * space is too narrow. The constructor converts dip sizes and measures the full suffix. The first
 * onDraw measures the widest value text, derives the suffix's available width and picks the fitted
 * suffix. Every draw then centres the suffix vertically and places it after half the content width
 * plus padding. These widths are cached in fields, with 0 or null meaning not yet computed.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.wheelview.DimensionUtil;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelLayer;

/**
 * 自定义单位部分WheelLayer
 */
public class MyWheelSuffixLayer implements WheelLayer {
    public static final String TAG = "MyWheelSuffixLayer";

    public String mSuffix;
    public Paint suffixPaint;

    public float mTextPadding;
    public int mTextColor;
    public float mTextSize;

    // 数值内容的最大宽度
    public float mTextContentMaxWidth;

    // 单位最大宽度,为默认的平分,若过小则在getFitSizedText中过滤
    public int suffixMaxWidth = 0;
    public int suffixTextWidth;
    public String fitSizeSuffix = null;

    // 在初始化时设置, 调整单位的位置
    public String mMaxLengthContent;

    /**
     * suffix must be non-null, because its length is measured here; textSize and textPadding are
     * in dip and converted to pixels.
     */
    public MyWheelSuffixLayer(String suffix, float textSize, int textColor, int textPadding, String mMaxLengthContent) {
        this.mSuffix = suffix;
        this.mTextPadding = DimensionUtil.dip2px(textPadding);
        this.mTextSize = DimensionUtil.dip2px(textSize);
        this.mTextColor = textColor;
        this.mMaxLengthContent = mMaxLengthContent;

        suffixPaint = new Paint();
        suffixPaint.setTextSize(mTextSize);
        suffixPaint.setColor(mTextColor);

        Rect bounds = new Rect();
        // suffixPaint is used only for measuring; drawing uses the wheel's paint set to the same
        // size and colour.
        suffixPaint.getTextBounds(suffix, 0, suffix.length(), bounds);
        suffixTextWidth = bounds.width();

        ILog.d(TAG,"suffixTextWidth: " + suffixTextWidth);
    }

    /**
     * 这个方法用来检查和获取最多可显示的纯文本字符串
     */
    private String getFitSizedText(int maxWidth) {
        try {
            for (int k = 0; k < mSuffix.length(); k++) {
                // The prefix length shrinks by one per pass from length−1. For "minutes" it tries
                // "minute…", "minut…" and so on down to "mi…", and index 1 returns "m…" without
                // measuring. A one- or two-character suffix hits index 1 at once, so "h" becomes
                // "h…".
                int index = Math.max(1, mSuffix.length() - 1 - k);
                if (index == 1) {
                    //单独处理下一个字符也放不下的场景
                    return mSuffix.substring(0, 1) + "…";
                }
                String fitSizeText = mSuffix.substring(0, index) + "…";
                Rect bounds = new Rect();
                suffixPaint.getTextBounds(fitSizeText, 0, fitSizeText.length(), bounds);
                ILog.d(TAG,"getFitSizedText " + fitSizeText + ", width: " + bounds.width());
                if (bounds.width() <= maxWidth) {
                    return fitSizeText;
                }
            }
        } catch (Exception e) {
        }
        // Reached only for an empty suffix or on an exception, returning the full text.
        return mSuffix;
    }

    @Override
    public void onDraw(ILopWheelView wheelView, Canvas canvas, Rect rect) {
        if (TextUtils.isEmpty(mSuffix)) { // 自定义一个单位
            return;
        }

        if (mWheelView == null) {
            mWheelView = wheelView;
        }

        Paint paint = wheelView.getPaint();

        // The value width is measured once, with the wheel's paint at the selected-item size. It
        // is recomputed only while the stored width is still 0.
        if (mTextContentMaxWidth == 0) {
            paint.setTextSize(wheelView.getSelectedItemTextSize());

            if (mMaxLengthContent != null) {
                // The given sample string, when present, replaces measuring every item.
                mTextContentMaxWidth = Math.max(mTextContentMaxWidth, paint.measureText(mMaxLengthContent));
            } else {
                // 显示的单位最大宽度的内容
                for (Object item : wheelView.getData()) {
                    String displayText = wheelView.getItemDisplayText(item);
                    mTextContentMaxWidth = Math.max(mTextContentMaxWidth, paint.measureText(displayText));
                }
            }

            ILog.d(TAG,"mTextContentMaxWidth: " + mTextContentMaxWidth);
        }

        paint.setTextSize(mTextSize);
        paint.setColor(mTextColor);

        if (suffixMaxWidth == 0) { // 目前只在第一次设置
            // The suffix gets half the space left beside the values, minus padding. For example,
            // rect 300 px, content 100 px and padding 10 px give (300−100)/2−10 = 90 px. A result
            // of exactly 0 is recomputed on the next draw.
            suffixMaxWidth = ((int) ((rect.width() - mTextContentMaxWidth) / 2 - mTextPadding));
            ILog.d(TAG,"suffixMaxWidth: " + suffixMaxWidth);
        }

        //这里发现绘制不下时 单位也省略显示
        if (null == fitSizeSuffix) {
            if (suffixMaxWidth < suffixTextWidth) {
                fitSizeSuffix = getFitSizedText(suffixMaxWidth);
            } else {
                fitSizeSuffix = mSuffix;
            }
        }

        float textTop = paint.getFontMetrics().ascent;
        float textBottom = paint.getFontMetrics().descent;
        // Adding half of |ascent+descent| to centerY puts the text's visual middle on the rect's
        // centre line.
        float paintTop = Math.abs(textTop + textBottom) / 2;
        float baseLineY = rect.centerY() + paintTop;

        // 设置自定义单位的位置，紧跟在max_length_content内容之后
        float suffixX = rect.centerX() + mTextContentMaxWidth / 2f + mTextPadding;
        canvas.drawText(fitSizeSuffix, suffixX, baseLineY, paint);
    }

    /**
     * Set from the first onDraw call and not read anywhere in this class.
     */
    public ILopWheelView mWheelView;
}
