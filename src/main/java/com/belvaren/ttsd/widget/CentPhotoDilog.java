package com.belvaren.ttsd.widget;

import android.content.Context;

/**
 * The camera/album/cancel sheet of the mass-message screen; the same as CenterPhotoDialog.
 */
public class CentPhotoDilog extends CenterPhotoDialog {

    public CentPhotoDilog(Context context) {
        super(context);
    }
}
