/*
 * Single-method callback interface that hands implementers the View passed to onOrderClick.
 */
package com.belvaren.ttsd.framwork;

import android.view.View;

public interface OrderClickListener {
    void onOrderClick(View view);
}
