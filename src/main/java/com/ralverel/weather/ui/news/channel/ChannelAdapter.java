/*
 * Binds ChannelBean.Channel items into grid cells, showing each channel name and a delete icon
 * that is visible only while edit mode is on. Toggling the mode rebinds every cell.
 */
package com.ralverel.weather.ui.news.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralverel.weather.R;

import java.util.List;

public class ChannelAdapter extends BaseQuickAdapter<ChannelBean.Channel, BaseViewHolder> {

    /**
     * Read in convert on each bind, so a change only shows after the notifyDataSetChanged that
     * setEditMode performs.
     */
    private boolean isEditMode;

    public ChannelAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ChannelAdapter(int layoutResId, List<ChannelBean.Channel> data) {
        super(layoutResId, data);
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChannelBean.Channel channel) {
        TextView tvName = baseViewHolder.getView(R.id.tv_channel_name);
        ImageView ivDelete = baseViewHolder.getView(R.id.iv_delete);

        tvName.setText(channel.getName());
        ivDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }
}
