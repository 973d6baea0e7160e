/*
 * Binds NewsBean items into a recycler list with three row layouts, chosen by each item's view
 * type: a text row with up to three images, a text row with one image, and a native express ad
 * row. The constructor registers each type with its layout. convert fills a recycled holder each
 * time the base adapter binds a row. Ad rows pass their container and the item's ad object to
 * AdHelper. Its listener callbacks send exposure and click events and record exposed ads in the
 * shared exposedAds list, so that the first exposure of an ad is handled only once.
 */
package com.ralverel.weather.ui.news;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gallevel.conference.ui_business.utils.glide.GlideUtil;
import com.gallevel.conference.ui_common.utils.log.LogUtil;
import com.ralverel.weather.R;
import com.ralverel.weather.stat.StatInterface;
import com.ralverel.weather.ui.news.data.NewsBean;
import com.solbevex.ad.AdHelper;
import com.solbevex.ad.Listener;
import com.solbevex.ad.data.AdType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class News1Adapter extends BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {
    /**
     * Held weakly so the adapter does not keep the activity alive; the ad call receives whatever
     * get() returns at bind time.
     */
    WeakReference<Activity> mActivity;
    public static final String TAG = News1Adapter.class.getSimpleName();

    public News1Adapter(Activity activity, List<NewsBean> data) {
        super(data);
        mActivity = new WeakReference<>(activity);
        // convert branches on the two news constants, and any other view type, not only the ad
        // constant, is bound as an ad row.
        addItemType(NewsBean.ITEM_VIEW_TYPE_NORMAL, R.layout.news_item);
        addItemType(NewsBean.ITEM_VIEW_TYPE_NORMAL_1PIC, R.layout.news_item_1pic);
        addItemType(NewsBean.ITEM_VIEW_TYPE_AD, R.layout.listitem_ad_native_express);
    }


    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {

        if (helper.getItemViewType() == NewsBean.ITEM_VIEW_TYPE_NORMAL) {
            TextView tvTitle = helper.getView(R.id.news_content_tv);
            TextView tvSource = helper.getView(R.id.news_source_tv);
            ImageView ivImage1 = helper.getView(R.id.news_iv1);
            ImageView ivImage2 = helper.getView(R.id.news_iv2);
            ImageView ivImage3 = helper.getView(R.id.news_iv3);
            // Rows are recycled, so all three images are hidden first and only slots with a URL
            // are shown again; otherwise a row that last showed three images would keep stale
            // ones.
            ivImage1.setVisibility(View.GONE);
            ivImage2.setVisibility(View.GONE);
            ivImage3.setVisibility(View.GONE);
            List<ImageView> imageViews = Arrays.asList(ivImage1, ivImage2, ivImage3);
            tvTitle.setText(item.getTitle());
            tvSource.setText(item.getSource());
            if (item.getImgList() != null) {
                // Caps at the three image slots: a list of five URLs fills three views, while a
                // list of two fills two and leaves the third hidden.
                int size = Math.min(item.getImgList().size(), imageViews.size());
                for (int i = 0; i < size; i++) {
                    ImageView imageView = imageViews.get(i);
                    imageView.setVisibility(View.VISIBLE);
                    GlideUtil.loadRoundImage(item.getImgList().get(i),
                            getContext(), imageView, 4, R.drawable.news_loading);
                }
            }
        } else if (helper.getItemViewType() == NewsBean.ITEM_VIEW_TYPE_NORMAL_1PIC) {
            // The one-image layout uses only the first image view and the first URL of the list.
            TextView tvTitle = helper.getView(R.id.news_content_tv);
            TextView tvSource = helper.getView(R.id.news_source_tv);
            ImageView ivImage1 = helper.getView(R.id.news_iv1);
            tvTitle.setText(item.getTitle());
            tvSource.setText(item.getSource());
            if (item.getImgList() != null) {
                GlideUtil.loadRoundImage(item.getImgList().get(0),
                        getContext(), ivImage1, 4, R.drawable.news_loading);
            }
        } else {
            // Any exception while binding the ad is caught and printed, so one bad ad row does not
            // break binding of the list; a null ad object already throws at hashCode here.
            try {
                LogUtil.i(TAG, "0000000000:" + item.getNad().hashCode());
                FrameLayout videoView = helper.getView(R.id.iv_listitem_express);
                // AdHelper renders the item's ad into the FrameLayout under the "main-news" string
                // and reports back through the listener below.
                AdHelper.showExpress(mActivity.get(), "main-news", item.getNad(), videoView, new Listener() {
                    @Override
                    public void onLoaded(List<?> ads) {

                    }

                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onExposed() {
                        // The event is sent before the duplicate check, so each exposure callback
                        // counts, not only the first.
                        if (mActivity != null) {
                            StatInterface.INSTANCE.onEvent("945572102_1");
                        }
                        // 同一个广告只处理首次曝光
                        if (exposedAds.contains(item.getNad())) {
                            LogUtil.i(TAG, "0000000000:回");
                        } else {
                            exposedAds.add(item.getNad());
                            if (AdHelper.isAd(AdType.GDT)) {
                                LogUtil.i(TAG, "000000000:" + videoView.getHeight());
                                // For the GDT ad type, a container taller than 500 pixels makes
                                // the row rebind once; because the ad is already in exposedAds, a
                                // later exposure of it cannot trigger this again.
                                if (videoView.getHeight() > 500) {
                                    notifyItemChanged(helper.getAdapterPosition());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onClosed() {
                    }

                    @Override
                    public void onClicked() {
                        // Clicks are counted on every callback, with no duplicate check.
                        if (mActivity != null) {
                            StatInterface.INSTANCE.onEvent("945572102_2");
                        }
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onRewardVerify(boolean verify) {

                    }

                    @Override
                    public void onLoaded() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by all rows and not cleared anywhere in this class, so it grows with each distinct ad
     * exposed during the adapter's life.
     */
    public List<Object> exposedAds = new ArrayList<>();

    private static class AdViewHolder {
        FrameLayout videoView;
    }

    private static class NormalViewHolder {
        TextView idle;
    }
}
