/*
 * Lists IllCommunicationBean items that the caller passes in, using IllCommunicationAdapter. It
 * hides the empty-content label when the list is not empty. A row tap copies that item's image,
 * name, hospital, content, picture, creation time and id into an Intent for
 * IllCommunicationDetailActivity. The data is never reloaded, so the screen reflects only the list
 * given to the constructor.
 */
package com.belvaren.ttsd.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.IllCommunicationAdapter;
import com.belvaren.ttsd.bean.IllCommunicationBean;
import com.belvaren.ttsd.ui.IllCommunicationDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 特需会诊
 */
public class SearchTeXuFragment extends BaseFragment {
    private ListView doc_list2;
    private TextView no_content;

    private IllCommunicationAdapter adapter;

    private List<IllCommunicationBean> mList;

    public SearchTeXuFragment() {
        this.mList = new ArrayList<IllCommunicationBean>();
    }

    /**
     * Shares the caller's list reference rather than copying it. A system-recreated fragment uses
     * the no-arg constructor and has an empty list.
     */
    @SuppressLint("ValidFragment")
    public SearchTeXuFragment(List<IllCommunicationBean> mList) {
        this.mList = mList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_texu, container, false);

        doc_list2 = (ListView) view.findViewById(R.id.doc_list2);
        no_content = (TextView) view.findViewById(R.id.no_content);

        // Hiding is one-way: nothing here makes the label visible again if the list is empty.
        if (mList.size() > 0) {
            no_content.setVisibility(View.GONE);
        }

        adapter = new IllCommunicationAdapter(rootActivity, mList);
        doc_list2.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        initEvent();
        return view;
    }

    private void initEvent() {
        doc_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itt = new Intent(rootActivity, IllCommunicationDetailActivity.class);
                itt.putExtra("img", mList.get(position).getImg());
                itt.putExtra("name", mList.get(position).getName());
                itt.putExtra("hospital", mList.get(position).getHospital());
                itt.putExtra("content", mList.get(position).getContent());
                itt.putExtra("pic", mList.get(position).getPic());
                // The key is camel-cased ("createTime") even though the getter is getCreate_time,
                // so the detail screen must read "createTime".
                itt.putExtra("createTime", mList.get(position).getCreate_time());
                itt.putExtra("id", mList.get(position).getId());
                startActivity(itt);
            }
        });
    }
}
