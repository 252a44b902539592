/*
 * Shows an opened red packet: the sender's avatar and name, the message, an amount, and a list of
 * who has claimed it. All data arrives as intent extras, with the packet itself as a JSON string
 * parsed into OpenBonusBean in initData. A bonus_type of "0" takes the branch that finds the
 * current user's claim; any other value, including none, takes the single-chat branch, where
 * detail_type picks between the claimed-or-waiting layout and a first open. Header and footer
 * views are inflated and added to the list in initView, before initData fills them.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.BonusDetailsAdapter;
import com.belvaren.ttsd.bean.OpenBonusBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;

/**
 * 打开红包
 */
public class BonusDetailsActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView bonus_detail_heard;
    /**
     * Avatar URL from the extras, loaded with Picasso only when non-empty.
     */
    private String detail_heard;
    private TextView bonus_detail_name;
    private TextView tv_bonus_d_num;
    private TextView bonus_title;
    private TextView bonus_text_ss;
    private ImageView bonus_detail_back;
    private RelativeLayout bonus_num_bonus;
    private ListView bonus_list;
    private BonusDetailsAdapter adapter;
    private TextView tv_ttt;
    private TextView tv_run;
    private TextView tv_runs;
    private TextView bonus_detail_who;
    /**
     * Raw JSON of the packet, parsed once in initData into openBonusBean.
     */
    private String detail_json;
    private OpenBonusBean openBonusBean;
    /**
     * Only checked for emptiness: any non-empty value selects the claimed-or-waiting layout in the
     * single-chat branch.
     */
    private String detail_type;
    /**
     * Compared with "0" to pick the branch in initData; null or empty falls to the single-chat
     * branch.
     */
    private String bonus_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_details);
        // initView must run before initData, because initData fills the header views that initView
        // finds.
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
        bonus_detail_back.setOnClickListener(this);
        bonus_detail_who.setOnClickListener(this);
    }


    private void initData() {
        detail_heard = getIntent().getStringExtra("detail_heard");
        detail_json = getIntent().getStringExtra("detail_json");
        detail_type = getIntent().getStringExtra("detail_type");
        bonus_type = getIntent().getStringExtra("bonus_type");
        openBonusBean = JSON.parseObject(detail_json, OpenBonusBean.class);
        if (!TextUtils.isEmpty(detail_heard)) {
            Picasso.with(this).load(detail_heard).into(bonus_detail_heard);
        }
        //红包多来自谁
        bonus_detail_name.setText(openBonusBean.getBounty().getNickname() + "的红包");
        //留言
        tv_ttt.setText(openBonusBean.getBounty().getMessage());
        if (!TextUtils.isEmpty(bonus_type) && bonus_type.equals("0")) {
            // Scans every claim for the logged-in user's id and shows that claim's value; with no
            // match the amount view is left unchanged, and if the id appears twice the last match
            // wins.
            for (int i = 0; i < openBonusBean.getReceive().size(); i++) {
                String chat_red_id = LoginManager.getInstance().getUserID(this);
                if (openBonusBean.getReceive().get(i).getReceive_id().equals(chat_red_id)) {
                    tv_bonus_d_num.setText(openBonusBean.getReceive().get(i).getReceive_value());
                }
            }
            //领取的金额
            bonus_num_bonus.setVisibility(View.VISIBLE);
            tv_bonus_d_num.setVisibility(View.VISIBLE);
            bonus_text_ss.setVisibility(View.VISIBLE);
            tv_run.setVisibility(View.VISIBLE);
            tv_runs.setVisibility(View.GONE);
            //这个红包的总金额
            bonus_title.setText(openBonusBean.getReceive().size() + "/" + openBonusBean.getBounty().getTotal_count() + "个红包共" + openBonusBean.getBounty().getTotal_value() + "个糖币");

        } else { //单聊点击
            // Defaults the amount to the packet total, which the first-open layout shows; both
            // claimed-or-waiting layouts keep this view hidden.
            tv_bonus_d_num.setText(openBonusBean.getBounty().getTotal_value());
            if (!TextUtils.isEmpty(detail_type)) {//单聊领取
                bonus_num_bonus.setVisibility(View.GONE);
                tv_bonus_d_num.setVisibility(View.GONE);
                bonus_text_ss.setVisibility(View.GONE);
                tv_run.setVisibility(View.GONE);
                tv_runs.setVisibility(View.VISIBLE);
                bonus_title.setVisibility(View.GONE);
                // With no claims a waiting line replaces the title; once claimed, the summary box
                // and title return but the amount view stays hidden.
                if (openBonusBean.getReceive().size() == 0) {//单聊没领取
                    tv_runs.setText("红包共有" + openBonusBean.getBounty().getTotal_value() + "个糖币, 等待对方来领取");
                } else { //单聊领取
                    bonus_num_bonus.setVisibility(View.VISIBLE);
                    tv_runs.setVisibility(View.GONE);
                    bonus_title.setVisibility(View.VISIBLE);
                    //这个红包的总金额
                    bonus_title.setText(openBonusBean.getBounty().getTotal_count() + "个红包共" + openBonusBean.getBounty().getTotal_value() + "个糖币");
                }
            } else { //单聊第一次点击
                bonus_num_bonus.setVisibility(View.VISIBLE);
                tv_bonus_d_num.setVisibility(View.VISIBLE);
                bonus_text_ss.setVisibility(View.VISIBLE);
                tv_run.setVisibility(View.VISIBLE);
                tv_runs.setVisibility(View.GONE);
                bonus_title.setText(openBonusBean.getBounty().getTotal_count() + "个红包共" + openBonusBean.getBounty().getTotal_value() + "个糖币");
            }
        }
        // The total count string must parse as an int here; the adapter receives the claims list
        // and that number.
        adapter = new BonusDetailsAdapter(this, openBonusBean.getReceive(), Integer.parseInt(openBonusBean.getBounty().getTotal_count()));
        bonus_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private void initView() {
        bonus_list = (ListView) findViewById(R.id.bonus_list);
        // Header and footer are inflated without a parent and attached to the list, so their
        // children are found through heard_view and foot_view rather than the activity.
        View heard_view = LayoutInflater.from(this).inflate(R.layout.bonus_details_heardview, null);
        View foot_view = LayoutInflater.from(this).inflate(R.layout.bonus_details_footview, null);
        bonus_list.addHeaderView(heard_view);
        bonus_list.addFooterView(foot_view);
        bonus_detail_back = (ImageView) heard_view.findViewById(R.id.bonus_detail_back);
        bonus_detail_heard = (CircleImageView) heard_view.findViewById(R.id.bonus_detail_heard);
        bonus_detail_name = (TextView) heard_view.findViewById(R.id.bonus_detail_name);
        tv_bonus_d_num = (TextView) heard_view.findViewById(R.id.tv_bonus_d_num);
        tv_run = (TextView) heard_view.findViewById(R.id.tv_run);
        tv_ttt = (TextView) heard_view.findViewById(R.id.tv_ttt);
        tv_runs = (TextView) heard_view.findViewById(R.id.tv_runs);
        bonus_title = (TextView) heard_view.findViewById(R.id.bonus_title);
        bonus_text_ss = (TextView) heard_view.findViewById(R.id.bonus_text_ss);
        bonus_num_bonus = (RelativeLayout) heard_view.findViewById(R.id.bonus_num_bonus);
        bonus_detail_who = (TextView) foot_view.findViewById(R.id.bonus_detail_who);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bonus_detail_who:
                // The footer link opens MyBonusDetails with no extras.
                Intent mybonus = new Intent(this, MyBonusDetails.class);
                startActivity(mybonus);
                break;
            case R.id.bonus_detail_back:
                finish();
                break;
        }
    }
}
