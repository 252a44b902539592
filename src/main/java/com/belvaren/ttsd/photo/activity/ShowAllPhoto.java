/*
 * Asks for storage permission and, once it is held, reads every image id from the external media
 * store into content URIs that the grid loads as thumbnails. Taps toggle URIs in picked, capped at
 * the room left under PublicWay.num. Only when the user confirms are the checked URIs decoded,
 * downscaled and appended to the shared list; a photo that cannot be read is reported and skipped.
 * The permission answer comes back through onRequestPermissionsResult, which either loads the
 * photos or closes the screen.
 */
package com.belvaren.ttsd.photo.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.PermissionHelper;
import com.belvaren.ttsd.photo.utils.Bimp;
import com.belvaren.ttsd.photo.utils.ImageItem;
import com.belvaren.ttsd.photo.utils.PublicWay;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's photos, newest first, in a grid with a check box each. The caller sets the limit in
 * PublicWay.num; photos already in Bimp.tempSelectBitmap count towards it. "完成" adds the checked
 * photos to Bimp.tempSelectBitmap and finishes with RESULT_OK; back adds nothing.
 */
public class ShowAllPhoto extends BaseActivity implements View.OnClickListener {

    // request code of PermissionHelper.requestPhotoPermission
    private static final int REQUEST_PHOTO = 802;
    // picked photos are decoded at no more than about this many pixels on their longer side
    private static final int MAX_SIDE = 1000;

    private GridView gv_showallphoto;
    private TextView tv_showallphoto_ok;
    private TextView tv_showallphoto_empty;
    private PhotoAdapter adapter;
    /**
     * Content URIs in the grid's order; loadPhotos rebuilds the list in full each time it runs.
     */
    private final List<Uri> photos = new ArrayList<Uri>();
    /**
     * Checked URIs in the order they were tapped, which is the order they join the shared list.
     * There are no duplicates, because tapping a checked photo again removes it.
     */
    private final List<Uri> picked = new ArrayList<Uri>();
    /**
     * Can be 0 or negative when the shared list already holds PublicWay.num photos or more; then
     * no photo can be checked.
     */
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_photo);
        // For example, with PublicWay.num at 9 and 4 photos already chosen, limit is 5.
        limit = PublicWay.num - Bimp.tempSelectBitmap.size();
        initView();
        // initView runs first, so the grid exists while permission is pending. Photos load here
        // only if permission is already held; otherwise they load from onRequestPermissionsResult.
        if (PermissionHelper.getInstance().requestPhotoPermission(this)) {
            loadPhotos();
        }
    }

    private void initView() {
        gv_showallphoto = (GridView) findViewById(R.id.gv_showallphoto);
        tv_showallphoto_ok = (TextView) findViewById(R.id.tv_showallphoto_ok);
        tv_showallphoto_empty = (TextView) findViewById(R.id.tv_showallphoto_empty);
        adapter = new PhotoAdapter(this);
        gv_showallphoto.setAdapter(adapter);
        gv_showallphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = photos.get(position);
                // contains and remove use Uri.equals, so matching is by URI value, not by cell.
                if (picked.contains(uri)) {
                    picked.remove(uri);
                } else if (picked.size() < limit) {
                    picked.add(uri);
                } else {
                    // A tap past the limit changes nothing, so the grid is not redrawn.
                    ToastUtils.showToast(getString(R.string.showallphoto_max, PublicWay.num));
                    return;
                }
                // Redrawing resets every visible check box from picked.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        tv_showallphoto_ok.setOnClickListener(this);
        showCount();
    }

    private void loadPhotos() {
        photos.clear();
        // Only _ID is asked for, so column 0 of each row is the id that is appended to the table
        // URI.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // the resolver answers null when there is no media provider
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    photos.add(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                }
            } finally {
                cursor.close();
            }
        }
        // The empty hint shows both when the query gives null and when it finds no rows.
        tv_showallphoto_empty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        // A negative limit is shown as 0; for example, 2 checked with room for 5 passes 2 and 5.
        tv_showallphoto_ok.setText(getString(R.string.showallphoto_ok, picked.size(), Math.max(limit, 0)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_showallphoto_ok:
                // Photos are decoded in the order they were checked and appended after any already
                // in the shared list.
                for (Uri uri : picked) {
                    Bitmap bitmap = decode(uri);
                    if (bitmap == null) {
                        ToastUtils.showToast(getString(R.string.showallphoto_read_failed));
                        continue;
                    }
                    ImageItem item = new ImageItem();
                    item.setBitmap(bitmap);
                    Bimp.tempSelectBitmap.add(item);
                }
                // RESULT_OK is set even if every decode failed and nothing was added.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Decodes the photo at uri, halving it until its longer side is below 2 * MAX_SIDE; null when
     * it cannot be read.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The first stream is read only for the size; decoding needs a fresh stream because
            // this one has been consumed.
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Each pass doubles the sample size while the scaled longer side is still at least
            // 2000. For example, for a 4000 x 3000 photo, 4000 and 2000 both pass, 1000 does not,
            // so inSampleSize is 4 and the photo decodes at about 1000 x 750. If the bounds could
            // not be read, outWidth and outHeight are -1, and the sample size stays 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize >= 2 * MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // openInputStream throws FileNotFoundException, an IOException, so a photo removed
            // since the list was built also ends here as null.
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PHOTO) {
            // Only READ_EXTERNAL_STORAGE must be granted here, although both storage permissions
            // were asked for, so a refused write permission still lets photos load.
            if (PermissionHelper.getInstance().isPermission(permissions, grantResults,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                loadPhotos();
            } else {
                ToastUtils.showToast(getString(R.string.showallphoto_denied));
                // The screen closes without setting a result, as if the user had gone back.
                finish();
            }
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int size;

        PhotoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // The same edge is used for both sides, so each thumbnail is centre-cropped to a
            // square.
            size = context.getResources().getDimensionPixelSize(R.dimen.showallphoto_item_size);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating only when no view is recycled, and keeping the found children in the
                // tag, saves a lookup on each scroll.
                convertView = inflater.inflate(R.layout.item_show_all_photo, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_showallphoto_item);
                holder.check = (CheckBox) convertView.findViewById(R.id.cb_showallphoto_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Uri uri = photos.get(position);
            // Picasso cancels an earlier request aimed at the same ImageView, so a recycled cell
            // does not end up showing an older photo.
            Picasso.with(ShowAllPhoto.this).load(uri).resize(size, size).centerCrop().into(holder.image);
            holder.check.setChecked(picked.contains(uri));
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView image;
        CheckBox check;
    }
}
