/*
 * Row holder for the trailing "add a shared user" entry of the shared-user list. Tapping its
 * button opens the add-user screen for the row's device and waits for a result, which the list
 * screen handles.
 */
package com.aliyun.iot.ilop.page.share.subuser;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.iot.ilop.page.share.pojo.AddShareUser;
import com.aliyun.iot.ilop.page.share.subuser.adduser.ShareAddUserActivity;
import com.aliyun.iot.ilop.share.R;

public class ShareAddShareUserViewHolder extends RecyclerView.ViewHolder {

    public View button;
    public View division;
    public ShareAddShareUserViewHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.share_add_share_user_list_recycler_item_button);
        division = itemView.findViewById(R.id.share_add_share_user_list_recycler_item_division);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; the adapter passes GONE
     * when the list holds only this entry.
     */
    public void setDivisionVisible(int visible){
        division.setVisibility(visible);
    }

    public void update(final AddShareUser addShareUser) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs the row's views to come from an Activity context, which holds
                // because the adapter inflates them with the context the list activity passes in.
                final Activity activity = (Activity) itemView.getContext();
                //go to add shared user page
                Intent intent = new Intent(activity, ShareAddUserActivity.class);
                // The device id goes under the "iotId" extra, the same key the list screen reads
                // from its own intent.
                intent.putExtra("iotId", addShareUser.getIotId());
                // ShareSubUserActivity checks this request code, so a successful add closes the
                // list screen.
                activity.startActivityForResult(intent,ShareSubUserActivity.INTENT_ADD_SHARE_USER_REQUEST_CODE);

            }
        });
    }
}
