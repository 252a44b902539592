/*
 * Callback interface that hands implementers a View together with a phone string.
 */
package com.belvaren.ttsd.framwork;

import android.view.View;

public interface ChangeInfoListener {
    void isChangeInfo(View view,String phone);
}
