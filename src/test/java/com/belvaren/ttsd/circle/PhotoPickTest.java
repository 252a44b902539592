/*
 * Tests picking photos from the device album for a case comment, deleting one in the gallery, and
 * the four-photo limit. Three JPEGs of widths 30, 40 and 50 are written to a cache DCIM folder.
 * The Album provider, registered for the media-store authority, lists them by id, and the resolver
 * shadow serves each id's bytes from its file. pick opens the album and ticks grid positions, done
 * confirms and returns to the case detail, and widths reads back the comment grid's bitmaps. Each
 * image's width identifies which photo it is.
 */
package com.belvaren.ttsd.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C1: photos for a comment on a case, picked in the phone's album (ShowAllPhoto), one deleted in GalleryActivity. */
public class PhotoPickTest extends CircleTest {

    @Test
    public void pickedPhotosShowUnderTheCommentUntilOneIsDeletedAndNoMoreThanFourArePicked() throws Exception {
        File dcim = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dcim.mkdirs();
        // The width 20 + 10 * i gives 30, 40 and 50 for photos 1 to 3, so each decoded bitmap
        // shows which file it came from.
        for (int i = 1; i <= 3; i++) {
            final File photo = new File(dcim, i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(20 + 10 * i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // its content as the resolver reads it (Robolectric closes a provider's file descriptor only with java.io opened)
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), () -> {
                        // Each call opens a new stream, so a photo can be read more than once.
                        try {
                            return new FileInputStream(photo);
                        } catch (FileNotFoundException e) {
                            // The supplier cannot throw checked exceptions, so a missing file is
                            // rethrown unchecked.
                            throw new UncheckedIOException(e);
                        }
                    });
        }
        // Installs Album under the media store's authority, so the app's image queries reach it.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opens the case detail with the comment box by tapping the communication area of the
        // first section's second case.
        final Activity detail = open(row(list(doctorTab(), R.id.doc_list1), 1).findViewById(R.id.lin_communication));
        final GridView picked = (GridView) detail.findViewById(R.id.noScrollgridview_detail);
        detail.findViewById(R.id.btn_add_pic).performClick();

        Activity album = pick(detail, 0, 1, 2);
        // Three of the four allowed photos are ticked, so the button reads 3/4.
        assertEquals("完成(3/4)", text(album, R.id.tv_showallphoto_ok));
        done(detail, album);
        await(() -> widths(picked).equals(Arrays.asList(30, 40, 50)));

        // Tapping the middle photo opens the gallery at 2 of 3. Deleting it leaves the next photo
        // at 2 of 2.
        picked.performItemClick(picked.getChildAt(1), 1, 0);
        Activity gallery = Host.next(20000);
        assertEquals("2/3", text(gallery, R.id.tv_gallery_index));
        gallery.findViewById(R.id.tv_gallery_delete).performClick();
        assertEquals("2/2", text(gallery, R.id.tv_gallery_index));
        gallery.findViewById(R.id.tv_gallery_back).performClick();
        // The grid is checked after a pause and resume, as when the user comes back from the
        // gallery.
        returnTo(detail);
        await(() -> widths(picked).equals(Arrays.asList(30, 50)));

        // two more make the four a comment takes; the third tick is refused
        album = pick(detail, 0, 1, 2);
        // Two photos are already kept, so only two more fit. Positions 0 and 1 (widths 30 and 40)
        // are taken and the third tick is refused, so the button reads 2/2.
        assertTrue(toasted("最多选择4张图片"));
        assertEquals("完成(2/2)", text(album, R.id.tv_showallphoto_ok));
        done(detail, album);
        // The new picks are added after the kept ones: 30, 50, then 30, 40.
        await(() -> widths(picked).equals(Arrays.asList(30, 50, 30, 40)));
    }

    /** Opens the album from the case detail and ticks the photos at the positions. */
    private static Activity pick(Activity detail, int... positions) throws Exception {
        // Each call opens a new album screen and waits until all three photos are laid out.
        Activity album = open(detail.findViewById(R.id.comment_picture));
        final GridView photos = (GridView) album.findViewById(R.id.gv_showallphoto);
        await(() -> photos.getChildCount() == 3);
        for (int position : positions) {
            // Position and id get the same value, matching the provider's rows in grid order.
            photos.performItemClick(photos.getChildAt(position), position, position);
        }
        return album;
    }

    private static void done(Activity detail, Activity album) {
        album.findViewById(R.id.tv_showallphoto_ok).performClick();
        // Confirming must finish the album before the detail is resumed.
        assertTrue(album.isFinishing());
        returnTo(detail);
    }

    /** The widths of the photos the grid shows, in its order. */
    private static List<Integer> widths(GridView grid) {
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid child is an item layout, and the image view inside it holds a
            // BitmapDrawable.
            ImageView image = (ImageView) grid.getChildAt(i).findViewById(R.id.item_grida_image);
            widths.add(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
        return widths;
    }

    /** The device's media store as far as the album lists it: the images of the DCIM folder, by id (name). */
    public static class Album extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The names are sorted, so ids come out as 1, 2, 3 whatever order the file system
            // lists them in.
            String[] names = new File(getContext().getCacheDir(), "DCIM").list();
            Arrays.sort(names);
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            for (String name : names) {
                // The id is the part of the name before the first dot, so 2.jpg gives 2.
                // Projection, selection and order are ignored, and only the _ID column is
                // returned.
                cursor.addRow(new Object[]{Long.parseLong(name.substring(0, name.indexOf('.')))});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // The provider keeps no state, so starting it always succeeds.
            return true;
        }

        /**
         * Reading is the only real operation. The type and the write methods return null or 0 and
         * change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
