// Part of the YImagePicker stand-in (com.ypx.imagepicker): a headless fragment that opens the
// system's image picker (ACTION_GET_CONTENT, image types) and turns its answer into ImageItems for
// the listener: each picked uri is copied into the app's cache (path), and cropped to a centred
// square (cropUrl) when a crop was asked for. A cancel reports PickerError.CANCEL.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerFragment extends Fragment {
    static final String TAG = "ypx-image-picker";
    private static final int REQUEST_PICK = 0x7970;

    private IPickerPresenter presenter;
    private BaseSelectConfig config;
    private ArrayList<ImageItem> lastImageList;
    private OnImagePickCompleteListener2 listener;

    void setRequest(IPickerPresenter presenter, BaseSelectConfig config, ArrayList<ImageItem> last,
                    OnImagePickCompleteListener2 listener) {
        this.presenter = presenter;
        this.config = config;
        this.lastImageList = new ArrayList<>(last);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) { // re-created by the system without its request
            remove();
            return;
        }
        if (savedInstanceState != null) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        String[] types = new String[config.mimeTypes.size()];
        int i = 0;
        for (MimeType t : config.mimeTypes) types[i++] = t.getMimeTypeName();
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        // ACTION_GET_CONTENT takes no count limit, only this multiple-selection flag, so maxCount
        // is enforced on the returned list in onActivityResult.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.maxCount - lastImageList.size() > 1);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            finish(null, PickerError.MEDIA_NOT_FOUND);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish(null, PickerError.CANCEL);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            finish(null, PickerError.CANCEL);
            return;
        }
        // YImagePicker stops the user at maxCount, but here surplus picks are cut after the system
        // picker returns, and overMaxCountTip is shown; e.g. maxCount 9 with 7 already kept and 4
        // picked keeps only the first 2.
        int room = config.maxCount - lastImageList.size();
        if (uris.size() > room) {
            presenter.overMaxCountTip(getActivity(), config.maxCount);
            uris = uris.subList(0, room);
        }
        ArrayList<ImageItem> result = new ArrayList<>(lastImageList);
        try {
            for (Uri uri : uris) result.add(toItem(getActivity(), uri));
        } catch (IOException e) {
            presenter.tip(getActivity(), e.getMessage());
            finish(null, PickerError.OTHER);
            return;
        }
        finish(result, null);
    }

    private ImageItem toItem(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        ImageItem item = new ImageItem();
        item.setUri(uri);
        item.mimeType = resolver.getType(uri);
        if (item.mimeType == null) {
            item.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        if (item.mimeType == null) item.mimeType = "image/jpeg";
        boolean png = "image/png".equals(item.mimeType);
        File dir = new File(context.getCacheDir(), "image-picker");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        String name = "pick_" + System.currentTimeMillis() + "_" + Integer.toHexString(uri.toString().hashCode());
        File copy = new File(dir, name + (png ? ".png" : ".jpg"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) throw new IOException("cannot read " + uri);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        item.path = copy.getAbsolutePath();
        // Only this fixed centred square crop is made: cropAsCircle is never read, while
        // YImagePicker lets the user frame the crop and offers a circular one.
        if (config.crop) {
            Bitmap bitmap = BitmapFactory.decodeFile(item.path);
            if (bitmap == null) throw new IOException("not an image: " + uri);
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            File crop = new File(dir, name + "_crop" + (png ? ".png" : ".jpg"));
            try (OutputStream out = new FileOutputStream(crop)) {
                square.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            item.cropUrl = crop.getAbsolutePath();
        }
        return item;
    }

    private void finish(ArrayList<ImageItem> items, PickerError error) {
        OnImagePickCompleteListener2 l = listener;
        listener = null;
        remove();
        if (l == null) return;
        if (error != null) l.onPickFailed(error);
        else l.onImagePickComplete(items);
    }

    private void remove() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
