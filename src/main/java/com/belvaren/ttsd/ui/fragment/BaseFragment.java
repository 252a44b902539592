package com.belvaren.ttsd.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.belvaren.ttsd.provider.InfoResolver;

/**
 * Base of the app's fragments: keeps the hosting activity as rootActivity from attach on, for
 * use as a Context and to start activities, and the local profile store as resolver.
 */
public class BaseFragment extends Fragment {

    protected Activity rootActivity;
    protected InfoResolver resolver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        rootActivity = (Activity) context;
        resolver = InfoResolver.getInstance(context);
    }
}
