/*
 * Shows a list of HydtBean items that the caller passes in, using HydtAdapter, and hides the
 * empty-content label when the list is not empty. Nothing is fetched here, so the rows only
 * reflect the list given to the constructor. Tapping a row opens HydtDeatilActivity and passes
 * that item's fields as Intent extras.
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
import com.belvaren.ttsd.adapter.HydtAdapter;
import com.belvaren.ttsd.bean.HydtBean;
import com.belvaren.ttsd.ui.HydtDeatilActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业动态
 */
public class SearchHydtFragment  extends BaseFragment {
    private ListView doc_list3;
    private TextView no_content;

    private HydtAdapter adapter;

    private List<HydtBean> mList;

    public SearchHydtFragment() {
        this.mList = new ArrayList<HydtBean>();
    }

    /**
     * Keeps the caller's list reference, so the adapter and the click handler read the same list.
     * If the system recreates the fragment, it uses the no-arg constructor and the list starts
     * empty.
     */
    @SuppressLint("ValidFragment")
    public SearchHydtFragment(List<HydtBean> mList) {
        this.mList = mList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_hydt, container, false);

        doc_list3 = (ListView) view.findViewById(R.id.doc_list3);
        no_content = (TextView) view.findViewById(R.id.no_content);

        // The label is only ever hidden here, never shown again. An empty list leaves it as the
        // layout set it.
        if(mList.size() > 0){
            no_content.setVisibility(View.GONE);
        }

        adapter = new HydtAdapter(rootActivity,mList);
        doc_list3.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        initEvent();
        return view;
    }

    private void initEvent() {
        doc_list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Intent itt = new Intent(rootActivity, HydtDeatilActivity.class);
                // The same id is sent twice, under "indus_id" and under "id".
                itt.putExtra("indus_id", mList.get(position).getId());
                itt.putExtra("view_counts", mList.get(position).getView_counts());
                // Appending "" turns the praise count into a String extra, so the receiver reads
                // it as a string while the other extras keep their getter types.
                itt.putExtra("praise_counts", mList.get(position).getPraise_counts() + "");
                itt.putExtra("is_praise", mList.get(position).getIs_praise());
                itt.putExtra("id", mList.get(position).getId());
                itt.putExtra("is_collect",mList.get(position).getIs_collect());
                startActivity(itt);
            }
        });

    }
}
