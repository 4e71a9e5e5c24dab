/*
 * Helpers for reading lists and text. layOut gives a view a fixed 1080 by 8000 frame so a
 * RecyclerView binds every row that fits. find and collect call layOut on each visible
 * RecyclerView they meet, so they see rows that would otherwise be off screen. texts supplies the
 * failure message for click, and settleUntil repeats HomeScreen.settle while a condition is false.
 */
package testsupport;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Lays out a list tall enough for all its rows, reads the visible texts of a view in view order, waits for late work. */
public final class Rows {
    private Rows() {
    }

    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        // Laying out from the origin also moves the view to 0,0 inside its parent; rows past 8000
        // px still get no holder.
        list.layout(0, 0, 1080, 8000);
    }

    /** The holder at this adapter position of a laid-out list. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Null when no holder exists for the position after layout, as past 8000 px or beyond the
        // adapter's count.
        layOut(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Settles the home screen until done holds (work handed to background threads lands late), at most a second. */
    public static void settleUntil(BooleanSupplier done) throws Exception {
        // Up to 100 rounds, each a 10 ms sleep and then a full HomeScreen.settle. It does not fail
        // when done stays false, so the caller must check afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            HomeScreen.settle();
        }
    }

    /** Taps the visible view under root that shows exactly this text. */
    public static void click(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        // Clicks the matched text view itself, not a clickable parent, unlike the tap helpers.
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView) {
            // Laying out before reading children lets the loop below see the rows just bound.
            layOut(view);
        }
        // contentEquals compares against the CharSequence directly, so styled text matches on its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts under view; its lists are laid out first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            layOut(view);
        }
        // Empty texts are skipped, so the list holds only what a user would read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
