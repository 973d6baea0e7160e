/*
 * Shows a channel-editing overlay with two grids: the user's channels from names and the
 * recommended channels from editNames. The done label toggles edit mode, which turns on long-press
 * dragging in ChannelTouchCallback and the edit state of both adapters; isEditmode reads the state
 * back from the callback alone. In edit mode, tapping a channel moves it to the other grid.
 * Outside edit mode, tapping one of the user's channels reports it through OnChannelViewListener
 * and hides the overlay. Dragging reorders names, and hideView reports that list when the overlay
 * closes.
 */
package com.solbevex.news;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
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
import com.solbevex.news.model.NewsChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 频道编辑
 */
public class NewsChannelEdit extends FrameLayout {

    /**
     * The user's channels: shown in the draggable grid, reordered by onMove and passed to
     * onViewClose.
     */
    private List<NewsChannel> names = new ArrayList<>();
    /**
     * Recommended channels shown in the second grid, which has no drag support.
     */
    private List<NewsChannel> editNames = new ArrayList<>();
    private NewsChannelAdapter adapterMyChannel;
    private NewsChannel2Adapter adapterRecommentChannel;
    private ChannelTouchCallback callback;
    private RecyclerView rvMyChannel;
    private RecyclerView rvRecommentChannel;
    private OnChannelViewListener onChannelViewListener;

    /**
     * The XML constructors leave both lists empty.
     */
    public NewsChannelEdit(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsChannelEdit(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NewsChannelEdit(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * A null or empty argument leaves the matching list empty; otherwise its elements are copied
     * into this view's own list before init builds the adapters on it.
     */
    public NewsChannelEdit (@NonNull Context context, List<NewsChannel> names,
                            List<NewsChannel> editNames) {
        super(context);
        if (null != names && names.size() > 0) {
            this.names.clear();
            this.names.addAll(names);
        }
        if (null != editNames && editNames.size() > 0) {
            this.editNames.clear();
            this.editNames.addAll(editNames);
        }
        init();
    }


    private void init() {
        // Because the layout is attached to this view, the returned view is this, and the lookups
        // below search the inflated content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.news_channel_edit, this);
        TextView tvDone = view.findViewById(R.id.tv_done);
        View flRoot = view.findViewById(R.id.fl_root);


        tvDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode also closes the overlay through hideView, which reports names;
                // entering it only switches the label.
                if (isEditmode()) {
                    setEditmode(false);
                    ((TextView) v).setText("编辑");
                    hideView();
                } else {
                    setEditmode(true);
                    ((TextView) v).setText("完成");
                }

            }
        });

        // A tap on the root background closes the overlay the same way.
        flRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });


        // The callback must exist before setEditmode or isEditmode runs, and its drag flag starts
        // false, so dragging stays off until edit mode is entered.
        callback = new ChannelTouchCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

        rvMyChannel = view.findViewById(R.id.rv_my_chanel);
        rvMyChannel.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapterMyChannel = new NewsChannelAdapter(R.layout.news_channel_title, names);
        rvMyChannel.setAdapter(adapterMyChannel);
        // Only the user's grid gets the drag helper.
        itemTouchHelper.attachToRecyclerView(rvMyChannel);

        rvRecommentChannel = view.findViewById(R.id.rv_recommend);
        rvRecommentChannel.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapterRecommentChannel = new NewsChannel2Adapter(R.layout.news_channel_title, editNames);
        rvRecommentChannel.setAdapter(adapterRecommentChannel);
        initListener();
    }

    public void hideView() {
        setVisibility(View.GONE);
        if (null != onChannelViewListener) {
            onChannelViewListener.onViewClose(names);
        }
    }

    private void initListener() {
        adapterMyChannel.setOnItemClickListener((adapter, view, position) -> {
            Log.e("88888888","====>:"+position);
            // Outside edit mode this hides the view with setVisibility directly, so onViewClose is
            // not called, unlike hideView. In edit mode the item is read before it is removed,
            // because removal shifts the positions.
            if (!adapterMyChannel.isEditMode()) {
                if (null != onChannelViewListener) {
                    onChannelViewListener.onSelectedChannel(adapterMyChannel.getItem(position));
                }
                NewsChannelEdit.this.setVisibility(View.GONE);
            }else{
                adapterRecommentChannel.addData(adapterMyChannel.getItem(position));
                adapterMyChannel.remove(position);
            }


        });
        adapterMyChannel.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Log.e("88888888","====>:"+position);
                // The delete icon moves the channel to the recommended grid, reading it before
                // removing it as above.
                if (view.getId() == R.id.iv_delete) {
                    adapterRecommentChannel.addData(adapterMyChannel.getItem(position));
                    adapterMyChannel.remove(position);
                }
            }
        });

        adapterRecommentChannel.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Outside edit mode, taps on recommended channels are ignored.
                if (!isEditmode()) {
                    return;
                }
                NewsChannel item = adapterRecommentChannel.getItem(position);
                adapterRecommentChannel.remove(position);
                adapterMyChannel.addData(item);
            }
        });
    }

    /**
     * Keeps the callback and both adapters in the same mode.
     */
    public void setEditmode(boolean isEdit) {
        callback.setLongpressEnable(isEdit);
        adapterMyChannel.setEditMode(isEdit);
        adapterRecommentChannel.setEditMode(isEdit);
    }

    public boolean isEditmode() {
        return callback.isLongPressDragEnabled();
    }

    class ChannelTouchCallback extends ItemTouchHelper.Callback {

        private boolean isLongpressEnable;

        public void setLongpressEnable(boolean longpressEnable) {
            isLongpressEnable = longpressEnable;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return isLongpressEnable;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // The grid check comes first because GridLayoutManager extends LinearLayoutManager;
            // the other order would limit grids to up and down. Swipe flags are 0, so onSwiped is
            // never triggered.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            // Zero means the item cannot be dragged at all.
            return 0;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Adjacent swaps shift the items in between. For example, moving from 1 to 3 swaps
            // (1,2) and then (2,3): the dragged item ends at 3 and the old items 2 and 3 move to 1
            // and 2, matching notifyItemMoved.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(names, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(names, i, i - 1);
                }
            }

            adapterMyChannel.notifyItemMoved(fromPosition, toPosition);
            // Returning true tells the helper that every move was applied.
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // viewHolder can be null only in the idle state, so it is dereferenced only when a
            // drag or swipe starts; this marks the item content as selected while it is held.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.findViewById(R.id.rl_content).setSelected(true);
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // Clears the selection when the drag ends and rebinds the whole grid after the
            // reorder.
            viewHolder.itemView.findViewById(R.id.rl_content).setSelected(false);
            adapterMyChannel.notifyDataSetChanged();
        }
    }





    /**
     * onViewClose receives names from hideView; onSelectedChannel receives the tapped channel
     * outside edit mode.
     */
    public interface OnChannelViewListener {
        void onViewClose(List<NewsChannel> list);

        void onSelectedChannel(NewsChannel item);
    }


    /**
     * May be null; both call sites check before calling it.
     */
    public void setOnChannelViewListener(OnChannelViewListener onChannelViewListener) {
        this.onChannelViewListener = onChannelViewListener;
    }
}
