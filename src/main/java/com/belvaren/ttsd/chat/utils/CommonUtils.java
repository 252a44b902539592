package com.belvaren.ttsd.chat.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

    /**
     * The one-line summary of a message shown in a notification: the text of a text message,
     * "[图片]" for a picture, "" for any other kind.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        if (message.getType() == EMMessage.Type.TXT) {
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            digest = txtBody.getMessage();
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            digest = "[图片]";
        }
        return digest;
    }
}
