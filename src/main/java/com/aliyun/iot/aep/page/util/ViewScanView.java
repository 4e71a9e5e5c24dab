/*
 * Setters store style values and invalidate, while setScanArea computes the square from the
 * current size, so it must run after layout; ScanBarCodeFragment calls it on each layout change.
 * onDraw does nothing until the square is non-empty. It then fills the four bands around the
 * square with scanColor, strokes the frame, draws L-shaped corner marks and, if a tip is set,
 * centres the tip below the square.
 */
package com.aliyun.iot.aep.page.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Overlay of the scanner: shades the screen outside the scan area, draws its frame and corners
 * and a tip below it. The scan area is a centred square whose top the scanner sets.
 */
public class ViewScanView extends View {
    public int cornerColor;
    public int cornerWidth;
    public float cornerLengthRatio;
    public int boundaryColor;
    public int boundaryWidth;
    public int scanStyle;
    public int scanColor;
    public String tip;
    public float tipOffset;
    public int tipColor;
    public int tipSize;
    public final Rect scanArea = new Rect();
    /**
     * One Paint is reused for every draw, so each step sets its style, colour and width before
     * drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewScanView(Context context) {
        super(context);
    }

    /** Corner marks: colour, stroke width, length as a share of the area's side. */
    public void setCornerBoundaryStyle(int color, int width, float lengthRatio) {
        cornerColor = color;
        cornerWidth = width;
        cornerLengthRatio = lengthRatio;
        invalidate();
    }

    public void setBoundaryStyle(int color, int width) {
        boundaryColor = color;
        boundaryWidth = width;
        invalidate();
    }

    public void setScanStyle(int style) {
        scanStyle = style;
        invalidate();
    }

    /** Colour of the area outside the scan square. */
    public void setScancolor(int color) {
        scanColor = color;
        invalidate();
    }

    /** A tip shown offset px below the scan area. */
    public void setScanTip(String tip, float offset, int color, int size) {
        this.tip = tip;
        tipOffset = offset;
        tipColor = color;
        tipSize = size;
        invalidate();
    }

    /** Places the scan square with its top at verticalPosition (a share of the height). */
    public void setScanArea(float verticalPosition) {
        // Example: a 1080x1920 view at position 0.25 gives side = 1080*2/3 = 720, left =
        // (1080-720)/2 = 180 and top = 480, so the square spans 180,480 to 900,1200.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (int) (getHeight() * verticalPosition);
        scanArea.set(left, top, left + side, top + side);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is empty until setScanArea runs with a non-zero size, for example before the
        // first layout.
        if (scanArea.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(scanColor);
        // The top and bottom bands span the full width, and the left and right bands fill only
        // between them, so together they cover everything outside the square without overlap.
        canvas.drawRect(0, 0, getWidth(), scanArea.top, paint);
        canvas.drawRect(0, scanArea.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, scanArea.top, scanArea.left, scanArea.bottom, paint);
        canvas.drawRect(scanArea.right, scanArea.top, getWidth(), scanArea.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(boundaryColor);
        paint.setStrokeWidth(boundaryWidth);
        canvas.drawRect(scanArea, paint);
        paint.setColor(cornerColor);
        paint.setStrokeWidth(cornerWidth);
        // Each corner gets two lines of length len along its sides; for example, side 720 and
        // ratio 0.1 give 72 px marks.
        float len = scanArea.width() * cornerLengthRatio;
        canvas.drawLine(scanArea.left, scanArea.top, scanArea.left + len, scanArea.top, paint);
        canvas.drawLine(scanArea.left, scanArea.top, scanArea.left, scanArea.top + len, paint);
        canvas.drawLine(scanArea.right, scanArea.bottom, scanArea.right - len, scanArea.bottom, paint);
        canvas.drawLine(scanArea.right, scanArea.bottom, scanArea.right, scanArea.bottom - len, paint);
        canvas.drawLine(scanArea.right, scanArea.top, scanArea.right - len, scanArea.top, paint);
        canvas.drawLine(scanArea.right, scanArea.top, scanArea.right, scanArea.top + len, paint);
        canvas.drawLine(scanArea.left, scanArea.bottom, scanArea.left + len, scanArea.bottom, paint);
        canvas.drawLine(scanArea.left, scanArea.bottom, scanArea.left, scanArea.bottom - len, paint);
        if (tip != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(tipColor);
            paint.setTextSize(tipSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The y passed is the text baseline, so tipOffset is the distance from the square's
            // bottom to that baseline.
            canvas.drawText(tip, getWidth() / 2f, scanArea.bottom + tipOffset, paint);
        }
    }
}
