/*
 * A square view that draws a QR code for the text given to setmQrCodeContent. onMeasure takes the
 * smaller of the two measured sizes, which keeps the view square. On each draw, onDraw encodes the
 * content with ZXing into a bitmap of that size, recycling the previous bitmap first. onDestroy
 * recycles the last bitmap.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.aliyun.alink.linksdk.tools.ALog;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.QRCodeWriter;

public class QCodeImage extends View {
    public static final String TAG = "QCodeImage";

    public int mForceWidth;
    /**
     * A null or empty value means onDraw draws nothing.
     */
    public String mQrCodeContent;

    public Paint  qrPaint;
    public Bitmap qrBitmap;

    public String getmQrCodeContent() {
        return mQrCodeContent;
    }

    public QCodeImage(Context context) {
        this(context, null);
    }

    public QCodeImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }


    public void onDestroy() {
        // The isRecycled check keeps a bitmap from being recycled twice.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            try {
                qrBitmap.recycle();
                qrBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public static final int BLACK = 0xff000000;
    public static final int WHITE = 0xffffffff;

    private Bitmap generateQRCodeImage(String text, int width, int height) {
        // Level L has the lowest error correction, which leaves the most room for data.
        ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
        ALog.d(TAG, "generateQRCodeImage. text:" + text + " level:" + level + " width:" + width + " height:" + height);

        QRCodeWriter writer = new QRCodeWriter();
        Map hints = new HashMap();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        // A margin of 0 drops the quiet zone, so the code fills the whole view.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix;
        try {
            matrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (com.google.zxing.WriterException e) {
            // The checked encoder exception is rethrown unchecked, which makes onDraw fail.
            throw new IllegalStateException(e);
        }

        // The array is row-major: pixel (x, y) sits at y * width + x, e.g. width 300 puts (5, 2)
        // at index 605.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap qrcodeBM = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        qrcodeBM.setPixels(pixels, 0, width, 0, 0, width, height);
        return qrcodeBM;
    }

    private void initView() {
        qrPaint = new Paint();
        qrPaint.setAntiAlias(true);
    }

    private int measure(int measureSpec) {
        int result = 0;
        // Decode the measure specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST and EXACTLY both use the given size; UNSPECIFIED falls back to 320 dp.
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        }

        return result;
    }

    public void setmQrCodeContent(String mQrCodeContent) {
        this.mQrCodeContent = mQrCodeContent;
        // postInvalidate can be called off the UI thread; the resulting onDraw encodes the new
        // content.
        postInvalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Taking the minimum makes the view square, e.g. width exactly 1080 and height at most 800
        // give 800 by 800.
        int result = Math.min(measure(widthMeasureSpec), measure(heightMeasureSpec));
        setMeasuredDimension(result, result);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();

        if (!TextUtils.isEmpty(mQrCodeContent)) {
            // Each draw encodes again, so the old bitmap is recycled before the new one replaces
            // it.
            if (qrBitmap != null) {
                qrBitmap.recycle();
                qrBitmap = null;
            }
            // The measured width serves as both sides, which matches the square size set in
            // onMeasure.
            qrBitmap = generateQRCodeImage(mQrCodeContent, width, width);
            RectF destF = new RectF(0, 0, width, width);
            canvas.drawBitmap(qrBitmap, null, destF, qrPaint);
        }
    }
}
