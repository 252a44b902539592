/*
 * Shows contacts with avatar and nick and builds the index behind the side letter bar. getSections
 * walks all rows once and fills two SparseIntArrays, one from section to its first row and one
 * from each row to its section. getPositionForSection and getSectionForPosition only read those
 * tables, so they depend on getSections having run first; until then the tables are null, and
 * after the list changes they keep the old mapping until getSections runs again.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.domain.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts sorted by header letter: avatar, nick, and the letter above the first contact of each
 * letter. The sections are the letters in list order, for the side index bar.
 */
public class FriendListAdapter extends ArrayAdapter<User> implements SectionIndexer {

    private LayoutInflater layoutInflater;
    private int res;
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;

    public FriendListAdapter(Context context, int resource, List<User> objects) {
        super(context, resource, objects);
        this.res = resource;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(res, parent, false);
        }
        ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvHeader = (TextView) convertView.findViewById(R.id.header);
        User user = getItem(position);
        String header = user.getHeader();
        if (!TextUtils.isEmpty(header)
                && (position == 0 || !header.equals(getItem(position - 1).getHeader()))) {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        } else {
            tvHeader.setVisibility(View.GONE);
        }
        tv_name.setText(user.getNick());
        // Cancelling the pending load matters for recycled rows: without it an earlier user's
        // avatar could still arrive and replace the default picture.
        if (TextUtils.isEmpty(user.getAvatar())) {
            Picasso.with(getContext()).cancelRequest(iv_avatar);
            iv_avatar.setImageResource(R.drawable.default_useravatar);
        } else {
            Picasso.with(getContext()).load(user.getAvatar()).placeholder(R.drawable.default_useravatar)
                    .into(iv_avatar);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Both tables are rebuilt from scratch on each call, so they always match the list as it
        // was at that call.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        List<String> sections = new ArrayList<String>();
        for (int i = 0; i < getCount(); i++) {
            String header = getItem(i).getHeader();
            // Only the last section is compared, so a new section starts at each change of header.
            // Headers A, A, B, C, C give sections [A, B, C], positionOfSection {0:0, 1:2, 2:3} and
            // sectionOfPosition {0:0, 1:0, 2:1, 3:2, 4:2}.
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(header)) {
                positionOfSection.put(sections.size(), i);
                sections.add(header);
            }
            sectionOfPosition.put(i, sections.size() - 1);
        }
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a key it does not hold, so an unknown section maps to
        // the first row.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }
}
