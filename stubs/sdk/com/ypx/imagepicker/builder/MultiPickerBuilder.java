// Stands in for YImagePicker's pick builder (com.ypx.imagepicker.builder): keeps the count, types,
// earlier picks and crop wish, and pick() opens the system picker through PickerFragment. Options
// for the library's own screens (columns, preview, camera entry, video) have no counterpart in the
// system picker and are taken as given.
package com.ypx.imagepicker.builder;

import android.app.Activity;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Set;

public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private final BaseSelectConfig config = new BaseSelectConfig();
    private final ArrayList<ImageItem> lastImageList = new ArrayList<>();

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        config.mimeTypes = mimeTypes;
        return this;
    }

    /** The earlier picks: the result holds them first, then the new ones. */
    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> list) {
        lastImageList.clear();
        if (list != null) lastImageList.addAll(list);
        return this;
    }

    /**
     * The margin is ignored here, unlike YImagePicker, where it sets the crop frame's smallest
     * margin. Here it only turns cropping on, and PickerFragment then cuts a centred square with
     * no crop screen.
     */
    public MultiPickerBuilder cropRectMinMargin(int margin) {
        config.crop = true;
        return this;
    }

    /**
     * The circle flag is stored, but PickerFragment reads only the crop flag and still saves a
     * square crop, whereas YImagePicker crops to a circle.
     */
    public MultiPickerBuilder cropAsCircle() {
        config.crop = true;
        config.cropAsCircle = true;
        return this;
    }

    public MultiPickerBuilder setColumnCount(int count) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setSelectMode(int mode) {
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean preview) {
        return this;
    }

    public MultiPickerBuilder showCamera(boolean show) {
        return this;
    }

    public MultiPickerBuilder showCameraOnlyInAllMediaSet(boolean show) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean single) {
        return this;
    }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean auto) {
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean single) {
        return this;
    }

    public MultiPickerBuilder setMaxVideoDuration(long duration) {
        return this;
    }

    public MultiPickerBuilder setMinVideoDuration(long duration) {
        return this;
    }

    public MultiPickerBuilder setSingleCropCutNeedTop(boolean needTop) {
        return this;
    }

    public void pick(Activity activity, OnImagePickCompleteListener2 listener) {
        if (lastImageList.size() >= config.maxCount) {
            presenter.overMaxCountTip(activity, config.maxCount);
            return;
        }
        PickerFragment fragment = new PickerFragment();
        fragment.setRequest(presenter, config, lastImageList, listener);
        activity.getFragmentManager().beginTransaction().add(fragment, PickerFragment.TAG).commitAllowingStateLoss();
    }
}
