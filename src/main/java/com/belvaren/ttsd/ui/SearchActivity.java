/*
 * Runs a keyword search and shows the results in five switchable tabs: combined, ill, special,
 * industry and video. The search button sends the trimmed keyword and the user ID to the server. A
 * successful reply is parsed into searchBean, and initFragments then rebuilds all five fragments
 * from it. Tab labels and a broadcast receiver both call changeFragment, which hides the current
 * fragment and shows the chosen one. textViews and fragments share the index order 0–4, and
 * currentIndex tracks which tab is shown.
 */
package com.belvaren.ttsd.ui;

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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.HydtBean;
import com.belvaren.ttsd.bean.IllCommunicationBean;
import com.belvaren.ttsd.bean.SearchBean;
import com.belvaren.ttsd.bean.VideoBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.fragment.SearchHydtFragment;
import com.belvaren.ttsd.ui.fragment.SearchIllFragment;
import com.belvaren.ttsd.ui.fragment.SearchTeXuFragment;
import com.belvaren.ttsd.ui.fragment.SearchVideoFragment;
import com.belvaren.ttsd.ui.fragment.ZongHeFragment;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.MediaHelp;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_search;
	private TextView tv_search;

	/**
	 * These fields belong to this instance of the activity.
	 */
	private TextView search_zonghe, search_ill, search_texu,
			search_hangye, search_video;

	private LinearLayout search_sorts;

	private FrameLayout search_fragments;

	private FragmentTransaction ft;

	/**
	 * Tab labels in the same order as fragments, so one index selects both a label and its
	 * fragment.
	 */
	private TextView[] textViews;

	/**
	 * index is the tab last picked by a click, and currentIndex is the tab actually shown;
	 * changeFragment acts only when they differ.
	 */
	private int index = 0;
	private int currentIndex = 0;

	private SearchBean searchBean;

	private List<IllCommunicationBean> illData;

	private List<IllCommunicationBean> texuData;

	private List<HydtBean> hydtData;

	private List<VideoBean> videoData;

	private ZongHeFragment zongHeFragment;

	private SearchIllFragment illfragment;

	private SearchTeXuFragment texufragment;

	private SearchHydtFragment hyfragment;

	private SearchVideoFragment videofragmet;

	/**
	 * Stays null until the first successful search calls initFragments, and is replaced after each
	 * later search.
	 */
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		initData();
		initEvent();
	}

	private void initView() {

		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);

		search_zonghe = (TextView) findViewById(R.id.search_zonghe);
		search_ill = (TextView) findViewById(R.id.search_ill);
		search_texu = (TextView) findViewById(R.id.search_texu);
		search_hangye = (TextView) findViewById(R.id.search_hangye);
		search_video = (TextView) findViewById(R.id.search_video);

		search_sorts = (LinearLayout) findViewById(R.id.search_sorts);
		search_fragments = (FrameLayout) findViewById(R.id.search_fragments);
	}

	private void initData() {
		ft = getSupportFragmentManager().beginTransaction();
		textViews = new TextView[] { search_zonghe, search_ill, search_texu,
				search_hangye, search_video };
		// Before any search the combined tab (0) starts highlighted, at 18sp in the highlight
		// colour.
		index = currentIndex = 0;
		textViews[0].setTextColor(Color.parseColor("#3788ED"));
		textViews[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		 // Broadcasts with this action carry a string extra "index" that switches tabs; the
		 // receiver is unregistered in onDestroy.
		 IntentFilter intentFilter = new IntentFilter("serch.broadcast.action");
		 registerReceiver(notifeMessageReceiver, intentFilter);

	}

	private void initEvent() {
		tv_search.setOnClickListener(this);
		search_zonghe.setOnClickListener(this);
		search_ill.setOnClickListener(this);
		search_texu.setOnClickListener(this);
		search_hangye.setOnClickListener(this);
		search_video.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			MediaHelp.pause();
			// A keyword that is empty after trimming, such as "   ", sends no request and only
			// shows a toast.
			if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
				if (NetWorkUtils.isConnected(SearchActivity.this)) {
					// 网络请求
					LodingDialog.getInstance().startLoding(SearchActivity.this);
					search();
				} else {
					ToastUtils.showToast("网络不可用");
				}
			} else {
				ToastUtils.showToast("请输入搜索内容");
			}
			break;
		case R.id.search_zonghe:
			MediaHelp.pause();
			index = 0;
			break;
		case R.id.search_ill:
			MediaHelp.pause();
			index = 1;
			break;
		case R.id.search_texu:
			MediaHelp.pause();
			index = 2;
			break;
		case R.id.search_hangye:
			MediaHelp.pause();
			index = 3;
			break;
		case R.id.search_video:
			index = 4;
			break;
		}
		// Runs after every click. For the search button index is unchanged, so it equals
		// currentIndex and nothing switches.
		changeFragment(index);
	}

	private void changeFragment(int index) {
		// Picking the tab already shown does nothing, so no empty transaction is committed.
		if (currentIndex != index) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.hide(fragments[currentIndex]);
			// Fragments are normally added by initFragments already, so this add happens only for
			// one not yet attached.
			if (!fragments[index].isAdded()) {
				ft.add(R.id.search_fragments, fragments[index]);
			}
			ft.show(fragments[index]).commit();
			// Every label is reset to 16sp in the plain colour before the chosen one is raised to
			// 18sp in the highlight colour.
			initTextViews();
			textViews[index].setTextColor(Color.parseColor("#3788ED"));
			textViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			currentIndex = index;
		}
	}

	private void initTextViews() {
		search_zonghe.setTextColor(Color.parseColor("#222222"));
		search_zonghe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		search_ill.setTextColor(Color.parseColor("#222222"));
		search_ill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		search_texu.setTextColor(Color.parseColor("#222222"));
		search_texu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		search_hangye.setTextColor(Color.parseColor("#222222"));
		search_hangye.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		search_video.setTextColor(Color.parseColor("#222222"));
		search_video.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

	}

	private void search() {
		Api.searchIll(et_search.getText().toString().trim(), LoginManager
				.getInstance().getUserID(this), new ApiResponseHandler(this) {

			@Override
			public void onSuccess(ApiResponse response) {
				// Only code 0 is treated as results; any other code stops the dialog and shows the
				// server's message.
				if (response.getCode() == 0) {
					searchBean = JSON.parseObject(response.getData(),
							SearchBean.class);
					illData = searchBean.getSickey();
					texuData = searchBean.getSpecial();
					hydtData = searchBean.getIndustry();
					videoData = searchBean.getVideo();
					// When all four result lists are empty, both the tab row and the fragment
					// container are hidden. The fragments are still rebuilt below.
					if (illData.size() <= 0 && texuData.size() <= 0
							&& hydtData.size() <= 0 && videoData.size() <= 0) {
						search_sorts.setVisibility(View.GONE);
						search_fragments.setVisibility(View.GONE);
					} else {
						search_sorts.setVisibility(View.VISIBLE);
						search_fragments.setVisibility(View.VISIBLE);
					}
					initFragments();
					hidesoftInput();
					// The box is cleared only after a successful search, so a failed request keeps
					// the typed keyword.
					et_search.setText("");
					LodingDialog.getInstance().stopLoding();
				} else {
					LodingDialog.getInstance().stopLoding();
					ToastUtils.showToast(response.getMessage());
				}
			}
		});
	}

	/**
	 * Builds a new set of fragments from searchBean after each search, in place of the previous
	 * search's. The array order must match textViews. Only the combined tab is left visible and
	 * highlighted.
	 */
	private void initFragments() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Every fragment the manager holds is removed first, so the previous search's five
		// fragments do not pile up in the container.
		for (Fragment old : getSupportFragmentManager().getFragments()) {
			ft.remove(old);
		}
		zongHeFragment = new ZongHeFragment(searchBean);
		illfragment = new SearchIllFragment(searchBean.getSickey());
		texufragment = new SearchTeXuFragment(searchBean.getSpecial());
		hyfragment = new SearchHydtFragment(searchBean.getIndustry());
		videofragmet = new SearchVideoFragment(searchBean.getVideo());
		fragments = new Fragment[] { zongHeFragment, illfragment, texufragment,
				hyfragment, videofragmet };
		// All five go into one transaction. Four are hidden, so only the combined tab is visible
		// once it commits.
		ft.add(R.id.search_fragments, zongHeFragment)
				.add(R.id.search_fragments, illfragment)
				.add(R.id.search_fragments, texufragment)
				.add(R.id.search_fragments, hyfragment)
				.add(R.id.search_fragments, videofragmet).hide(illfragment)
				.hide(texufragment).hide(hyfragment).hide(videofragmet)
				.show(zongHeFragment).commit();
		// Both indexes go back to 0 so the next changeFragment compares against the combined tab
		// now on screen.
		index = currentIndex = 0;
		initTextViews();
		textViews[0].setTextColor(Color.parseColor("#3788ED"));
		textViews[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}

	// 隐藏键盘
	private void hidesoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}

	BroadcastReceiver notifeMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This local index shadows the field, so a broadcast leaves the click-tracked
			// index unchanged.
			int index;
			try {
				// parseInt throws NumberFormatException for a missing (null) or non-numeric extra.
				// For example "3" selects the industry tab, while "x" is ignored.
				index = Integer.parseInt(intent.getStringExtra("index"));
			} catch (NumberFormatException e) {
				return;
			}
			// Before the first search fragments is null, and indexes outside 0–4 are dropped;
			// either case returns without switching.
			if (fragments == null || index < 0 || index >= fragments.length) {
				return;
			}
			changeFragment(index);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed so the activity still finishes being
		// destroyed.
		try {
			unregisterReceiver(notifeMessageReceiver);
		} catch (Exception e) {
		}
	}
}
