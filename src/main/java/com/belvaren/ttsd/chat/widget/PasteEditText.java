/*
 * Replaces the platform paste with one that inserts the clipboard's first item as plain text, and
 * passes every other menu action on to EditText.
 */
package com.belvaren.ttsd.chat.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that pastes the clipboard as plain text, so styled text copied elsewhere does not
 * carry its spans into the message.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                String text = clip.getItemAt(0).coerceToText(getContext()).toString();
                // The two ends are put in order, because a selection dragged backwards has its
                // start after its end, and clamped at 0 for when there is no cursor and both are
                // -1. With nothing selected, both equal the cursor, so the text is inserted there.
                int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
                int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
                getText().replace(start, end, text);
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
