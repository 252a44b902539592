/*
 * Shows a combined search result page by splitting one SearchBean into four sections, sickey,
 * special, industry and video, each with its own list, adapter and "more" link. onCreateView binds
 * the views, fills each section whose list is not empty, then attaches the listeners. Tapping a
 * row reads that item back from the same SearchBean list by position and opens a detail or web
 * screen. Tapping a "more" link calls MediaHelp.release() and sends a broadcast that names the
 * section by index. The bean is set only through the constructor and is never replaced afterwards.
 */
package com.belvaren.ttsd.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.SearchHydtAdapter;
import com.belvaren.ttsd.adapter.SearchIllAdapter;
import com.belvaren.ttsd.adapter.SearchTexuAdapter;
import com.belvaren.ttsd.adapter.SearchVideoAdapter;
import com.belvaren.ttsd.bean.SearchBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.HydtDeatilActivity;
import com.belvaren.ttsd.ui.IllCommunicationDetailActivity;
import com.belvaren.ttsd.ui.WebActivity;
import com.belvaren.ttsd.widget.ListViewForScrollView;
import com.belvaren.ttsd.widget.MediaHelp;

/**
 * Handles clicks only for its four "more" links; row taps go to separate item listeners set in
 * initEvent.
 */
public class ZongHeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Search results shown on this page; null when the fragment is built with the no-argument
     * constructor.
     */
    private SearchBean searchBean;

    private ListViewForScrollView list_ill;
    private SearchIllAdapter illAdapter;
    private LinearLayout search_more_ill;

    private ListViewForScrollView list_texu;
    private SearchTexuAdapter texuAdapter;
    private LinearLayout search_more_texu;

    private ListViewForScrollView list_hydt;
    private SearchHydtAdapter hydtAdapter;
    private LinearLayout search_more_hydt;

    private ListViewForScrollView list_video;
    private SearchVideoAdapter videoAdapter;
    private LinearLayout search_more_video;

    public ZongHeFragment() {
    }

    /**
     * Android recreates fragments through the public no-argument constructor, so after a
     * recreation searchBean is null and every section stays empty.
     */
    @SuppressLint("ValidFragment")
    public ZongHeFragment(SearchBean searchBean) {
        this.searchBean = searchBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zonghe, container, false);
        initView(view);
        // initData leaves the sections empty when searchBean is null; otherwise each of its four
        // lists must be non-null.
        initData();
        initEvent();
        return view;
    }

    private void initView(View view) {
        list_ill = (ListViewForScrollView) view.findViewById(R.id.list_ill);
        list_texu = (ListViewForScrollView) view.findViewById(R.id.list_texu);
        list_hydt = (ListViewForScrollView) view.findViewById(R.id.list_hydt);
        list_video = (ListViewForScrollView) view.findViewById(R.id.list_video);
        search_more_ill = (LinearLayout) view.findViewById(R.id.search_more_ill);
        search_more_texu = (LinearLayout) view.findViewById(R.id.search_more_texu);
        search_more_hydt = (LinearLayout) view.findViewById(R.id.search_more_hydt);
        search_more_video = (LinearLayout) view.findViewById(R.id.search_more_video);
    }

    private void initData() {
        if (searchBean == null) {
            return;
        }
        // A section gets an adapter only when its list has at least one entry, and its "more" link
        // is made visible only when there is more than one. With one result the list is filled and
        // the link keeps its layout visibility; with three, both appear. The same rule repeats for
        // the other three sections.
        if (searchBean.getSickey().size() > 0) {
            illAdapter = new SearchIllAdapter(rootActivity, searchBean.getSickey());
            list_ill.setAdapter(illAdapter);
            illAdapter.notifyDataSetChanged();
            if (searchBean.getSickey().size() > 1) {
                search_more_ill.setVisibility(View.VISIBLE);
            }
        }

        if (searchBean.getSpecial().size() > 0) {
            texuAdapter = new SearchTexuAdapter(rootActivity, searchBean.getSpecial());
            list_texu.setAdapter(texuAdapter);
            texuAdapter.notifyDataSetChanged();
            if (searchBean.getSpecial().size() > 1) {
                search_more_texu.setVisibility(View.VISIBLE);
            }
        }

        if (searchBean.getIndustry().size() > 0) {
            hydtAdapter = new SearchHydtAdapter(rootActivity, searchBean.getIndustry());
            list_hydt.setAdapter(hydtAdapter);
            hydtAdapter.notifyDataSetChanged();
            if (searchBean.getIndustry().size() > 1) {
                search_more_hydt.setVisibility(View.VISIBLE);
            }
        }

        if (searchBean.getVideo().size() > 0) {
            videoAdapter = new SearchVideoAdapter(rootActivity, searchBean.getVideo());
            list_video.setAdapter(videoAdapter);
            videoAdapter.notifyDataSetChanged();
            if (searchBean.getVideo().size() > 1) {
                search_more_video.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initEvent() {
        search_more_ill.setOnClickListener(this);
        search_more_texu.setOnClickListener(this);
        search_more_hydt.setOnClickListener(this);
        search_more_video.setOnClickListener(this);

        // Row handlers are attached even for empty sections, but a list with no adapter has no
        // rows, so they fire only for lists filled in initData. Each handler reads the item by
        // position from the same list that fed the adapter, so adapter rows must keep that list's
        // order.
        list_ill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(rootActivity, IllCommunicationDetailActivity.class);
                intent.putExtra("img", searchBean.getSickey().get(position).getImg());
                intent.putExtra("name", searchBean.getSickey().get(position).getName());
                intent.putExtra("hospital", searchBean.getSickey().get(position).getHospital());
                intent.putExtra("content", searchBean.getSickey().get(position).getContent());
                intent.putExtra("pic", searchBean.getSickey().get(position).getPic());
                intent.putExtra("createTime", searchBean.getSickey().get(position).getCreate_time());
                intent.putExtra("id", searchBean.getSickey().get(position).getId());
                intent.putExtra("doc_id", searchBean.getSickey().get(position).getDoc_id());
                intent.putExtra("is_collect", searchBean.getSickey().get(position).getIs_collect());
                startActivity(intent);
            }
        });

        // Special results open the same detail screen with the same extras as sickey results.
        list_texu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(rootActivity, IllCommunicationDetailActivity.class);
                intent.putExtra("img", searchBean.getSpecial().get(position).getImg());
                intent.putExtra("name", searchBean.getSpecial().get(position).getName());
                intent.putExtra("hospital", searchBean.getSpecial().get(position).getHospital());
                intent.putExtra("content", searchBean.getSpecial().get(position).getContent());
                intent.putExtra("pic", searchBean.getSpecial().get(position).getPic());
                intent.putExtra("createTime", searchBean.getSpecial().get(position).getCreate_time());
                intent.putExtra("id", searchBean.getSpecial().get(position).getId());
                intent.putExtra("doc_id", searchBean.getSpecial().get(position).getDoc_id());
                intent.putExtra("is_collect", searchBean.getSpecial().get(position).getIs_collect());
                startActivity(intent);
            }
        });

        list_hydt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(rootActivity, HydtDeatilActivity.class);
                // The item id is sent twice, as indus_id and as id.
                intent.putExtra("indus_id", searchBean.getIndustry().get(position).getId());
                intent.putExtra("view_counts", searchBean.getIndustry().get(position).getView_counts());
                // The praise count is turned into text with String.valueOf before it is put into
                // the intent.
                intent.putExtra("praise_counts", String.valueOf(searchBean.getIndustry().get(position).getPraise_counts()));
                intent.putExtra("is_praise", searchBean.getIndustry().get(position).getIs_praise());
                intent.putExtra("id", searchBean.getIndustry().get(position).getId());
                intent.putExtra("is_collect", searchBean.getIndustry().get(position).getIs_collect());
                startActivity(intent);
            }
        });

        list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(rootActivity, WebActivity.class);
                intent.putExtra("type", "video");
                // The play URL carries the logged-in user id, the item's video id and the
                // interface key from LoginManager as query parameters, and the item's content
                // becomes the page title.
                intent.putExtra("shareurl", "https://api.service.example/docapi/video/video_play?id="
                        + LoginManager.getInstance().getUserID(rootActivity)
                        + "&video_id=" + searchBean.getVideo().get(position).getId()
                        + "&server_sign="
                        + LoginManager.getInstance().getInterfaceKey(rootActivity));
                intent.putExtra("title", searchBean.getVideo().get(position).getContent());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each "more" link first calls MediaHelp.release(), then sends the same broadcast action
        // with a section index in the index extra: "1" for sickey, "2" for special, "3" for
        // industry and "4" for video.
        switch (v.getId()) {
            case R.id.search_more_ill:
                MediaHelp.release();
                Intent intent = new Intent("serch.broadcast.action");
                intent.putExtra("index", "1");
                rootActivity.sendBroadcast(intent);
                break;
            case R.id.search_more_texu:
                MediaHelp.release();
                Intent intent1 = new Intent("serch.broadcast.action");
                intent1.putExtra("index", "2");
                rootActivity.sendBroadcast(intent1);
                break;
            case R.id.search_more_hydt:
                MediaHelp.release();
                Intent intent2 = new Intent("serch.broadcast.action");
                intent2.putExtra("index", "3");
                rootActivity.sendBroadcast(intent2);
                break;
            case R.id.search_more_video:
                MediaHelp.release();
                Intent intent3 = new Intent("serch.broadcast.action");
                intent3.putExtra("index", "4");
                rootActivity.sendBroadcast(intent3);
                break;
        }
    }
}
