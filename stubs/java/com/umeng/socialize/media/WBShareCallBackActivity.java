// Stand-in for the hosted sharing service's SDK: the screen Weibo returns to after a share. No
// Weibo app is reached here, so it has no answer to take and closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
