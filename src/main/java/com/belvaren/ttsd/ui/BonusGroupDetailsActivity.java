/*
 * Shows the details of an opened group red packet. The launching intent carries a JSON payload and
 * an avatar URL; the JSON is parsed into OpenBonusBean, which fills a list header with the sender
 * and a count summary and feeds the receiver rows to BonusDetailsAdapter. The header's back image
 * closes the screen, and the footer text opens MyBonusDetails.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.BonusDetailsAdapter;
import com.belvaren.ttsd.bean.OpenBonusBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;

public class BonusGroupDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ListView bonus_list_group;
    private ImageView bonus_detail_back_group;
    private CircleImageView bonus_detail_heard_group;
    private TextView bonus_detail_name_group;
    private TextView bonus_title_group;
    private TextView bonus_detail_who;
    private BonusDetailsAdapter adapter;
    private String detail_group_heard;
    private OpenBonusBean openBonusBean;
    private String detail_json;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_details_group);
        // initView must run first, because initData and initEvent use the header and footer
        // widgets it looks up.
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
        bonus_detail_back_group.setOnClickListener(this);
        bonus_detail_who.setOnClickListener(this);
    }

    private void initData() {
        detail_group_heard = getIntent().getStringExtra("detail_group_heard");
        detail_json = getIntent().getStringExtra("detail_json");
        // Later lines call getters on the parsed bean and its bounty without a null check, so the
        // intent must carry a valid detail_json.
        openBonusBean = JSON.parseObject(detail_json, OpenBonusBean.class);
        // When the avatar URL is missing or empty, no load is started and the image keeps its
        // layout default.
        if (!TextUtils.isEmpty(detail_group_heard)) {
            Picasso.with(BonusGroupDetailsActivity.this).load(detail_group_heard).into(bonus_detail_heard_group);
        }
        bonus_detail_name_group.setText(openBonusBean.getBounty().getNickname() + "的红包");
        // The summary is received count over total count, e.g. 3 of 10 received gives "3/10"
        // followed by the total value.
        bonus_title_group.setText(openBonusBean.getReceive().size() + "/" + openBonusBean.getBounty().getTotal_count() + "个红包共" + openBonusBean.getBounty().getTotal_value() + "个糖币");
        // total_count is a string here; Integer.parseInt throws NumberFormatException if it is not
        // a plain integer.
        adapter = new BonusDetailsAdapter(this, openBonusBean.getReceive(), Integer.parseInt(openBonusBean.getBounty().getTotal_count()));
        bonus_list_group.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //绑定控件...
    private void initView() {
        bonus_list_group = (ListView) findViewById(R.id.bonus_list_group);
        // Header and footer are added here, before initData calls setAdapter, which older ListView
        // versions require.
        View heard_view = LayoutInflater.from(BonusGroupDetailsActivity.this).inflate(R.layout.bonus_details__group_heardview, null);
        View foot_view = LayoutInflater.from(BonusGroupDetailsActivity.this).inflate(R.layout.bonus_details_footview, null);
        bonus_list_group.addHeaderView(heard_view);
        bonus_list_group.addFooterView(foot_view);
        // These widgets live inside the inflated header and footer, so they are looked up on those
        // views rather than on the activity.
        bonus_detail_back_group = (ImageView) heard_view.findViewById(R.id.bonus_detail_back_group);
        bonus_detail_heard_group = (CircleImageView) heard_view.findViewById(R.id.bonus_detail_heard_group);
        bonus_detail_name_group = (TextView) heard_view.findViewById(R.id.bonus_detail_name_group);
        bonus_title_group = (TextView) heard_view.findViewById(R.id.bonus_title_group);
        bonus_detail_who = (TextView) foot_view.findViewById(R.id.bonus_detail_who);

    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in initEvent reach this switch; any other view id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.bonus_detail_back_group:
                finish();
                break;
            case R.id.bonus_detail_who:
                Intent mybonus = new Intent(BonusGroupDetailsActivity.this, MyBonusDetails.class);
                startActivity(mybonus);
                break;
        }
    }
}
