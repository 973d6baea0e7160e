/*
 * Supplies the image picker with its look and behaviour: Glide loading for thumbnails and full
 * images, a dark theme with a green accent, toasts, progress dialogs, and answers to the picker's
 * intercept hooks. Only cancel and camera clicks are acted on, and only while the hosting activity
 * is still alive; item clicks and completion clicks always return false.
 */
package com.ralverel.weather.ui.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXItemView;

import java.util.ArrayList;

public class WeChatPresenter implements IPickerPresenter {


    @Override
    public void displayImage(View itemView, ImageItem item, int mItemSize, boolean canPreview) {
        // Uses the item's Uri when one is set and falls back to its file path otherwise; Glide can
        // load either.
        Object uri = item.getUri() != null ? item.getUri() : item.path;
        // With canPreview true, the image is decoded as RGB_565 and resized to mItemSize, which
        // uses about half the memory per pixel. Otherwise it loads as ARGB_8888 at its original
        // size.
        Glide.with(itemView.getContext()).load(uri).apply(new RequestOptions()
                .format(canPreview ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888))
                .override(canPreview ? mItemSize : Target.SIZE_ORIGINAL).into((ImageView) itemView);
    }

    @Override
    public PickerUiConfig getUiConfig(final Context context) {
        PickerUiConfig uiConfig = new PickerUiConfig();
        uiConfig.setThemeColor(Color.parseColor("#09C768"));
        uiConfig.setShowStatusBar(true);
        uiConfig.setStatusBarColor(Color.parseColor("#F5F5F5"));
        uiConfig.setPickerBackgroundColor(Color.BLACK);
        uiConfig.setSingleCropBackgroundColor(Color.BLACK);
        uiConfig.setPreviewBackgroundColor(Color.BLACK);
        uiConfig.setFolderListOpenDirection(2);
        // Zero is the fallback margin; when a context is available, it is replaced below by 100 dp
        // converted to pixels.
        uiConfig.setFolderListOpenMaxMargin(0);
        uiConfig.setCropViewBackgroundColor(Color.BLACK);
        if (context != null) {
            uiConfig.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context, 100));
        }
        uiConfig.setPickerUiProvider(new PickerUiProvider() {
            @Override
            public PickerControllerView getTitleBar(Context context) {
                return super.getTitleBar(context);
            }

            @Override
            public PickerControllerView getBottomBar(Context context) {
                return super.getBottomBar(context);
            }

            @Override
            public PickerItemView getItemView(Context context) {
                // The cast assumes the provider's default item view is a WXItemView, and each cell
                // then gets a dark grey background. The other overrides just return the defaults.
                WXItemView view = (WXItemView) super.getItemView(context);
                view.setBackgroundColor(Color.parseColor("#303030"));
                return view;
            }

            @Override
            public PickerFolderItemView getFolderItemView(Context context) {
                return super.getFolderItemView(context);
            }

            @Override
            public PreviewControllerView getPreviewControllerView(Context context) {
                return super.getPreviewControllerView(context);
            }

            @Override
            public SingleCropControllerView getSingleCropControllerView(Context context) {
                return super.getSingleCropControllerView(context);
            }
        });
        return uiConfig;
    }

    @Override
    public void tip(Context context, String msg) {
        // With no context, nothing is shown. The empty-string prefix turns a null msg into the
        // text "null" rather than passing null on.
        if (context == null) return;
        ToastUtils.showShort("" + msg);
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // Builds the limit message around maxCount, so 9 yields a text saying at most 9 files can
        // be chosen.
        tip(context, "最多选择" + maxCount + "个文件");
    }


    @Override
    public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum sceneEnum) {
        // The crop scene gets a cropping message and every other scene a loading message. The
        // dialog is returned to the caller as a DialogInterface.
        return ProgressDialog.show(activity, null, sceneEnum == ProgressSceneEnum.crop ? "正在剪裁..." : "正在加载...");
    }

    /**
     * 拦截取消操作
     */
    @Override
    public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> images) {
        // Finishes the activity and reports the cancel as handled only when the activity is
        // neither finishing nor destroyed. Otherwise it returns false and does nothing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * 拦截照相点击
     */
    @Override
    public boolean interceptCameraClick(Activity activity, ICameraExecutor executor) {
        // Only isDestroyed is checked here, so an activity that is finishing but not yet destroyed
        // still starts the camera.
        if (activity != null && !activity.isDestroyed()) {
            executor.takePhoto();
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptItemClick(Activity activity, ImageItem item, ArrayList<ImageItem> selectedList, ArrayList<ImageItem> allItems, BaseSelectConfig selectConfig, PickerItemAdapter adapter, boolean isUpdate, IReloadExecutor executor) {
        // Returns false for every click and uses none of its arguments.
        return false;
    }


    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selectedList, BaseSelectConfig selectConfig) {
        return false;
    }

}
