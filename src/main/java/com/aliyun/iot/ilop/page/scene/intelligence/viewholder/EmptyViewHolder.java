/*
 * Binds the placeholder row shown when a scene list has no entries. Each update looks up the app
 * bar in the hosting Activity's window, stretches the row to fill its parent and sets its bottom
 * margin from the app bar's scroll range. For EmptyData it then picks a message and image by
 * groupId and applies them on the UI thread. The add button forwards clicks, with the currently
 * bound data, to the item listener kept by BaseViewHolder.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.scene.R;

import java.io.Serializable;

public class EmptyViewHolder extends BaseViewHolder {
    public static final String TAG = "EmptyViewHolder";
    public ImageView lottieAnimationView;
    public TextView plsAddTextView;
    public ImageView addImageView;
    public View item;
    public AppBarLayout appBarLayout;
    /**
     * Scroll range read from the app bar on the last update that found one; it feeds the bottom
     * margin.
     */
    public int totalScrollRange;
    public Rect itemViewRect = new Rect();

    public EmptyViewHolder(View itemView) {
        super(itemView);
        item = itemView;
        lottieAnimationView = itemView.findViewById(R.id.intelligence_lottie_animation);
        plsAddTextView = itemView.findViewById(R.id.intelligence_empty_scene);
        addImageView = itemView.findViewById(R.id.intelligence_add_scene);
        // The layout may lack the add button, so both the tint and the click handler depend on it
        // being found.
        if (addImageView != null) {
            // setImageTintList exists only from API 21, so older devices keep the image's own
            // colours.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                addImageView.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v,mData);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_empty_scene;
    }

    /**
     * Replaces the row's layout params with new full-size ones whose bottom margin is range,
     * dropping anything else set on the previous params.
     */
    public void setScrollRange(int range) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = range;
        item.setLayoutParams(layoutParams);
    }

    @Override
    public void update(Serializable data, int position) {
        super.update(data, position);

        // 设置 empty view 长度，使其填满父类
        Context context = itemView.getContext();
        // Only an Activity context has a window to search; otherwise appBarLayout keeps whatever
        // an earlier update stored, possibly null.
        if (context instanceof Activity) {
            try {
                appBarLayout = ((Activity) context).getWindow().getDecorView().findViewById(R.id.scene_app_bar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (appBarLayout != null) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
            // The existing params are changed in place, and the cast requires the row to already
            // carry RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            ALog.d(TAG, "totalScrollRange->" + totalScrollRange);
            int tabLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, AApplication.getInstance().getResources().getDisplayMetrics());
            // The margin is the scroll range minus a 43dp tab strip: with a 300px range at density
            // 3 the tab is 129px and the margin 171px; a range below the tab height gives a
            // negative margin.
            layoutParams.bottomMargin = totalScrollRange - tabLayoutHeight;
        }

        if (data instanceof EmptyData) {

            int tvId = R.string.intelligence_no_scene_pls_add;
            int bgId = R.drawable.scene_empty_default;

            String groupId = ((EmptyData) data).groupId;
            // Only "1" switches to the automation message and image; "0", null and any other value
            // keep the scene defaults.
            if ("1".equals(groupId)) {
                tvId = R.string.intelligence_no_autoscene_pld_add;
                bgId = R.drawable.scene_auto_empty_default;
            } else if ("0".equals(groupId)) {
                tvId = R.string.intelligence_no_scene_pls_add;
                bgId = R.drawable.scene_empty_default;
            }

            final int finalTvId = tvId;
            final int finalBgId = bgId;
            // The chosen ids are copied to finals so the posted Runnable can capture them; the
            // views are then set on the UI thread, and only when both were found.
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (plsAddTextView != null && lottieAnimationView != null) {
                        plsAddTextView.setText(finalTvId);
                        lottieAnimationView.setImageResource(finalBgId);
                    }
                }
            });
        }
    }
}
