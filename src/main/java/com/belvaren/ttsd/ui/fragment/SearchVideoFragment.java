/*
 * Lists VideoBean items that the caller passes in, using SearchVideoAdapter2. It hides the
 * empty-content label when there are items. A row tap opens WebActivity in "video" mode with a
 * play URL and uses the item's content as the title. The URL is built from the logged-in user ID
 * and interface key from LoginManager plus the video's id. Leaving the screen releases MediaHelp's
 * player in onPause.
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
import com.belvaren.ttsd.adapter.SearchVideoAdapter2;
import com.belvaren.ttsd.bean.VideoBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.WebActivity;
import com.belvaren.ttsd.widget.MediaHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会诊
 */
public class SearchVideoFragment extends BaseFragment {
    private ListView doc_list4;
    private TextView no_content;

    private SearchVideoAdapter2 adapter;

    private List<VideoBean> mList;

    public SearchVideoFragment() {
        this.mList = new ArrayList<VideoBean>();
    }

    /**
     * Uses the caller's list directly. After a system recreation, the no-arg constructor leaves it
     * empty.
     */
    @SuppressLint("ValidFragment")
    public SearchVideoFragment(List<VideoBean> mList) {
        this.mList = mList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_video, container, false);

        doc_list4 = (ListView) view.findViewById(R.id.doc_list4);
        no_content = (TextView) view.findViewById(R.id.no_content);

        // Only hides the label, so an empty list keeps whatever visibility the layout gives it.
        if (mList.size() > 0) {
            no_content.setVisibility(View.GONE);
        }
        adapter = new SearchVideoAdapter2(rootActivity, mList);
        doc_list4.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        initData();
        return view;
    }

    private void initData() {
        doc_list4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itt = new Intent(rootActivity,WebActivity.class);
                itt.putExtra("type","video");
                // The user ID and interface key are read from LoginManager at tap time, not when
                // the fragment was built. A re-login therefore takes effect on the next tap.
                itt.putExtra("shareurl","https://api.videoapp.example/docapi/video/video_play?id="+ LoginManager.getInstance().getUserID(rootActivity)+"&video_id="+mList.get(position).getId()+"&server_sign="+
                        LoginManager.getInstance().getInterfaceKey(rootActivity));
                itt.putExtra("title",mList.get(position).getContent());
                startActivity(itt);
            }
        });
    }

    /**
     * Releases media on every pause, so playback started from this list does not continue once the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaHelp.release();
    }
}
