/*
 * Wraps a content view inside the holder's item view when that view is a MeasuringViewGroup, and
 * keeps the item view's layout params sized to the wrapped view by listening for its layout
 * changes. wrap installs the view and the listener, and unwrap removes both. MeasuringViewGroup
 * sizes itself from its single Item child when a dimension is not fixed, and tells a
 * ParentLayoutCallback parent whenever it requests layout.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.views.view.ReactViewGroup;

public class ViewHolderWrapper extends RecyclerView.w
        implements View.OnLayoutChangeListener {
    public ViewHolderWrapper(View itemView) {
        super(itemView);
    }

    public View getWrappedView() {
        // Returns null when the item view is some other type; otherwise returns the first child,
        // which may itself be null if nothing is wrapped.
        if (itemView instanceof MeasuringViewGroup) {
            return ((MeasuringViewGroup) itemView).getChildAt(0);
        }
        return null;
    }

    public void unwrap() {
        if (itemView instanceof MeasuringViewGroup) {
            View childView = ((MeasuringViewGroup) itemView).getChildAt(0);
            if (childView != null) {
                // Removing the listener first stops a detached view from resizing this item view
                // later.
                childView.removeOnLayoutChangeListener(this);
            }
            ((ViewGroup) itemView).removeAllViews();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;

        // Params are rewritten only when the size changed, so pure moves do not trigger another
        // layout.
        if (width != (oldRight - oldLeft) || height != (oldBottom - oldTop)) {
            RecyclerView.j params =
                    (RecyclerView.j) itemView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                itemView.setLayoutParams(params);
            }
        }
    }

    public void wrap(View view) {
        if (itemView instanceof MeasuringViewGroup) {
            ViewGroup group = (ViewGroup) itemView;
            group.removeAllViews();
            group.addView(view);
            // The sizes read here may be 0 if the view has not been laid out yet; the listener
            // added below corrects them after its next layout.
            int width = view.getWidth();
            int height = view.getHeight();

            RecyclerView.j params =
                    (RecyclerView.j) itemView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                itemView.setLayoutParams(params);
            }
            view.addOnLayoutChangeListener(this);
        }
    }

    public static class MeasuringViewGroup extends ReactViewGroup {

        public MeasuringViewGroup(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int width = 0;
            int height = 0;
            // Takes the child's last measured width unless the spec is EXACTLY or the single-Item
            // condition fails; for example, AT_MOST 500 with an Item measured at 200 gives 200.
            if (MeasureSpec.EXACTLY != MeasureSpec.getMode(widthMeasureSpec) && getChildCount() == 1 && getChildAt(0) instanceof Item) {
                width = getChildAt(0).getMeasuredWidth();
            } else {
                width = widthSize;
            }

            if (MeasureSpec.EXACTLY != MeasureSpec.getMode(heightMeasureSpec) && getChildCount() == 1 && getChildAt(0) instanceof Item) {
                height = getChildAt(0).getMeasuredHeight();
            } else {
                height = heightSize;
            }

            setMeasuredDimension(width, height);
        }

        @Override
        public void requestLayout() {
            super.requestLayout();

            ViewParent parent = getParent();
            if (parent instanceof ParentLayoutCallback) {
                ((ParentLayoutCallback) parent).onChildLayoutRequested();
            }
        }
    }
}
