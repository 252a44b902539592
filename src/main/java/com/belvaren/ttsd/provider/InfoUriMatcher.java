/*
 * Maps content URIs under the authority com.belvaren.ttsd.provider.infoprovider to InfoUriEnum
 * constants. The constructor registers each constant's path and code with a UriMatcher, then
 * indexes the constants by code in a SparseArray. matchUri turns a URI into a code, and matchCode
 * looks up that code, throwing UnsupportedOperationException when nothing is found.
 */
package com.belvaren.ttsd.provider;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

public class InfoUriMatcher {

    private SparseArray<InfoUriEnum> mEnumMap = new SparseArray<InfoUriEnum>();
    private UriMatcher mUriMatcher;

    public InfoUriMatcher() {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        buildUriMatcher();
    }

    private void buildUriMatcher() {
        for (InfoUriEnum item : InfoUriEnum.values()) {
        // Each constant's code is what UriMatcher.match returns for its path.
        mUriMatcher.addURI("com.belvaren.ttsd.provider.infoprovider", item.path, item.code);
        }
        buildMap();
    }

    private void buildMap() {
        for (InfoUriEnum item : InfoUriEnum.values()) {
            // If two constants share a code, the later one in values() order replaces the earlier.
            mEnumMap.put(item.code, item);
        }
    }

    public InfoUriEnum matchCode(int code) {
        InfoUriEnum infoEnum = mEnumMap.get(code);
        if (infoEnum != null) {
        return infoEnum;
        } else {
            throw new UnsupportedOperationException("Unknown uri with code " + code);
        }
    }
    public InfoUriEnum matchUri(Uri uri) {
        int code = mUriMatcher.match(uri);

        try {
            return matchCode(code);
        } catch (UnsupportedOperationException e) {
            // An unmatched URI yields UriMatcher.NO_MATCH, which the lookup rejects unless some
            // constant uses that code; the message is rethrown so that it names the URI rather
            // than the code.
            throw new UnsupportedOperationException("Unknown uri " + uri);
        }
    }
}
