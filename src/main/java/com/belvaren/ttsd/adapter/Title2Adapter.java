package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Right list of the department picker: the sub-departments of the chosen category, with the
 * selected one in red.
 */
public class Title2Adapter extends TitleAdapter {

    public Title2Adapter(Context context, List<String> list, int selected) {
        super(context, list, selected);
    }

    @Override
    protected void mark(View row, boolean selected) {
    }
}
