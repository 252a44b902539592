/*
 * Draws the 27 index entries evenly down the view's height and maps each touch or drag to the
 * entry under the finger by its cell. It then finds that entry among the adapter's section titles
 * and moves the list to it. setListView must be called first; until then a touch only tints the
 * background. A section is matched by its string value, so a letter with no section leaves the
 * list where it is.
 */
package com.belvaren.ttsd.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The # and A-Z index beside a contact list, in the list's order ("#" sorts first). Touching a
 * letter scrolls the list to that letter's section, found through the list adapter's
 * SectionIndexer.
 */
public class Sidebar extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private ListView listView;

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12sp in pixels is the cap; on a view too short to give each of the 27 cells that much,
        // the text shrinks to fit.
        maxTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(maxTextSize, cell * 0.9f));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline is the cell's middle plus half the text size, which roughly centres
            // each glyph. For example, with a height of 540 at scaledDensity 2, each cell is 20,
            // the text is min(24, 18) = 18, and "#" is drawn at y = (20 + 18) / 2 = 19.
            canvas.drawText(LETTERS[i], x, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                // A drag past the top or bottom gives an index outside 0..26; for example, y = -25
                // over 20-pixel cells gives -1. The index is clamped so it always picks the first
                // or last entry.
                int index = (int) (event.getY() / ((float) getHeight() / LETTERS.length));
                selectLetter(LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))]);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void selectLetter(String letter) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        int headers = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            headers = listView.getHeaderViewsCount();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        for (int i = 0; i < sections.length; i++) {
            if (letter.equals(String.valueOf(sections[i]))) {
                // Header rows sit before the wrapped adapter's rows, so their count is added to
                // the section's position to get a ListView position.
                listView.setSelection(indexer.getPositionForSection(i) + headers);
                return;
            }
        }
    }
}
