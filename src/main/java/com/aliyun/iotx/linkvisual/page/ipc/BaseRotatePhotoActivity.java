/*
 * Expects the subclass to fill pictures before checkArguments runs initData. initViews then binds
 * views and listeners and sets a pager adapter that builds one PhotoImageView per picture through
 * getItemUrl and bindItem. Page changes refresh the "n/count" label and time.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * A picture viewer: the pictures side by side in a pager (swipe to the next, each zooms), the title
 * bar shows "position/count" and the current picture's time. Subclasses give the pictures in
 * initData and bind each one.
 */
public abstract class BaseRotatePhotoActivity extends BaseActivity2 {
    /**
     * Raw list of the subclass's picture objects; the pager's pages follow it by index.
     */
    public List pictures;
    public int currentIndex;
    public String logTag;

    public RequestManager imageLoader;
    public RequestOptions imageOptions;

    public View rootView;
    public View titleBar;
    public ViewPager viewPager;
    public TextView pageInfo;
    public TextView timeInfo;

    public abstract void bindItem(PhotoImageView item, String path);

    public abstract String getItemUrl(Object item);

    public abstract String getItemTime(Object item);

    @Override
    public int getLayoutId() {
        return R.layout.ipc_activity_photo;
    }

    /** The intent's extras; false (nothing to show) closes the page. */
    @Override
    public boolean checkArguments(Bundle bundle) {
        return initData(bundle);
    }

    /** True when there are pictures to show; the extras' "curIndex" is the first one shown. */
    public boolean initData(Bundle savedInstanceState) {
        if (pictures == null || pictures.isEmpty()) {
            return false;
        }
        // Read from the extras, then clamped to the last picture in initViews.
        currentIndex = savedInstanceState.getInt("curIndex", 0);
        return true;
    }

    @Override
    public void initViews() {
        logTag = tag;
        imageLoader = Glide.with(this);
        imageOptions = new RequestOptions();
        // Must run before the adapter is set, since it finds viewPager.
        bindViews();
        bindListeners();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoImageView item = new PhotoImageView(container.getContext());
                bindItem(item, getItemUrl(pictures.get(position)));
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a removal
                // no page still shows the dropped picture.
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageInfo();
            }
        });
        // Clamped, without animation: curIndex 5 with 3 pictures opens the third.
        viewPager.setCurrentItem(Math.min(currentIndex, pictures.size() - 1), false);
        // Called directly because the page listener is only told about changes, and the first page
        // shown may need none.
        updatePageInfo();
    }

    public void bindViews() {
        rootView = findViewById(R.id.rl_root);
        titleBar = findViewById(R.id.rl_title_bar);
        viewPager = findViewById(R.id.vp_photos);
        pageInfo = findViewById(R.id.tv_page_info);
        timeInfo = findViewById(R.id.tv_time);
    }

    public void bindListeners() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public Object getCurrentItem() {
        int position = viewPager.getCurrentItem();
        // Null when the pager's position is past the end of the list.
        return position < pictures.size() ? pictures.get(position) : null;
    }

    /** Drops the picture shown; when none is left the page closes. */
    public void removeCurrentItem() {
        int position = viewPager.getCurrentItem();
        if (position < pictures.size()) {
            // The int position makes this a removal by index, not by object.
            pictures.remove(position);
        }
        if (pictures.isEmpty()) {
            onBackPressed();
            return;
        }
        // The pager then clamps its position into the shorter list: with 3 pictures, removing the
        // last one moves it onto the new last.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void updatePageInfo() {
        Object item = getCurrentItem();
        if (item == null) {
            return;
        }
        // Shown 1-based: index 0 of 4 shows "1/4".
        pageInfo.setText((viewPager.getCurrentItem() + 1) + "/" + pictures.size());
        timeInfo.setText(getItemTime(item));
    }

    public void showLoading(int text) {
        // Resolves the string resource and shows it through the String version.
        showLoading(getString(text));
    }

    public void hideLoading() {
        dismissProgressDialog();
    }
}
