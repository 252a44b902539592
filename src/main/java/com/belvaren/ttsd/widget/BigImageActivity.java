/*
 * Builds a full-screen picture pager in code. onCreate reads the URL array and the start page from
 * the intent, then stacks a ViewPager and a page counter in a black FrameLayout. A page-change
 * listener keeps the counter in step with the pager. The inner adapter makes one ImageView per
 * page only when the pager asks for it, loads it with Picasso, and removes it when the pager drops
 * the page. The images array is read by both the counter and the adapter, so it is assigned first
 * in onCreate.
 */
package com.belvaren.ttsd.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.api.ApiHttpClient;
import com.squareup.picasso.Picasso;

/**
 * Shows pictures full screen, one a page, with "n/m" below. Extras: "images" (String[], full URLs
 * or server paths under ApiHttpClient.API_IMG) and "page" (int, the picture to open at). A tap on
 * a picture closes the screen.
 */
public class BigImageActivity extends Activity {

    private String[] images;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; Android throws if content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        images = getIntent().getStringArrayExtra("images");
        // Without the extra the pager opens on the first picture.
        int page = getIntent().getIntExtra("page", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps a page beyond the last one, so page 5 with 3 pictures opens on index 2.
        pager.setCurrentItem(page);
        // The counter is set by hand because onPageSelected does not fire when the pager already
        // sits on the chosen item. It reads getCurrentItem so a clamped page shows as "3/3".
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Position is zero-based, so the first of four pictures reads "1/4".
        indicator.setText((position + 1) + "/" + images.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(BigImageActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = images[position];
            // Paths not starting with "http" are put under API_IMG. Both http and https URLs pass
            // unchanged.
            Picasso.with(BigImageActivity.this).load(url.startsWith("http") ? url : ApiHttpClient.API_IMG + url).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView that instantiateItem returned.
            container.removeView((View) object);
        }
    }
}
