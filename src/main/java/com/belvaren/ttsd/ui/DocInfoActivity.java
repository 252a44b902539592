/*
 * Shows the layout activity_doc_info and nothing more: no data is loaded and no listeners are set
 * here.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;

public class DocInfoActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_info);
    }
}
