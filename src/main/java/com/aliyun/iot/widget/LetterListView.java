/*
 * Draws a vertical strip of index letters, each in an equal slice of the view height, and turns a
 * touch's y position into an index. The new letter goes to the listener whenever the index
 * changes, and lifting the finger clears the selection. setSortLetter supplies the letters. Static
 * helpers convert between dp and px, and removeDuplicateUser sorts DeviceData by sortLetters
 * through a TreeSet, keeping one item per ordinary letter.
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.ilop.component.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LetterListView extends View {

	public OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public String[] letters;
	/**
	 * -1 means no letter is selected, so the next ACTION_DOWN on any letter counts as a change.
	 */
	public int choose = -1;
	public Paint paint = new Paint();
	public boolean showBkg = false;

	public LetterListView(Context context) {
		super(context);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSortLetter(String[] letters){
		this.letters = letters;
		requestLayout();
		invalidate();
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(letters!= null && letters.length>0){
			int height = getHeight();
			int width = getWidth();
			// Integer division: a height of 520 with 26 letters gives 20px per slot, and any
			// remainder is left empty at the bottom.
			int singleHeight = height / letters.length;
			for (int i = 0; i < letters.length; i++) {
				paint.setColor(getResources().getColor(textcolor));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);
				if (i == choose) {
					paint.setColor(getResources().getColor(textcolor));
					paint.setFakeBoldText(true);
				}
				paint.setTextSize(dip2px(getContext(),11));
				float xPos = width / 2 - paint.measureText(letters[i]) / 2;
				// The text baseline sits at the bottom of slot i, for example at 120 for i = 5
				// with 20px slots.
				float yPos = singleHeight * i + singleHeight;

				//调整字母位置
				if("I".equalsIgnoreCase(letters[i])){
					float  letterWidth=paint.measureText(letters[i]);
					canvas.drawText(letters[i], xPos+letterWidth/2.5F, yPos, paint);
					// reset clears the fake bold of the chosen letter; the loop sets color,
					// typeface and size again on each pass.
					paint.reset();
				}else{
					canvas.drawText(letters[i], xPos, yPos, paint);
					paint.reset();
				}

			}
		}


	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(letters== null || letters.length<=0){
			return super.dispatchTouchEvent(event);
		}
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// For example y = 100 on a 520px view with 26 letters gives 5. A slightly negative y
		// truncates to 0, and y at or past the height gives an index that the bounds checks
		// ignore.
		final int c = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			// Without a listener, choose is never updated, so nothing is highlighted.
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < letters.length) {
					listener.onTouchingLetterChanged(letters[c]);
					choose = c;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < letters.length) {
					listener.onTouchingLetterChanged(letters[c]);
					choose = c;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Every event is consumed here without calling super, so onTouchEvent is not reached once
		// letters are set.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * A color resource id, not a color value: onDraw resolves it with getColor, so setTextColor
	 * must also be given a resource id.
	 */
	public int textcolor = R.color.color_white;

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half up: 11dp at density 3 gives 33.5, which becomes 33.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}


	public static ArrayList<DeviceData> removeDuplicateUser(List<DeviceData> ufiList) {
		// Items whose sortLetters compare equal collapse to the first one added. Items with "#" or
		// "@" never compare equal, so all of them are kept, with "#" sorted first and "@" last. A
		// null sortLetters throws.
		Set<DeviceData> set = new TreeSet<DeviceData>(new Comparator<DeviceData>() {
			@Override
			public int compare(DeviceData arg0, DeviceData arg1) {
				//'@'是特殊用途，比所有的都大
				if(arg0.sortLetters.equals("@") || arg1.sortLetters.equals("#")){
					return 1;
				}else if(arg0.sortLetters.equals("#") || arg1.sortLetters.equals("@")){
					return -1;
				}else {
					return arg0.sortLetters.compareTo(arg1.sortLetters);
				}
			}
		});
		set.addAll(ufiList);
		return new ArrayList<DeviceData>(set);
	}

	public void setTextColor(int color){
		this.textcolor = color;
		invalidate();
	}
}
