/*
 * Builds a vertical section entirely in code: a 56 dp header row above a list. The header holds a
 * bold one-line title with an optional small icon on its right, and a 44 dp wide tappable area at
 * the trailing end showing a tinted add icon. initView reads the XML attributes before creating
 * any view because the title text, colour, icon and add-area id are taken from those fields during
 * creation; changing the fields afterwards has no visible effect, except the title text through
 * setTitle. Callers supply rows through setAdapter and react to taps through the two listener
 * setters.
 */
package com.aliyun.iot.ilop.page.scene.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.scene.R;

public class CreateSceneLinearLayout extends LinearLayout {
    /**
     * Id given to the title TextView in initView; it is the same for every instance of this
     * layout.
     */
    public final static int TITLE_TV_ID = 1114369;

    public String titleName;
    public int titleColor, titleIconID;
    /**
     * Defaults to true, so without attributes the title icon is still created and the title keeps
     * its 11 dp right margin.
     */
    public boolean titleIconVisibility = true;
    /**
     * Selects the id of the add area: 1 gives auto_image_id1, any other value, including the
     * default 0, gives auto_image_id2.
     */
    public int addBtnID;

    public LinearLayout headRootView;
    public TextView titleTV;
    public AppCompatImageView titleIconIV;
    public RelativeLayout titileAddRootView;
    public AppCompatImageView titleAddIconIV;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    public CreateSceneLinearLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public CreateSceneLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CreateSceneLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
        // Blocks focus from passing to any descendant, the list rows included.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // These fallbacks apply only when attributes are present; the one-argument constructor
        // leaves titleName null and titleColor, titleIconID and addBtnID at 0.
        if (null != attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CreateSceneLinearLayout);
            titleName = array.getString(R.styleable.CreateSceneLinearLayout_topTitleName);
            titleColor = array.getColor(R.styleable.CreateSceneLinearLayout_topTitleColor, Color.parseColor("#333333"));
            titleIconID = array.getResourceId(R.styleable.CreateSceneLinearLayout_titleIconID, R.drawable.scene_create_scene_linear_layout_title_icon);
            titleIconVisibility = array.getBoolean(R.styleable.CreateSceneLinearLayout_titleIconVisibility, true);
            addBtnID = array.getInteger(R.styleable.CreateSceneLinearLayout_addBtnID, 0);
        }

        // 头部布局
        headRootView = new LinearLayout(context);
        // 56 dp converted to pixels for the screen density; at density 2.0 the header is 112 px
        // tall.
        int headRootViewHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams headRvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headRootViewHeightPx);
        headRootView.setLayoutParams(headRvLayoutParams);

        // 左侧布局
        LinearLayout leftRv = new LinearLayout(context);
        // Zero width with weight 1 gives the left area all header width left after the fixed add
        // area and its end margin.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        linearLayoutParams.weight = 1;
        leftRv.setLayoutParams(linearLayoutParams);

        // 存放title布局
        FrameLayout titleTVBoxRootLayout = new FrameLayout(context);
        // WRAP_CONTENT width makes the box only as wide as the title plus its margins, which keeps
        // the right-pinned icon directly after the text.
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleTVBoxRootLayout.setLayoutParams(frameLayoutParams);

        // 标题
        titleTV = new TextView(context);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTV.setTextColor(titleColor);
        titleTV.setText(titleName);
        // A long title is cut to one line ending in an ellipsis instead of making the header
        // taller.
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        titleTV.setMaxLines(1);
        FrameLayout.LayoutParams titleTVLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // With the icon shown, the 11 dp right margin leaves room in the box for the 6 dp icon;
        // without it only the 16 dp left inset is kept. At density 2.0 these are 32 px, 22 px and
        // 12 px.
        if (titleIconVisibility) {
            int leftMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            int rightMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
            titleTVLayoutParams.setMargins(leftMarginPx, 0, rightMarginPx, 0);
        } else {
            int leftMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            titleTVLayoutParams.setMargins(leftMarginPx, 0, 0, 0);
        }
        titleTV.setGravity(Gravity.CENTER_VERTICAL);
        titleTV.setId(TITLE_TV_ID);
        titleTVBoxRootLayout.addView(titleTV, titleTVLayoutParams);

        if (titleIconVisibility) {
            // title icon
            titleIconIV = new AppCompatImageView(context);
            titleIconIV.setImageResource(titleIconID);
            int iconWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            FrameLayout.LayoutParams titleIconIVLayoutParams = new FrameLayout.LayoutParams(iconWidthPx, iconWidthPx);
            // The icon shares the FrameLayout with the title, so right and vertical-centre gravity
            // places it in the gap left by the title's right margin.
            titleIconIVLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            titleTVBoxRootLayout.addView(titleIconIV, titleIconIVLayoutParams);
        }

        leftRv.addView(titleTVBoxRootLayout);
        headRootView.addView(leftRv);

        // 右侧布局
        titileAddRootView = new RelativeLayout(context);
        if (addBtnID == 1) {
            titileAddRootView.setId(R.id.auto_image_id1);
        } else {
            titileAddRootView.setId(R.id.auto_image_id2);
        }
        int world2Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(world2Px, LayoutParams.MATCH_PARENT);
        int marginRightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // setMarginEnd follows layout direction, so in right-to-left layouts the 12 dp gap is on
        // the left side.
        relativeLayoutParams.setMarginEnd(marginRightPx);
        titleAddIconIV = new AppCompatImageView(context);
        titleAddIconIV.setImageResource(R.drawable.add_circle);
        // setImageTintList exists only from API 21, so older devices show the add drawable
        // untinted; the colour is read from the application's resources, not from this view's
        // context.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            titleAddIconIV.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }

        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(widthPx, widthPx);
        imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titileAddRootView.addView(titleAddIconIV, imageLayoutParams);

        // Added after the weighted left area, so it sits at the trailing end of the header.
        headRootView.addView(titileAddRootView, relativeLayoutParams);
        this.addView(headRootView);

        // RecyclerView
        recyclerView = new RecyclerView(context);
        // RelativeLayout params because the list's direct parent is the RelativeLayout created
        // below.
        RelativeLayout.LayoutParams recyclerViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        recyclerView.setWillNotDraw(true);
        recyclerView.setLayoutParams(recyclerViewLayoutParams);
        // Disables nested scrolling so the list does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        RelativeLayout recyclerViewRootLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams recyclerViewRootLayoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        recyclerViewRootLayout.setLayoutParams(recyclerViewRootLayoutLayoutParams);
        // This wrapper is offered focus before the list, while the root's FOCUS_BLOCK_DESCENDANTS
        // still applies above it.
        recyclerViewRootLayout.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        recyclerViewRootLayout.addView(recyclerView);

        this.addView(recyclerViewRootLayout);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Keeps the adapter for getAdapter and attaches it to the list, replacing any adapter set
     * earlier.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (null != recyclerView)
            recyclerView.setAdapter(this.adapter);
    }

    /**
     * The listener goes on the whole 44 dp add area rather than the 24 dp icon, so a tap anywhere
     * in that strip counts.
     */
    public void setAddBtnOnClickListener(View.OnClickListener listener) {
        if (null != titileAddRootView)
            titileAddRootView.setOnClickListener(listener);
    }

    /**
     * Updates the stored name and the visible text; the title's colour and icon stay as built.
     */
    public void setTitle(String title) {
        this.titleName = title;
        if (null != titleTV) {
            titleTV.setText(this.titleName);
        }
    }

    public void setTitleOnClickListener(View.OnClickListener onClickListener) {
        if (null != titleTV) {
            titleTV.setOnClickListener(onClickListener);
        }
    }

}
