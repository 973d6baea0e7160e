/*
 * Shows an overlay for managing channels: an upper grid of chosen channels, a lower grid of
 * recommended ones, and a button that toggles edit mode. Edit mode lives in the touch callback's
 * long-press flag and is pushed to both adapters, so setEditmode is the one place to change it. In
 * edit mode, channels move between the grids by tapping the delete icon or a recommended cell, and
 * they can be reordered by long-press drag. Outside edit mode, tapping a chosen channel reports it
 * to the listener and hides the view.
 */
package com.ralverel.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ralverel.weather.R;
import com.ralverel.weather.ui.MainFragment;
import com.ralverel.weather.ui.news.channel.ChannelAdapter;
import com.ralverel.weather.ui.news.channel.ChannelBean;
import com.ralverel.weather.ui.news.channel.RcommandAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelView extends FrameLayout {

    private RecyclerView rvMyChannel;
    private RecyclerView rvRecommentChannel;

    private ChannelAdapter adapterMyChannel;
    private RcommandAdapter adapterRecommentChannel;
    private ChannelTouchCallback callback;
    /**
     * Replaced in init by the list from MainFragment; it is the list handed to adapterMyChannel
     * and the one onMove reorders.
     */
    private List<ChannelBean.Channel> datas = new ArrayList<>();
    private OnChannelViewListener onChannelViewListener;

    public ChannelView(@NonNull Context context) {
        super(context);
        init();
    }

    public ChannelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChannelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChannelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Every constructor calls this, so the callback and both adapters exist before any listener or
     * setEditmode call can use them.
     */
    private void init() {
        //editmode为true时，表示可以编辑，否则表示不能编辑
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.edit_news_channel, this);
        TextView tvDone = rootView.findViewById(R.id.tv_done);
        View flRoot = rootView.findViewById(R.id.fl_root);

        tvDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode also closes the overlay and resets the label to edit; entering
                // edit mode only switches the label to done.
                if (isEditmode()) {
                    setEditmode(false);
                    tvDone.setText("编辑");
                    hideView();
                } else {
                    setEditmode(true);
                    tvDone.setText("完成");
                }
            }
        });

        flRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });

        datas = MainFragment.Companion.getNames();

        // Must be created before the grids are wired, because isEditmode and setEditmode read and
        // write its flag.
        callback = new ChannelTouchCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);

        rvMyChannel = rootView.findViewById(R.id.rv_my_chanel);
        rvMyChannel.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapterMyChannel = new ChannelAdapter(R.layout.item_channel, datas);
        rvMyChannel.setAdapter(adapterMyChannel);
        // Only the chosen-channel grid gets drag support; the recommended grid cannot be
        // reordered.
        helper.attachToRecyclerView(rvMyChannel);

        rvRecommentChannel = rootView.findViewById(R.id.rv_recommend);
        rvRecommentChannel.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Wrapping the editable names in a new ArrayList means adding and removing recommended
        // cells leaves MainFragment's list untouched.
        adapterRecommentChannel = new RcommandAdapter(R.layout.item_channel, new ArrayList<>(MainFragment.Companion.getEditNames()));
        rvRecommentChannel.setAdapter(adapterRecommentChannel);

        initListener();

    }

    /**
     * Hides the view and notifies the listener. Tapping a chosen channel hides the view directly
     * instead, so onViewClose does not fire on that path.
     */
    public void hideView(){
        setVisibility(GONE);
        //关闭回调
        if (onChannelViewListener != null) {
            onChannelViewListener.onViewClose();
        }
    }


    private void initListener() {
        //添加点击事件
        adapterMyChannel.setOnItemClickListener((adapter, view, position) -> {
            // In edit mode the tap does nothing; otherwise the channel is passed to the listener
            // before the view is hidden.
            if (!adapterMyChannel.isEditMode()) {
                //回调选中的频道
                if (onChannelViewListener != null) {
                    onChannelViewListener.onSelectedChannel(adapterMyChannel.getItem(position));
                }
                setVisibility(GONE);
            }
        });
        // Registers the delete icon for child clicks; the icon is visible only in edit mode, so
        // deletion can only happen then.
        adapterMyChannel.addChildClickViewIds(R.id.iv_delete);

        adapterMyChannel.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                int viewId = view.getId();
                if (viewId == R.id.iv_delete) {
                    // The item is read and appended to the recommended grid before removeAt,
                    // because after removal the position would point at the next channel.
                    adapterRecommentChannel.addData(adapterMyChannel.getItem(position));
                    adapterMyChannel.removeAt(position);
                }


            }
        });

        adapterRecommentChannel.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // Outside edit mode, recommended cells do not respond to taps.
                if (!isEditmode()) {
                    return;
                }
                // Same order as deletion: fetch the item, remove it from this grid, then append it
                // to the end of the chosen grid.
                ChannelBean.Channel item = adapterRecommentChannel.getItem(position);
                adapterRecommentChannel.removeAt(position);
                adapterMyChannel.addData(item);
            }
        });
    }

    /**
     * Keeps three copies of the mode in step: the drag flag that isEditmode reads and each
     * adapter's flag, whose setters rebind all cells.
     */
    public void setEditmode(boolean editmode) {
        callback.setLongpressEnable(editmode);
        adapterMyChannel.setEditMode(editmode);
        adapterRecommentChannel.setEditMode(editmode);
    }

    /**
     * The long-press drag flag is the single source for edit mode, so this is true only after
     * setEditmode(true).
     */
    public boolean isEditmode() {
        return callback.isLongPressDragEnabled();
    }

    public void setOnChannelViewListener(OnChannelViewListener onChannelViewListener) {
        this.onChannelViewListener = onChannelViewListener;
    }

    public interface OnChannelViewListener {
        void onViewClose();

        void onSelectedChannel(ChannelBean.Channel channel);
    }





    /**
     * Drives long-press dragging of chosen channels, with swiping disabled; dragging works only
     * while isLongpressEnable is true.
     */
    class ChannelTouchCallback extends ItemTouchHelper.Callback {

        private boolean isLongpressEnable;

        public void setLongpressEnable(boolean longpressEnable) {
            isLongpressEnable = longpressEnable;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return isLongpressEnable;
        }

        /*
        拖动方向：如果是网格布局（GridLayoutMananger），就四个方向；如果是列表（LinearLayoutManager），就上下方向
         */
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int dragFlags = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so the grid check must come first or
            // grids could only be dragged vertically. Swipe flags are 0, so onSwiped is never
            // reached.
            if (layoutManager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (layoutManager instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return makeMovementFlags(dragFlags, 0);
        }


        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = viewHolder1.getAdapterPosition();
            // Adjacent swaps shift the dragged item one slot at a time. Moving from 1 to 3 in
            // [A,B,C,D] swaps (1,2) and then (2,3), giving [A,C,D,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(datas, i, i + 1);
                }
            } else {
                for (int j = fromPosition; j > toPosition; j--) {
                    Collections.swap(datas, j, j - 1);
                }
            }
            // Notifies the single move instead of rebinding everything; returning true tells the
            // helper the move happened.
            adapterMyChannel.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {

            // On IDLE the helper passes a null viewHolder, so the highlight is set only for active
            // drag or swipe states.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.findViewById(R.id.rl_content).setSelected(true);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            viewHolder.itemView.findViewById(R.id.rl_content).setSelected(false);

            // After the drag ends, the highlight is cleared and all cells are rebound to match the
            // reordered list.
            adapterMyChannel.notifyDataSetChanged();
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }



    }

}
