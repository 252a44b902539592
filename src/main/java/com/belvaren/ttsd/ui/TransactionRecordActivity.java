/*
 * Shows four transaction-record lists (recharge, income, payout and cash withdrawal) in one
 * container and switches between them from four tab buttons. The texts and fragments arrays are
 * parallel: index i of one matches index i of the other. onCreate binds the views, adds all four
 * fragments with only the first visible, and then wires the click listeners. onClick maps the
 * tapped tab to an index, hides the fragment at currentItem, shows the chosen one, restyles both
 * tabs and stores the new index in currentItem.
 */
package com.belvaren.ttsd.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.ui.fragment.GetCashFragment;
import com.belvaren.ttsd.ui.fragment.IncomeFragment;
import com.belvaren.ttsd.ui.fragment.PayDocFragment;
import com.belvaren.ttsd.ui.fragment.RechargeFragment;

public class TransactionRecordActivity extends BaseActivity implements View.OnClickListener {
    //  交易记录
    private ImageView mBack; //返回按钮
    private TextView mTitle; //title
    /**
     * Index 0 to 3 into texts and fragments, set by the last tab tap. It keeps its value between
     * clicks, so a back-button tap reuses the previous index.
     */
    private int clickIndex; //角标
    /**
     * Index of the fragment and tab now shown. It starts at 0 to match the first tab highlighted
     * in initView and the first fragment shown in initData.
     */
    private int currentItem; //当前角标
    private Fragment[] fragments; //fragment数组
    private TextView[] texts; //底部按钮数组
    private TextView recharge_doc_text; //充值记录按钮
    private TextView income_doc_text;//收益记录按钮
    private TextView pay_doc_text;//支出记录按钮
    private TextView getCash_doc_text;//提现记录按钮
    private RechargeFragment rechargeFragment;//充值记录fragment
    private IncomeFragment incomeFragment;//收益记录fragment
    private PayDocFragment payDocFragment;//支出记录fragment
    private GetCashFragment getCashFragment;//提现记录fragment
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        recharge_doc_text = (TextView) findViewById(R.id.recharge_doc_text);
        income_doc_text = (TextView) findViewById(R.id.income_doc_text);
        pay_doc_text = (TextView) findViewById(R.id.pay_doc_text);
        getCash_doc_text = (TextView) findViewById(R.id.getCash_doc_text);
        texts = new TextView[]{
                recharge_doc_text,
                income_doc_text,
                pay_doc_text,
                getCash_doc_text
        };

        // The first tab starts highlighted because initData shows fragments[0] and currentItem
        // starts at 0; all three must agree.
        texts[0].setTextColor(Color.parseColor("#FFFFFF"));
        texts[0].setSelected(true);
    }

    private void initData() {
        mTitle.setText("交易记录");
        rechargeFragment = new RechargeFragment();
        incomeFragment = new IncomeFragment();
        payDocFragment = new PayDocFragment();
        getCashFragment = new GetCashFragment();
        fragments = new Fragment[]{
                rechargeFragment,
                incomeFragment,
                payDocFragment,
                getCashFragment,
        };
        // All four fragments are added in one transaction and three are hidden, so later tab
        // switches only need to hide and show.
        getSupportFragmentManager().beginTransaction().
                add(R.id.doc_fragments, fragments[0]).
                add(R.id.doc_fragments, fragments[1]).
                add(R.id.doc_fragments, fragments[2]).
                add(R.id.doc_fragments, fragments[3]).
                hide(fragments[1]).
                hide(fragments[2]).
                hide(fragments[3]).
                show(fragments[0]).
                commit();
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        // The bound 4 must equal the length of texts, or the loop leaves a tab without a listener
        // or indexes past the array.
        for (int i = 0; i < 4; i++) {
            texts[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to its position in the two arrays; the back button only finishes the
        // activity.
        switch (v.getId()) {
            case R.id.recharge_doc_text:
                clickIndex = 0;
                break;

            case R.id.income_doc_text:
                clickIndex = 1;
                break;

            case R.id.pay_doc_text:
                clickIndex = 2;
                break;

            case R.id.getCash_doc_text:
                clickIndex = 3;
                break;

            case R.id.iv_left:
                this.finish();
                break;
        }

        // Tapping the tab already shown builds no transaction. Example: with tab 0 showing, a tap
        // on pay_doc_text sets clickIndex to 2, hides fragments[0] and shows fragments[2].
        if (clickIndex != currentItem) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentItem]);
            if (!fragments[clickIndex].isAdded()) {
                trx.add(R.id.doc_fragments, fragments[clickIndex]);
            }
            trx.show(fragments[clickIndex]).commit();
        }
        // Restyling runs even when the index is unchanged. Deselecting and then reselecting leaves
        // that same tab highlighted.
        texts[currentItem].setTextColor(Color.parseColor("#333333"));
        texts[currentItem].setSelected(false);
        texts[clickIndex].setTextColor(Color.parseColor("#FFFFFF"));
        texts[clickIndex].setSelected(true);
        currentItem = clickIndex;

    }
}
