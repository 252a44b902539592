/*
 * Process-wide static lists of praise users, replies and bitmap beans that any code can read and
 * modify; nothing here clears them.
 */
package com.belvaren.ttsd.utils;

import com.belvaren.ttsd.bean.BitmapBean;
import com.belvaren.ttsd.bean.PraiseUserBean;
import com.belvaren.ttsd.bean.ReplyBean;

import java.util.ArrayList;
import java.util.List;

public class SocialFriendList {

    public static List<PraiseUserBean> goodArray = new ArrayList<>();
    public static List<ReplyBean> commentArray = new ArrayList<>();

    public static List<BitmapBean> bitmaps = new ArrayList<>();

}
