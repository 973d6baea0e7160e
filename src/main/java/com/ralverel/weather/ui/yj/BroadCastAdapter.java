/*
 * Binds a list of warning records to banner pages and picks one of two item layouts by the
 * vertical flag. onCreateHolder inflates the layout, and BannerViewHolder looks up its four child
 * views once; onBindView then fills them for each Warn. In vertical mode it shows the thumbnail
 * icon URL and the signal type alone. Otherwise it shows the full icon URL and "type - level".
 * Both modes load the icon through Glide with 30-pixel rounded corners and fall back to a local
 * drawable when the URL is empty or the load fails.
 */
package com.ralverel.weather.ui.yj;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralverel.weather.R;
import com.ralverel.weather.bean.Warn;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 预警播报adapter
 **/
public class BroadCastAdapter extends BannerAdapter<Warn, BroadCastAdapter.BannerViewHolder> {

    private Context context;
    /**
     * Only the third constructor sets this, so the other two constructors always produce the
     * non-vertical layout.
     */
    private boolean vertical = false;
    private int color;

    public BroadCastAdapter(Context context, List<Warn> warnList) {
        super(warnList);
        this.context = context;
    }

    public BroadCastAdapter(Context context, List<Warn> warnList, int color) {
        super(warnList);
        this.context = context;
        this.color = color;
    }

    public BroadCastAdapter(Context context, List<Warn> warnList, boolean vertical) {
        super(warnList);
        this.context = context;
        this.vertical = vertical;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout params from the XML, so the next line
        // supplies MATCH_PARENT in both directions to make each page fill the banner.
        View view = LayoutInflater.from(parent.getContext()).inflate(!vertical ? R.layout.yj_banner_items : R.layout.yj_home_items, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Warn data, int position, int size) {
        if (vertical) {
            // A null or empty URL skips Glide and sets the fallback drawable directly; error()
            // covers a URL that fails to load.
            if (!TextUtils.isEmpty(data.getIconUrlThumb()))
                Glide.with(holder.view.getContext()).load(data.getIconUrlThumb())
                        .error(R.drawable.other)//异常设置站位图
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.icon);
            else
                holder.icon.setImageResource(R.drawable.other);
            holder.title.setText(data.getSignalType());
            holder.title.requestFocus();
        } else {
            if (!TextUtils.isEmpty(data.getIconUrl()))
                Glide.with(holder.view.getContext()).load(data.getIconUrl())
                        .error(R.drawable.other)//异常设置站位图
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.icon);
            else
                holder.icon.setImageResource(R.drawable.other);
            // For example, type "Rain" and level "Yellow" give "Rain - Yellow"; a null part is
            // printed as "null" by string concatenation.
            holder.title.setText(data.getSignalType() + " - " + data.getSignalLevel());
        }
        // The head and issue content are set the same way in both modes, so both layouts must
        // contain desc and content views.
        holder.desc.setText(data.getHead());
        holder.content.setText(data.getIssueContent());
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView icon;
        TextView title;
        TextView desc;
        TextView content;

        /**
         * Every id looked up here must exist in both item layouts, or the field stays null and
         * binding will throw.
         */
        public BannerViewHolder(View view) {
            super(view);
            this.view = view;
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);
            content = view.findViewById(R.id.content);
        }
    }
}
