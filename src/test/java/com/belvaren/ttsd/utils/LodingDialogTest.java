package com.belvaren.ttsd.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.belvaren.ttsd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The build joins code and resources: LodingDialog inflates its layout from the app's resource package. */
@RunWith(RobolectricTestRunner.class)
public class LodingDialogTest {
    @Test
    public void startLodingShowsTheAnimatedLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LodingDialog.getInstance().startLoding(activity);
        ImageView img = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((AnimationDrawable) img.getBackground()).isRunning());
        LodingDialog.getInstance().stopLoding();
    }
}
