/*
 * Row holder for one shared user: it shows the user's alias and a description line, and hides its
 * cutline on the first row.
 */
package com.aliyun.iot.ilop.page.share.subuser;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.share.pojo.SubUser;
import com.aliyun.iot.ilop.share.R;

public class ShareSubUserViewHolder extends RecyclerView.ViewHolder {

    public TextView username;
    public TextView desc;
    public View cutline;

    public ShareSubUserViewHolder(View itemView) {
        super(itemView);
        cutline = itemView.findViewById(R.id.share_sub_user_list_recycle_item_cutline);
        username = (TextView) itemView.findViewById(R.id.share_sub_user_list_recycle_item_name);
        desc = (TextView) itemView.findViewById(R.id.share_sub_user_list_recycle_item_desc);

    }

    public void update(SubUser subUser, boolean isFirst) {
        // An empty or null alias clears the text, so a recycled holder never keeps the previous
        // user's name.
        if (!TextUtils.isEmpty(subUser.getIdentityAlias())) {
            username.setText(subUser.getIdentityAlias());
        } else {
            username.setText("");
        }
        // The description is shown only when the modified-time string is non-empty; otherwise the
        // line is cleared.
        if (!TextUtils.isEmpty(subUser.getGmtModified())) {
            desc.setText(subUser.getDescription());
        } else {
            desc.setText("");
        }

        // The adapter passes true only for position 0, so only the first row hides its cutline.
        if (isFirst) {
            cutline.setVisibility(View.GONE);
        } else {
            cutline.setVisibility(View.VISIBLE);
        }
    }

}
