package com.belvaren.ttsd.photo.utils;

import java.util.ArrayList;

/**
 * The photos picked for the message being written. The list is shared across screens; each screen
 * clears it when it leaves.
 */
public class Bimp {
    // how many of tempSelectBitmap the photo grid has caught up with
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
