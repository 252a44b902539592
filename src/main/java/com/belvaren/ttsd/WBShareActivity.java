/*
 * Adds no code of its own; all its behavior comes from the social library's share callback
 * activity it extends.
 */
package com.belvaren.ttsd;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
