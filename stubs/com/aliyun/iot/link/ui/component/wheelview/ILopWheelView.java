// Stand-in for the UI kit's wheel picker: a real view that shows five rows of its data with the selected one in the
// middle; a vertical drag moves the selection by whole rows and tells the listener on release. Layers draw over it.
package com.aliyun.iot.link.ui.component.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ILopWheelView<T> extends View {
    private static final int VISIBLE_ROWS = 5;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T item, int pos);

        void onWheelSelecting(T item, int pos);
    }

    private final List<T> data = new ArrayList<>();
    private final List<WheelLayer> layers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float selectedTextSize = DimensionUtil.dip2px(20);
    private OnItemSelectedListener<T> listener;
    private int selected;
    private float downY;
    private float dragY;
    private boolean dragging;

    public ILopWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    /** Selects the row at this position without telling the listener. */
    public void setDefault(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public void addWheelLayer(WheelLayer layer) {
        layers.add(layer);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Ends a drag in progress where it is. */
    public void stopScroll() {
        if (dragging) {
            settle();
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public float getSelectedItemTextSize() {
        return selectedTextSize;
    }

    public String getItemDisplayText(Object item) {
        return String.valueOf(item);
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : selectedTextSize * 2;
    }

    private int rowsDragged() {
        return Math.round(-dragY / rowHeight());
    }

    private void settle() {
        dragging = false;
        selected = Math.max(0, Math.min(selected + rowsDragged(), data.size() - 1));
        dragY = 0;
        invalidate();
        if (listener != null && !data.isEmpty()) {
            listener.onItemSelected(data.get(selected), selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragY = 0;
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragY = event.getY() - downY;
                if (listener != null && !data.isEmpty()) {
                    int pos = Math.max(0, Math.min(selected + rowsDragged(), data.size() - 1));
                    listener.onWheelSelecting(data.get(pos), pos);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragY = event.getY() - downY;
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * row + dragY;
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            boolean isSelected = i == selected && dragY == 0;
            paint.setTextSize(isSelected ? selectedTextSize : selectedTextSize * 0.8f);
            paint.setColor(isSelected ? Color.BLACK : Color.GRAY);
            canvas.drawText(getItemDisplayText(data.get(i)), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
        Rect rect = new Rect(0, (int) (centerY - row / 2), getWidth(), (int) (centerY + row / 2));
        for (WheelLayer layer : layers) {
            layer.onDraw(this, canvas, rect);
        }
    }
}
