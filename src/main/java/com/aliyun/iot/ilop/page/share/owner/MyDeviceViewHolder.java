/*
 * Holds the views of one device row and fills them from an OwnerDeviceData: the divider, the icon
 * loaded by Glide, the title, and a right-side marker that is either a choice circle or an arrow.
 * The adapter calls setChoiceState and update on each bind and draws the choice circle itself. The
 * two deprecated methods keep the selection in the circle view's tag instead, where a non-null tag
 * means selected.
 */
package com.aliyun.iot.ilop.page.share.owner;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.share.R;
import com.aliyun.iot.utils.BitmapUtil;

import android.support.v4.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MyDeviceViewHolder extends RecyclerView.ViewHolder {
    public View cutLine;

    public ImageView ivIcon;

    public TextView title;

    /**
     * ivChoice shows the selection circle in multi-choice mode, and ivArrow takes its place in
     * single mode, as set by setChoiceState.
     */
    public ImageView ivChoice,ivArrow;

    public MyDeviceViewHolder(View itemView) {
        super(itemView);
        cutLine = itemView.findViewById(R.id.share_my_device_list_recycle_item_cutline);
        ivIcon = (ImageView) itemView.findViewById(R.id.share_my_device_list_recycle_item_icon);
        title = (TextView) itemView.findViewById(R.id.share_my_device_list_recycle_item_title);
        ivArrow = (ImageView) itemView.findViewById(R.id.share_my_device_list_recycle_item_right_arrow);
        ivChoice = (ImageView) itemView.findViewById(R.id.share_my_device_list_recycle_item_right_device_choice);
    }

    /**
     * Draws the circle as selected (check_circle tinted with the custom action color) or
     * unselected, and records the state in the tag so the handler from setIvChoiceListener flips
     * from it on the next click.
     */
    @Deprecated
    public void avoidRepeatUsed(boolean selected) {
        if (selected) {
            ivChoice.setImageBitmap(BitmapUtil.tintBitmap(BitmapFactory.decodeResource(ivChoice.getContext().getResources(), R.drawable.check_circle), ContextCompat.getColor(ivChoice.getContext(), R.color.color_custom_action)));
        } else {
            ivChoice.setImageResource(R.drawable.ilop_share_device_item_unchoice);
        }
        ivChoice.setTag(selected ? "tag" : null);
    }

    /**
     * Each click flips the state kept in the view's tag: a null tag means the circle was
     * unselected, so the click selects it. The image is redrawn and the listener is told before
     * the tag is written, so the listener gets the new state while the tag still holds the old
     * one.
     */
    @Deprecated
    public void setIvChoiceListener(final OwnerDeviceAdapter.OnItemChoiceClickListener listener, final int position) {
        ivChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                boolean selected = tag == null;
                ILog.i("Holder","tag: ="+tag+"   selected "+selected);
                if (selected) {
                    ivChoice.setImageBitmap(BitmapUtil.tintBitmap(BitmapFactory.decodeResource(ivChoice.getContext().getResources(), R.drawable.check_circle), ContextCompat.getColor(ivChoice.getContext(), R.color.color_custom_action)));

                } else {
                    ivChoice.setImageResource(R.drawable.ilop_share_device_item_unchoice);
                }
                listener.onItemChoiceClick(position, selected);
                if (selected) {
                    v.setTag("tag");
                } else {
                    v.setTag(null);
                }
            }
        });
    }

    public enum ChoiceType {
        SINGLE, MULTI;
    }

    /**
     * MULTI shows the choice circle and hides the arrow with GONE so it takes no space; any other
     * value, SINGLE or null, shows only the arrow.
     */
    public void setChoiceState(ChoiceType type) {
        if (type == ChoiceType.MULTI) {
            ivChoice.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);
        } else {
            ivChoice.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);
        }
    }

    public void update(OwnerDeviceData data, boolean isFirst) {

        // The first row hides its divider so no line sits above the list.
        if (isFirst) {
            cutLine.setVisibility(View.GONE);
        } else {
            cutLine.setVisibility(View.VISIBLE);
        }
        // The default device icon is shown while the image loads and if the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);
        String url = data.getProductImage();
        // Falls back to the category image when the product has none: an empty product URL with a
        // category URL set loads the category picture.
        if (TextUtils.isEmpty(url)) {
            url = data.getCategoryImage();
        }

        Glide.with(itemView.getContext()).load(url).apply(options).into(ivIcon);
        // A non-empty nickname wins over the product name as the row title.
        if (!TextUtils.isEmpty(data.getNickName())) {
            title.setText(data.getNickName());
        } else {
            title.setText(data.getProductName());
        }
    }

}
