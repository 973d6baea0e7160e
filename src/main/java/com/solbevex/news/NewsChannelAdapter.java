/*
 * Binds each channel's name into a row and shows its delete icon only in edit mode; toggling the
 * mode rebinds every row.
 */
package com.solbevex.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solbevex.news.model.NewsChannel;

import java.util.List;

/**
 * 我的频道适配器，编辑模式下显示删除按钮
 */
public class NewsChannelAdapter extends BaseQuickAdapter<NewsChannel, BaseViewHolder> {

    private boolean isEditMode;

    public NewsChannelAdapter(int layoutResId, List<NewsChannel> data) {
        super(layoutResId, data);
        // Registers the delete icon so taps on it reach the adapter's child click listener.
        addChildClickViewIds(R.id.iv_delete);
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // A full refresh is needed because the mode changes every visible row at once.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsChannel channel) {
        TextView tvName = holder.getView(R.id.tv_channel_name);
        ImageView ivDelete = holder.getView(R.id.iv_delete);
        tvName.setText(channel.getName());
        ivDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }
}
