/*
 * Shows a list of IllCommunicationBean items that the caller passes in, using
 * IllCommunicationAdapter, and hides the empty-content label when the list has entries. No row
 * click handler is set, so rows are display-only.
 */
package com.belvaren.ttsd.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.IllCommunicationAdapter;
import com.belvaren.ttsd.bean.IllCommunicationBean;

import java.util.ArrayList;
import java.util.List;

public class SearchIllFragment extends BaseFragment {
    private ListView doc_list1;
    private TextView no_content;

    private IllCommunicationAdapter adapter;

    private List<IllCommunicationBean> mList;

    public SearchIllFragment() {
        mList = new ArrayList<>();
    }

    /**
     * Stores the caller's list as is. If the system recreates the fragment, it goes through the
     * no-arg constructor and starts with an empty list.
     */
    @SuppressLint("ValidFragment")
    public SearchIllFragment(List<IllCommunicationBean> mList) {
        this.mList = mList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_ill, container, false);

        doc_list1 = (ListView) view.findViewById(R.id.doc_list1);
        no_content = (TextView) view.findViewById(R.id.no_content);

        // The label is only hidden when there is data. For an empty list it keeps its layout
        // visibility.
        if (mList.size() > 0) {
            no_content.setVisibility(View.GONE);
        }

        adapter = new IllCommunicationAdapter(rootActivity, mList);
        doc_list1.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;
    }

}
