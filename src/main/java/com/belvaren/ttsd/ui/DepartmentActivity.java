/*
 * Lets the user pick a department in two levels and returns the choice to the caller. The left
 * list holds twelve fixed top-level departments. Tapping one refills the shared list_text2 with
 * that department's sub-departments, resets text to the first sub-entry and rebuilds both
 * adapters. Tapping a right-hand row stores that row's string in text. The confirm button sends
 * text back as the "department" extra with result code Presenter.CHANGE_DEPARTMENT and closes the
 * screen, while the back icon just closes it; initView must run before initData, which writes to
 * the views and attaches the adapters.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.Title2Adapter;
import com.belvaren.ttsd.adapter.TitleAdapter;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

public class DepartmentActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView mTitle;
    private TextView mSave;
    private ListView list_department;
    private ListView list_de;
    private TitleAdapter title_adapter;
    private Title2Adapter title_adapter2;
    /**
     * Top-level department names shown in list_department; row positions 0 to 11 are matched one
     * by one by the switch in the left list's click listener.
     */
    private List<String> list_text;
    /**
     * Sub-departments of the current top-level choice; the same list object is cleared and
     * refilled in place, and a new Title2Adapter is built over it after each change.
     */
    private List<String> list_text2;
    /**
     * The chosen sub-department returned on confirm; it starts as an entry of list_text2 and every
     * assignment below keeps it equal to an entry of the current list_text2.
     */
    private String  text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depart_ment);
        // Views are looked up first because initData sets their text and adapters; initEvent then
        // wires the two title-bar buttons.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mSave = (TextView) findViewById(R.id.tv_right);
        list_department = (ListView) findViewById(R.id.list_department);
        list_de = (ListView) findViewById(R.id.list_de);

    }

    private void initData() {
        list_text = new ArrayList<>();
        list_text2 = new ArrayList<>();
        list_text.add("内科");
        list_text.add("外科");
        list_text.add("妇科");
        list_text.add("男科");
        list_text.add("儿科");
        list_text.add("皮肤性病科");
        list_text.add("中医科");
        list_text.add("传染科");
        list_text.add("精神心理科");
        list_text.add("整形美容科");
        list_text.add("营养科");
        list_text.add("全科医生");

        // This initial sub-list and text repeat case 0 of the switch below, so the screen opens on
        // the first department with its first sub-entry chosen; both places must be changed
        // together.
        list_text2.add("全部内科");
        list_text2.add("呼吸内科");
        list_text2.add("消化内科");
        list_text2.add("神经内科");
        list_text2.add("心血管内科");
        list_text2.add("肾内科");
        list_text2.add("血液内科");
        list_text2.add("免疫科");
        list_text2.add("内分泌科");
        text = "全部内科";
        mTitle.setText("所在科室");
        mSave.setText("确定");
        // The third constructor argument receives the row index of the current choice: 0 here, and
        // the tapped position in the listeners below.
        title_adapter = new TitleAdapter(DepartmentActivity.this,list_text,0);
        list_department.setAdapter(title_adapter);
        title_adapter.notifyDataSetChanged();
        title_adapter2 = new Title2Adapter(DepartmentActivity.this,list_text2,0);
        list_de.setAdapter(title_adapter2);
        title_adapter2.notifyDataSetChanged();
        list_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case clears list_text2, refills it for the tapped department and sets text
                // to the first new entry; for example position 1 loads twelve entries and position
                // 7 loads three, and in both text becomes the first of them.
                switch (position){
                    case 0:
                        list_text2.clear();
                        list_text2.add("全部内科");
                        list_text2.add("呼吸内科");
                        list_text2.add("消化内科");
                        list_text2.add("神经内科");
                        list_text2.add("心血管内科");
                        list_text2.add("肾内科");
                        list_text2.add("血液内科");
                        list_text2.add("免疫科");
                        list_text2.add("内分泌科");
                        text = "全部内科";
                        break;
                    case 1:
                        list_text2.clear();
                        list_text2.add("全部外科");
                        list_text2.add("普通外科");
                        list_text2.add("神经外科");
                        list_text2.add("心胸外科");
                        list_text2.add("泌尿外科");
                        list_text2.add("心血管外科");
                        list_text2.add("乳腺外科");
                        list_text2.add("肝胆外科");
                        list_text2.add("器官移植");
                        list_text2.add("肛肠外科");
                        list_text2.add("烧伤科");
                        list_text2.add("骨外科");
                        text = "全部外科";
                        break;
                    case 2:
                        list_text2.clear();
                        list_text2.add("全部妇科");
                        text = "全部妇科";
                        break;
                    case 3:
                        list_text2.clear();
                        list_text2.add("全部男科");
                        text = "全部男科";
                        break;
                    case 4:
                        list_text2.clear();
                        list_text2.add("全部儿科");
                        list_text2.add("小儿内科");
                        list_text2.add("小儿外科");
                        list_text2.add("新生儿科");
                        list_text2.add("儿童营养保健科");
                        text = "全部儿科";
                        break;
                    case 5:
                        list_text2.clear();
                        list_text2.add("全部皮肤性病科");
                        list_text2.add("皮肤科");
                        list_text2.add("性病科");
                        text = "全部皮肤性病科";
                        break;
                    case 6:
                        list_text2.clear();
                        list_text2.add("全部中医科");
                        text = "全部中医科";
                        break;
                    case 7:
                        list_text2.clear();
                        list_text2.add("肝病科");
                        list_text2.add("艾滋病科");
                        list_text2.add("结核病");
                        text = "肝病科";
                        break;
                    case 8:
                        list_text2.clear();
                        list_text2.add("全部精神心理科");
                        list_text2.add("精神科");
                        list_text2.add("心理咨询科");
                        text = "全部精神心理科";
                        break;
                    case 9:
                        list_text2.clear();
                        list_text2.add("全部整形美容科");
                        text = "全部整形美容科";
                        break;
                    case 10:
                        list_text2.clear();
                        list_text2.add("全部营养科");
                        text = "全部营养科";
                        break;
                    case 11:
                        list_text2.clear();
                        list_text2.add("全科医生");
                        text = "全科医生";
                        break;
                }
                // Both adapters are replaced rather than only notified: the left one receives the
                // tapped position, the right one index 0 to match text being the first sub-entry.
                // A position outside 0 to 11 matches no case and only rebuilds the adapters over
                // the unchanged lists.
                title_adapter = new TitleAdapter(DepartmentActivity.this,list_text,position);
                list_department.setAdapter(title_adapter);
                title_adapter.notifyDataSetChanged();
                title_adapter2 = new Title2Adapter(DepartmentActivity.this,list_text2,0);
                list_de.setAdapter(title_adapter2);
                title_adapter2.notifyDataSetChanged();
            }
        });

        list_de.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The right list is rebuilt with the tapped row index, and text takes that row's
                // string from list_text2, the list this adapter was built over.
                title_adapter2 = new Title2Adapter(DepartmentActivity.this,list_text2,position);
                list_de.setAdapter(title_adapter2);
                title_adapter2.notifyDataSetChanged();
                text = list_text2.get(position);

            }
        });
    }
    private void initEvent() {
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the back icon and the confirm text are registered in initEvent, so these two ids
        // are the only views routed here.
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // The Intent is not used to start PersonalInfoActivity; it only carries the
                // "department" extra back to the activity that started this one for a result, with
                // Presenter.CHANGE_DEPARTMENT as the result code.
                if(!TextUtils.isEmpty(text)){
                    Intent intent = new Intent(this,PersonalInfoActivity.class);
                    intent.putExtra("department", text);
                    setResult(Presenter.CHANGE_DEPARTMENT, intent);
                    finish();
                }else{
                    ToastUtils.showToast("请选择职称");
                }
                break;
        }
    }
}
