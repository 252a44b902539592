/*
 * Pages through the shared selection list with a ViewPager whose adapter reads
 * Bimp.tempSelectBitmap directly, so each page count and image comes from that list at the time it
 * is asked for. The caption showing the position and total is refreshed on every page change and
 * after each delete. A delete removes the photo from the shared list in place, so any other code
 * reading that list sees the change.
 */
package com.belvaren.ttsd.photo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.photo.utils.Bimp;

/**
 * The picked photos (Bimp.tempSelectBitmap) one a page, opened at the one in the "ID" extra (int).
 * "删除" drops the shown photo from the selection; when none is left the screen closes.
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_gallery;
    private TextView tv_gallery_index;
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
        tv_gallery_index = (TextView) findViewById(R.id.tv_gallery_index);
        findViewById(R.id.tv_gallery_delete).setOnClickListener(this);

        adapter = new GalleryAdapter();
        vp_gallery.setAdapter(adapter);
        vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // The caption is also set here, so it is right when the starting page is 0, where no page
        // change happens.
        vp_gallery.setCurrentItem(getIntent().getIntExtra("ID", 0));
        showIndex();
    }

    private void showIndex() {
        // The format gets a 1-based position and the total; for example, the third of five photos
        // gives 3 and 5.
        tv_gallery_index.setText(getString(R.string.gallery_index,
                vp_gallery.getCurrentItem() + 1, Bimp.tempSelectBitmap.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gallery_delete:
                int current = vp_gallery.getCurrentItem();
                Bimp.tempSelectBitmap.remove(current);
                // the callers' grids count Bimp.max up to the list size, never down
                if (Bimp.max > Bimp.tempSelectBitmap.size()) {
                    Bimp.max = Bimp.tempSelectBitmap.size();
                }
                // Closing on an empty list avoids a pager with no pages and a caption with a total
                // of 0.
                if (Bimp.tempSelectBitmap.isEmpty()) {
                    finish();
                    return;
                }
                // The adapter is told first so the pager knows the new count before the page is
                // set.
                adapter.notifyDataSetChanged();
                // current now shows the photo that followed the deleted one, unless the last photo
                // was deleted. For example, deleting page 4 of 4 leaves 3 photos, and min(3, 2)
                // shows index 2, the new last page.
                vp_gallery.setCurrentItem(Math.min(current, Bimp.tempSelectBitmap.size() - 1), false);
                showIndex();
                break;
        }
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(GalleryActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Nothing is decoded here; the page shows the bitmap the item already holds.
            image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // pages are rebuilt after a delete, as every later photo moves one place
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
