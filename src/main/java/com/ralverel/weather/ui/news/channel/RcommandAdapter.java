/*
 * Binds channels for the recommendation grid: each cell shows the name prefixed with "+ " in grey,
 * and the delete icon is always hidden. The edit flag is stored and exposed to callers, but it
 * does not change how a cell is drawn.
 */
package com.ralverel.weather.ui.news.channel;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralverel.weather.R;

import java.util.List;

public class RcommandAdapter extends BaseQuickAdapter<ChannelBean.Channel, BaseViewHolder> {

    private boolean isEditMode;

    public RcommandAdapter(int layoutResId) {
        super(layoutResId);
    }

    public RcommandAdapter(int layoutResId, List<ChannelBean.Channel> data) {
        super(layoutResId, data);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChannelBean.Channel channel) {
        TextView tvName = baseViewHolder.getView(R.id.tv_channel_name);
        ImageView ivDelete = baseViewHolder.getView(R.id.iv_delete);

        tvName.setText("+ " + channel.getName());
        tvName.setTextColor(Color.parseColor("#999999"));
        ivDelete.setVisibility(View.GONE);
    }

    /**
     * Triggers a full rebind even though convert ignores the flag, so cells look the same in both
     * modes.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }
}
