/*
 * Shows the logged-in user's comments in a single list with no paging. initData binds one adapter
 * around mList and then fetches the comments. The response replaces the contents of mList in place
 * and notifies that same adapter. Code -3 shows the no_comment placeholder, any other non-zero
 * code shows the server message, and with no network only a toast appears.
 */
package com.belvaren.ttsd.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.MyCommentAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MyCommentBean2;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment {
    private LinearLayout no_comment;
    private ListView comment_list;
    private MyCommentAdapter adapter;
    private List<MyCommentBean2> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view) {
        no_comment = (LinearLayout) view.findViewById(R.id.no_comment);
        comment_list = (ListView) view.findViewById(R.id.comment_list);
    }

    private void initData() {
        mList = new ArrayList<>();
        // The adapter is bound before getData runs, so the response callback only has to refill
        // mList and notify it.
        adapter = new MyCommentAdapter(rootActivity, mList);
        comment_list.setAdapter(adapter);
        getData();
    }
    private void initEvent() {
    }
    private void getData() {
        if (NetWorkUtils.isConnected(rootActivity)) {
            Api.myComment(LoginManager.getInstance().getUserID(rootActivity), new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse responsePacket) {
                    //获取数据
                    if (responsePacket.getCode() == 0) {
                         List <MyCommentBean2> myCommentBean = JSON.parseArray(responsePacket.getData(), MyCommentBean2.class);
                            // mList is cleared and refilled rather than reassigned, because the
                            // adapter holds this list instance.
                            mList.clear();
                            mList.addAll(myCommentBean);
                            adapter.notifyDataSetChanged();
                    } else if (responsePacket.getCode() == -3) {

                        // Code -3 shows the empty-state layout and leaves the list as it was.
                        no_comment.setVisibility(View.VISIBLE);

                    } else {
                        ToastUtils.showToast(responsePacket.getMessage());
                    }
                }
            });
        } else {
            ToastUtils.showToast("网络不可用");
        }
    }

}
