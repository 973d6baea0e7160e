/*
 * Supplies the image picker with its image loading, look, messages and dialogs by implementing
 * IPickerPresenter. Images load through Glide into the item's ImageView. getUiConfig builds one
 * PickerUiConfig whose provider changes only the grid item background. Short messages go out as
 * toasts through tip, which overMaxCountTip also uses. The intercept methods either act on the
 * activity themselves and return true, or return false without acting; no state is held, so one
 * instance can serve every call.
 */
package com.solbevex.task.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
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

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void displayImage(View holderView, ImageItem imageItem, int maxW, boolean isThumb) {
        // A content Uri is preferred; the file path is used only when the item has no Uri.
        Object source = imageItem.getUri() != null ? imageItem.getUri() : imageItem.path;
        // Thumbnails decode as RGB_565 and are resized to maxW, halving memory per pixel for grid
        // cells; full views use ARGB_8888 at SIZE_ORIGINAL. holderView must be an ImageView or the
        // cast throws.
        Glide.with(holderView.getContext()).load(source).
                apply(new RequestOptions().format(isThumb ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)).override(isThumb ? maxW : SIZE_ORIGINAL)
                .into((ImageView) holderView);
    }

    @Override
    public PickerUiConfig getUiConfig(Context context) {
        PickerUiConfig uiConfig = new PickerUiConfig();
        // Colors here are ARGB ints with a full alpha byte.
        uiConfig.setThemeColor(0xFF09C768);
        uiConfig.setShowStatusBar(true);
        uiConfig.setStatusBarColor(0xFFF5F5F5);
        uiConfig.setPickerBackgroundColor(0xFF000000);
        uiConfig.setSingleCropBackgroundColor(0xFF000000);
        uiConfig.setPreviewBackgroundColor(0xFF000000);
        uiConfig.setFolderListOpenDirection(2);
        // The margin starts at 0 and is replaced by 100 dp below only when a Context is available
        // to convert dp to pixels.
        uiConfig.setFolderListOpenMaxMargin(0);
        uiConfig.setCropViewBackgroundColor(0xFF000000);
        if (context != null) {
            uiConfig.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context, 100));
        }
        // Of the six overridden factories only getItemView changes anything; the rest return the
        // provider's default views unchanged.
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
                // The cast holds only while the default provider builds a WXItemView; any other
                // item view type would throw ClassCastException here.
                WXItemView pickerItemView = (WXItemView) super.getItemView(context);
                pickerItemView.setBackgroundColor(0xFF303030);
                return pickerItemView;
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
    public void tip(Context context, String tip) {
        // A null Context drops the message silently.
        if (context == null) {
            return;
        }
        // Prefixing "" turns a null tip into the text "null" instead of passing null on.
        ToastUtils.showShort("" + tip);
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // For maxCount 9 this sends "最多选择9个文件" through tip, so it also goes nowhere when context
        // is null.
        tip(context, "最多选择" + maxCount + "个文件");
    }

    @Override
    public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum loadType) {
        // Only the crop scene shows the cropping text; every other ProgressSceneEnum value shows
        // the loading text. The dialog is returned so the caller can dismiss it.
        return ProgressDialog.show(activity, null, loadType == ProgressSceneEnum.crop ? "正在剪裁..." : "正在加载...");
    }

    @Override
    public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> arrayList) {
        // Finishes the activity only while it is still alive and then returns true; a null,
        // finishing or destroyed activity returns false, and arrayList is never touched.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptCameraClick(Activity activity, ICameraExecutor cameraExecutor) {
        // A missing or destroyed activity skips the camera and returns false; an activity that is
        // only finishing still goes on to take the photo through the executor.
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        cameraExecutor.takePhoto();
        return true;
    }

    @Override
    public boolean interceptItemClick(Activity activity, ImageItem item, ArrayList<ImageItem> imageItems, ArrayList<ImageItem> selectedSet, BaseSelectConfig selectConfig, PickerItemAdapter pickerAdapter, boolean crop, IReloadExecutor reloadExecutor) {
        // Does nothing with the click and returns false.
        return false;
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> arrayList, BaseSelectConfig baseSelectConfig) {
        // Does nothing with the completion and returns false.
        return false;
    }
}
