// Stand-in for the hosted chat service's SDK: the body of an image message, the picture being a
// local file.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    private final File file;

    public ImageMessageBody(File file) {
        this.file = file;
    }

    /** Path of the picture on the device, or null when the message was built without a file. */
    public String getLocalUrl() {
        return file == null ? null : file.getAbsolutePath();
    }
}
