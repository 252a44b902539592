/*
 * Shows the discovery screen: five rows that open other screens, two badge views, and a QR code
 * scanner. onCreateView inflates and keeps the root view, and onActivityCreated binds the rows and
 * badges from it and attaches this fragment as the click listener. refesh shows or hides the
 * badges from strings stored by LoginManager and must run only after that binding. A scan started
 * from the fourth row comes back in onActivityResult, where its text is turned into JSON and opens
 * either a user or a doctor profile.
 */
package com.belvaren.ttsd.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.fx.DoctorUserInforActivity;
import com.belvaren.ttsd.chat.fx.UserInfoActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.KongTangBiJiActivity;
import com.belvaren.ttsd.ui.TangBiStoreActivity;
import com.belvaren.ttsd.ui.ToolActivity;
import com.belvaren.ttsd.ui.TuWenZiXunActivity;
import com.belvaren.ttsd.ui.zxing.qr_codescan.MipcaActivityCapture;
import com.belvaren.ttsd.utils.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment implements View.OnClickListener {


    private RelativeLayout rel_1;
    private RelativeLayout rel_2;
    private RelativeLayout rel_3;
    private RelativeLayout rel_5;
    private RelativeLayout rel_4;

    private TextView tv_ktbi_num;
    private TextView tv_tuwen_num;

    /**
     * Request code that links the scanner started in onClick to its result in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field because initView looks up the rows later, in
        // onActivityCreated.
        view = inflater.inflate(R.layout.fragment_find, container, false);
        ((TextView) view.findViewById(R.id.center_text)).setText("发现");
        // Sets the shared title bar's caption and hides its left region, since this screen has no
        // back action.
        view.findViewById(R.id.region_left).setVisibility(View.GONE);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here rather than in onCreateView; the fields stay null until this runs,
        // so refesh and onClick must not be called earlier.
        initView();
        initEvent();
    }


    private void initView() {
        rel_1 = (RelativeLayout) view.findViewById(R.id.rel_1);
        rel_2 = (RelativeLayout) view.findViewById(R.id.rel_2);
        rel_3 = (RelativeLayout) view.findViewById(R.id.rel_3);
        rel_4 = (RelativeLayout) view.findViewById(R.id.rel_4);
        rel_5 = (RelativeLayout) view.findViewById(R.id.rel_5);
        tv_ktbi_num = (TextView) view.findViewById(R.id.tv_ktbi_num);
        tv_tuwen_num = (TextView) view.findViewById(R.id.tv_tuwen_num);

    }
    /**
     * Shows tv_ktbi_num when either "dynamic_num" or "dynamic_num_all" is non-empty and hides it
     * only when both are empty; tv_tuwen_num follows "patient_consultation_num" alone.
     */
    public void refesh(){
        if (!TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "dynamic_num"))) {
            tv_ktbi_num.setVisibility(View.VISIBLE);
        } else {
            tv_ktbi_num.setVisibility(View.GONE);
        }
        // Example: "dynamic_num" empty and "dynamic_num_all" set to "3" makes the first block hide
        // the badge and this block show it again; the else-if hides it only if "dynamic_num" is
        // also empty.
        if (!TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "dynamic_num_all"))) {
            tv_ktbi_num.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "dynamic_num"))) {
            tv_ktbi_num.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "patient_consultation_num"))) {
            tv_tuwen_num.setVisibility(View.VISIBLE);
        } else {
            tv_tuwen_num.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // Sets the consultation badge once at start; tv_ktbi_num keeps its layout visibility until
        // refesh runs.
        if (!TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "patient_consultation_num"))) {
            tv_tuwen_num.setVisibility(View.VISIBLE);
        } else {
            tv_tuwen_num.setVisibility(View.GONE);
        }
        rel_1.setOnClickListener(this);
        rel_2.setOnClickListener(this);
        rel_3.setOnClickListener(this);
        rel_4.setOnClickListener(this);
        rel_5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_1://空堂笔记
                ActivityUtils.jumpTo(getActivity(), KongTangBiJiActivity.class, false);
                break;
            case R.id.rel_2://图文咨询
                ActivityUtils.jumpTo(getActivity(), TuWenZiXunActivity.class, false);
                break;
            case R.id.rel_3://工具
                ActivityUtils.jumpTo(getActivity(), ToolActivity.class, false);
                break;
            case R.id.rel_5://堂弊商店
                ActivityUtils.jumpTo(getActivity(), TangBiStoreActivity.class, false);
                break;
            case R.id.rel_4://扫一扫
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing
                // scanner instance in the task instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // A cancelled scan does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns its decoded text in the "result" extra.
                    Bundle bundle = data.getExtras();
                    String data_result = bundle.getString("result");
                    data_result = data_result.replaceAll("'", "\"");// 单引号换成双引号，以便转成 json
                    if (!TextUtils.isEmpty(data_result)) {
                        try {
                            // Puts a double quote before every occurrence of "type": for the
                            // scanned text {type':'user','phone':'123'} the two replacements give
                            // {"type":"user","phone":"123"}, which JSONObject can parse.
                            String target_id_data = data_result.replace("type", "\"type");
                            JSONObject jsonObject = new JSONObject(target_id_data);
                            String type = jsonObject.optString("type");
                            String target_id = jsonObject.optString("phone");
                            // Only the type "user" opens the user profile; any other value,
                            // including a missing type, which optString returns as "", opens the
                            // doctor profile, and the "phone" value is passed as "hxid" in both
                            // cases.
                            if (type.equals("user")) {
                                rootActivity.startActivity(new Intent(rootActivity, UserInfoActivity.class).putExtra("hxid", target_id));
                            } else {
                                rootActivity.startActivity(new Intent(rootActivity, DoctorUserInforActivity.class).putExtra("hxid", target_id));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(rootActivity, "无法识别的二维码", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
        }
    }
}
