/*
 * Shows the doctor home screen: a header with the user's avatar, search and add buttons, and four
 * tab labels that switch between four child fragments held in one container. onCreateView binds
 * the views, adds all children with the first one visible, fetches the user's profile for the
 * avatar, and registers a receiver for "publish.broadcast.action". A tab can be chosen either by a
 * click in onClick or by that broadcast through changeFragment. Both paths hide the child at
 * currentIndex, show the chosen one, restyle the labels and update currentIndex. The receiver is
 * unregistered in onDestroy.
 */
package com.belvaren.ttsd.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.PersonalInfoBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.DocActivity;
import com.belvaren.ttsd.ui.PublishIllCommunicationActivity;
import com.belvaren.ttsd.ui.SearchActivity;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.widget.MediaHelp;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

public class DoctorOFragment extends BaseFragment implements View.OnClickListener {

    private ImageView doc_search;
    private ImageView doc_add;
    private CircleImageView doc_icon;
    private TextView doc_fragment1;
    private TextView doc_fragment2;
    private TextView doc_fragment3;
    private TextView doc_fragment4;

    /**
     * Tab labels in the same order as fragments, so one index selects both a label and the child
     * it shows.
     */
    private TextView[] textViews;

    private DocFragment1 fragment1;
    private DocFragment2 fragment2;
    private DocFragment3 fragment3;
    private DocFragment4 fragment4;

    private Fragment[] fragments;
    /**
     * Position in fragments of the visible child; it starts at 0, matching the first child shown
     * in initData.
     */
    private int currentIndex;

    /**
     * headimg, name and hospital are filled by getInfo on a successful response and sent as extras
     * when the icon is clicked; they stay null until that response arrives.
     */
    private String headimg;
    private String name;
    private String hospital;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initEvent attaches listeners to the views found by initView, and the
        // receiver registered in initData calls changeFragment, which needs both fragments and
        // textViews.
        View view = inflater.inflate(R.layout.fragment_doctor, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view) {
        doc_icon = (CircleImageView) view.findViewById(R.id.doc_icon);
        doc_search = (ImageView) view.findViewById(R.id.doc_search);
        doc_add = (ImageView) view.findViewById(R.id.doc_add);
        doc_fragment1 = (TextView) view.findViewById(R.id.doc_fragment1);
        doc_fragment2 = (TextView) view.findViewById(R.id.doc_fragment2);
        doc_fragment3 = (TextView) view.findViewById(R.id.doc_fragment3);
        doc_fragment4 = (TextView) view.findViewById(R.id.doc_fragment4);
        textViews = new TextView[]{doc_fragment1, doc_fragment2, doc_fragment3, doc_fragment4};

        // Marks the first tab as selected at start, in blue at 17sp; later selections use 18sp and
        // unselected labels 15sp.
        textViews[0].setTextColor(Color.parseColor("#3788ED"));
        textViews[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }

    private void initData() {
        // Looking up by tag reuses children the activity's fragment manager already holds, for
        // example after the activity is recreated, so new instances are made only for missing
        // tags.
        fragment1 = (DocFragment1) getActivity().getSupportFragmentManager().findFragmentByTag("doc_tab_0");
        fragment2 = (DocFragment2) getActivity().getSupportFragmentManager().findFragmentByTag("doc_tab_1");
        fragment3 = (DocFragment3) getActivity().getSupportFragmentManager().findFragmentByTag("doc_tab_2");
        fragment4 = (DocFragment4) getActivity().getSupportFragmentManager().findFragmentByTag("doc_tab_3");
        if (fragment1 == null) fragment1 = new DocFragment1();
        if (fragment2 == null) fragment2 = new DocFragment2();
        if (fragment3 == null) fragment3 = new DocFragment3();
        if (fragment4 == null) fragment4 = new DocFragment4();
        fragments = new Fragment[]{fragment1, fragment2, fragment3, fragment4};
        // All four children are added up front, once, and three are hidden, so a tab switch is a
        // hide/show and each child keeps its state.
        FragmentTransaction initFt = getActivity().getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // The tag "doc_tab_" + i must match the lookups above; otherwise a recreated screen
            // would not find its children and would add a second copy of each.
            if (!fragments[i].isAdded()) initFt.add(R.id.doc_fragments, fragments[i], "doc_tab_" + i);
        }
        // Hides fragment2 to fragment4 and shows fragment1, so the visible child agrees with
        // currentIndex 0.
        initFt.hide(fragment2).hide(fragment3).hide(fragment4).show(fragment1).commit();

        // The receiver registered here is unregistered in onDestroy, so each registration has one
        // matching unregistration.
        getInfo();
        IntentFilter filter=new IntentFilter("publish.broadcast.action");
        rootActivity.registerReceiver(notifyReceiver,filter);
    }

    /**
     * Switches to the child at index and reloads it; index must be 0 to 3, which the broadcast
     * receiver checks before calling.
     */
    private void changeFragment(int index){
        if (currentIndex != index) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.hide(fragments[currentIndex]);
            if (!fragments[index].isAdded()) {
                ft.add(R.id.search_fragments, fragments[index]);
            }
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, where commit would throw an exception.
            ft.show(fragments[index]).commitAllowingStateLoss();
            // Resets all labels to grey at 15sp, then marks only the chosen one, so exactly one
            // label looks selected.
            initTextViews();
            textViews[index].setTextColor(Color.parseColor("#3788ED"));
            textViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            currentIndex = index;
        }
        // Runs even when index already equals currentIndex, so a broadcast naming the current tab
        // still reloads tab 0 or 1; tabs 2 and 3 are not reloaded.
        if (index == 0) {
            fragment1.onRef();
        } else if (index == 1) {
            fragment2.onRef();
        }
    }

    private void initEvent() {
        doc_icon.setOnClickListener(this);
        doc_search.setOnClickListener(this);
        doc_add.setOnClickListener(this);
        doc_fragment1.setOnClickListener(this);
        doc_fragment2.setOnClickListener(this);
        doc_fragment3.setOnClickListener(this);
        doc_fragment4.setOnClickListener(this);
    }

    /**
     * Last tab chosen by a click; because it is a field, a click on the icon, search or add button
     * leaves it at its previous value.
     */
    private int index;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doc_icon:
                // Pauses playback through MediaHelp before another screen opens or the tab
                // changes.
                MediaHelp.pause();
                Intent intent1 = new Intent(rootActivity, DocActivity.class);
                intent1.putExtra("headimg", headimg);
                intent1.putExtra("name", name);
                intent1.putExtra("hospital", hospital);
                startActivity(intent1);
                break;
            case R.id.doc_add:
                MediaHelp.pause();
                Intent intent = new Intent(rootActivity, PublishIllCommunicationActivity.class);
                intent.putExtra("type", "0");
                rootActivity.startActivity(intent);
                break;
            case R.id.doc_search:
                MediaHelp.pause();
                ActivityUtils.jumpTo(rootActivity, SearchActivity.class, false);
                break;
            case R.id.doc_fragment1:
                MediaHelp.pause();
                index = 0;
                break;
            case R.id.doc_fragment2:
                MediaHelp.pause();
                index = 1;
                break;
            case R.id.doc_fragment3:
                MediaHelp.pause();
                index = 2;
                break;
            case R.id.doc_fragment4:
                index = 3;
                break;
        }
        // Switches tabs the same way as changeFragment but with a plain commit and no onRef call;
        // when index already equals currentIndex nothing changes.
        if (currentIndex != index) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.hide(fragments[currentIndex]);
            if (!fragments[index].isAdded()) {
                ft.add(R.id.search_fragments, fragments[index]);
            }
            ft.show(fragments[index]).commit();
            initTextViews();
            textViews[index].setTextColor(Color.parseColor("#3788ED"));
            textViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            currentIndex = index;
        }
    }

    /**
     * Restores the unselected style, grey at 15sp, on all four labels.
     */
    private void initTextViews() {
        doc_fragment1.setTextColor(Color.parseColor("#222222"));
        doc_fragment1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        doc_fragment2.setTextColor(Color.parseColor("#222222"));
        doc_fragment2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        doc_fragment3.setTextColor(Color.parseColor("#222222"));
        doc_fragment3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        doc_fragment4.setTextColor(Color.parseColor("#222222"));
        doc_fragment4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    private void getInfo() {
        if (NetWorkUtils.isConnected(rootActivity)) {
            // Fetches the profile of the logged-in user; the response handler writes the fields
            // that the icon click later puts into its intent.
            Api.getPersonalInfo(LoginManager.getInstance().getUserID(rootActivity), new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // Only code 0 is handled; any other code leaves the fields and avatar as they
                    // were.
                    if (apiResponse.getCode() == 0) {
                        PersonalInfoBean bean = JSON.parseObject(apiResponse.getData(), PersonalInfoBean.class);
                        headimg = bean.getImg();
                        name = bean.getName();
                        hospital = bean.getHospital();
                        // The avatar is loaded only when the image address is non-empty, so an
                        // empty value keeps the layout's default image.
                        if (!TextUtils.isEmpty(headimg)) {
                            Picasso.with(rootActivity).load(headimg).into(doc_icon);
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToast("网络不可用");
        }
    }

    BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "index" extra arrives as a string; "2" selects the third tab, while an empty,
            // non-numeric or out-of-range value such as "7" is ignored.
            String value = intent.getStringExtra("index");
            if (TextUtils.isEmpty(value)) {
                return;
            }
            int index;
            try {
                index = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return;
            }
            // fragments is null until initData has run, so an early broadcast is dropped rather
            // than indexing a null array.
            if (fragments == null || index < 0 || index >= fragments.length) {
                return;
            }
            changeFragment(index);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData; after this no broadcast can reach
        // changeFragment.
        rootActivity.unregisterReceiver(notifyReceiver);
    }
}
