/*
 * Backs a dialog list of home names. The row whose name equals the current name gets the action
 * color, bold text and a visible check icon, and every other row gets the regular text color. Each
 * getView call inflates a fresh row instead of reusing the recycled view. Only the last row shows
 * its view_drag element.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;

import java.util.ArrayList;
import java.util.List;

public class HomeDialogAdapter extends BaseAdapter {
    public List<String> mNames = new ArrayList<>();
    public String mCurrentName;
    public Context mCcontext;

    public HomeDialogAdapter(List<String> names, Context ccontext, String currentName) {
        this.mNames = names;
        this.mCcontext = ccontext;
        this.mCurrentName = currentName;
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored and the row is inflated without a parent, so each
        // call creates a new view.
        View rootView = LinearLayout.inflate(mCcontext, R.layout.device_add_sdk_home_dialog_layout, null);
        TextView nameTv = rootView.findViewById(R.id.tv_home_name);
        ImageView nameIv = rootView.findViewById(R.id.iv_home_choose);
        View dragView = rootView.findViewById(R.id.view_drag);
        nameTv.setText(mNames.get(i));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            nameIv.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        // Matching uses string equality, so every row equal to mCurrentName is highlighted, and a
        // null current name matches no row.
        if (mNames.get(i).equals(mCurrentName)) {
            nameTv.setTextColor(mCcontext.getResources().getColor(R.color.color_custom_action));
            nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            nameIv.setVisibility(View.VISIBLE);
        } else {
            nameTv.setTextColor(mCcontext.getResources().getColor(R.color.deviceadd_main_text_333333));
            nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            nameIv.setVisibility(View.GONE);
        }
        // Only the final position, mNames.size() - 1, shows dragView. For example, with 4 names
        // only row 3 shows it.
        if (i == (mNames.size() - 1)) {
            dragView.setVisibility(View.VISIBLE);
        } else {
            dragView.setVisibility(View.GONE);
        }
        return rootView;
    }

}
