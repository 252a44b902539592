/*
 * Shows one user's health profile, fetched from the server using the uid passed in the launching
 * Intent, and opens the medication, lab-test and case-record screens for that uid. onCreate binds
 * the views, shows a loading dialog, fetches only if the device is online, and wires the click
 * handlers. onResume fetches again, so the data reloads every time the screen becomes visible.
 * getData parses the JSON response into a profile bean and fills the basic fields. It derives an
 * age and a body-shape label, then fills each of the three visit sections from its own nested JSON
 * string with a date, caption and up to four images.
 */
package com.belvaren.ttsd.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.DrugsBean;
import com.belvaren.ttsd.bean.HealthRecordBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HealthRecoredActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "HealthRecoredActivity";
    private Context context = this;

    /**
     * One dialog instance is shared by onCreate, the offline branch and every branch of the fetch
     * handler, so each path that ends a fetch must call stopLoding on it.
     */
    private LodingDialog lodingDialog = new LodingDialog();
    private RelativeLayout region_left, rel_nick, rel_sex, rel_age, rel_height, rel_weight, rel_tixing, rel_city, rel_ill_1, rel_medicine, rel_test, rel_record, region_right;
    private ImageView img_left;
    /**
     * Each visit section (medication, lab test, case record) has the same set of views: a
     * clickable header row, a detail panel, an arrow, a date, a caption, an image strip and four
     * fixed image slots.
     */
    private LinearLayout rel_ill_2, rel_ill_3, health_medicine_detail, health_test_detail, health_recored_detail, ll_recored_iv, ll_medicine_iv, ll_test_iv;
    private ImageView medicine_arrow, test_arrow, record_arrow, health_medicine_iv1, health_medicine_iv2, health_medicine_iv3, health_medicine_iv4, health_test_iv1, health_test_iv2, health_test_iv3, health_test_iv4, health_recored_iv1, health_recored_iv2, health_recored_iv3, health_recored_iv4;
    private TextView health_tv_nick, health_tv_sex, health_tv_age, health_tv_height, health_tv_weight, health_tv_tixing, health_tv_city, health_tv_ill_1, health_tv_ill_2, health_tv_ill_3, health_medicine_date, health_medicine_caption, health_test_date, health_test_caption, health_recored_date, health_recored_caption;
    protected InfoResolver resolver;
    /**
     * Taken from the "uid" Intent extra; it is the key sent to the health-record API and forwarded
     * unchanged as "uid" to every detail screen opened from onClick.
     */
    private String id;
    private TextView center_text;

    /**
     * Profile values kept as fields; getData overwrites nickname, signature, concurrent, symptom,
     * health_height and health_weight on each successful fetch, and setShape writes shape.
     */
    private int gender;
    private String birth;
    private double shape;
    private String province_name;
    private String city_name;
    private String checked;
    private String signature;
    private String concurrent;
    private int health_height;
    private int health_weight;
    private String symptom;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initData sets the title and before any
        // response writes to them. The dialog is started before initData so that the offline
        // branch has a dialog to stop.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_recored);
        initView();
        lodingDialog.startLoding(context);
        initData();
        initEvent();
    }


    private void initView() {
        img_left = (ImageView) findViewById(R.id.img_left);
        center_text = (TextView) findViewById(R.id.center_text);
        region_left = (RelativeLayout) findViewById(R.id.region_left);
        region_right = (RelativeLayout) findViewById(R.id.region_right);
        rel_nick = (RelativeLayout) findViewById(R.id.rel_nick);
        rel_sex = (RelativeLayout) findViewById(R.id.rel_sex);
        rel_age = (RelativeLayout) findViewById(R.id.rel_age);
        rel_height = (RelativeLayout) findViewById(R.id.rel_height);
        rel_weight = (RelativeLayout) findViewById(R.id.rel_weight);
        rel_tixing = (RelativeLayout) findViewById(R.id.rel_tixing);
        rel_city = (RelativeLayout) findViewById(R.id.rel_city);
        health_tv_nick = (TextView) findViewById(R.id.health_tv_nick);
        health_tv_sex = (TextView) findViewById(R.id.health_tv_sex);
        health_tv_age = (TextView) findViewById(R.id.health_tv_age);
        health_tv_height = (TextView) findViewById(R.id.health_tv_height);
        health_tv_weight = (TextView) findViewById(R.id.health_tv_weight);
        health_tv_tixing = (TextView) findViewById(R.id.health_tv_tixing);
        health_tv_city = (TextView) findViewById(R.id.health_tv_city);
        //就诊信息-病情
        rel_ill_1 = (RelativeLayout) findViewById(R.id.rel_ill_1);
        rel_ill_2 = (LinearLayout) findViewById(R.id.rel_ill_2);
        rel_ill_3 = (LinearLayout) findViewById(R.id.rel_ill_3);
        health_tv_ill_1 = (TextView) findViewById(R.id.health_tv_ill_1);
        health_tv_ill_2 = (TextView) findViewById(R.id.health_tv_ill_2);
        health_tv_ill_3 = (TextView) findViewById(R.id.health_tv_ill_3);

        //就诊信息-用药
        health_medicine_date = (TextView) findViewById(R.id.health_medicine_date);
        health_medicine_caption = (TextView) findViewById(R.id.health_medicine_caption);
        medicine_arrow = (ImageView) findViewById(R.id.medicine_arrow);
        health_medicine_iv1 = (ImageView) findViewById(R.id.health_medicine_iv1);
        health_medicine_iv2 = (ImageView) findViewById(R.id.health_medicine_iv2);
        health_medicine_iv3 = (ImageView) findViewById(R.id.health_medicine_iv3);
        health_medicine_iv4 = (ImageView) findViewById(R.id.health_medicine_iv4);
        health_medicine_detail = (LinearLayout) findViewById(R.id.health_medicine_detail);
        rel_medicine = (RelativeLayout) findViewById(R.id.rel_medicine);
        ll_medicine_iv = (LinearLayout) findViewById(R.id.ll_medicine_iv);

        //就诊信息-化验
        health_test_date = (TextView) findViewById(R.id.health_test_date);
        health_test_caption = (TextView) findViewById(R.id.health_test_caption);
        test_arrow = (ImageView) findViewById(R.id.test_arrow);
        health_test_iv1 = (ImageView) findViewById(R.id.health_test_iv1);
        health_test_iv2 = (ImageView) findViewById(R.id.health_test_iv2);
        health_test_iv3 = (ImageView) findViewById(R.id.health_test_iv3);
        health_test_iv4 = (ImageView) findViewById(R.id.health_test_iv4);
        health_test_detail = (LinearLayout) findViewById(R.id.health_test_detail);
        rel_test = (RelativeLayout) findViewById(R.id.rel_test);
        ll_test_iv = (LinearLayout) findViewById(R.id.ll_test_iv);

        //就诊信息-病例
        health_recored_date = (TextView) findViewById(R.id.health_recored_date);
        health_recored_caption = (TextView) findViewById(R.id.health_recored_caption);
        record_arrow = (ImageView) findViewById(R.id.record_arrow);
        health_recored_iv1 = (ImageView) findViewById(R.id.health_recored_iv1);
        health_recored_iv2 = (ImageView) findViewById(R.id.health_recored_iv2);
        health_recored_iv3 = (ImageView) findViewById(R.id.health_recored_iv3);
        health_recored_iv4 = (ImageView) findViewById(R.id.health_recored_iv4);
        health_recored_detail = (LinearLayout) findViewById(R.id.health_recored_detail);
        rel_record = (RelativeLayout) findViewById(R.id.rel_record);
        ll_recored_iv = (LinearLayout) findViewById(R.id.ll_recored_iv);

    }

    private void initData() {
        // The resolver is created once here, with this activity as the context.
        resolver = InfoResolver.getInstance(HealthRecoredActivity.this);

        // A missing "uid" extra leaves id null, and null is then passed to the API call and to the
        // detail screens.
        id = getIntent().getStringExtra("uid");
        gender = 0;
        health_height = 0;
        health_weight = 0;
        shape = 0;
        birth = "";
        city_name = "";
        province_name = "";
        checked = "";
        // The title is the "nick" extra followed by a suffix meaning "'s health record".
        center_text.setText(getIntent().getStringExtra("nick") + "的健康档案");

        // Reads the screen metrics of the default display into dm.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Only this first fetch is guarded by the connectivity check. Offline, the dialog is
        // closed and a "network unavailable" toast is shown instead.
        if (NetWorkUtils.isConnected(context)) {
            getData();
        } else {
            lodingDialog.stopLoding();
            ToastUtils.showToast("网络不可用");
        }
    }

    /**
     * The header row and the detail panel of each section get the same handler. Both routes open
     * the same screen, so the user can tap either one.
     */
    private void initEvent() {
        region_left.setOnClickListener(this);
        health_medicine_detail.setOnClickListener(this);
        rel_medicine.setOnClickListener(this);
        health_test_detail.setOnClickListener(this);
        rel_test.setOnClickListener(this);
        health_recored_detail.setOnClickListener(this);
        rel_record.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and again after returning from any detail
        // screen. Edits made there are therefore reloaded here.
        getData();
    }

    @Override
    public void onClick(View v) {
        // Every branch except the back button starts a screen with only the "uid" extra, using
        // plain startActivity rather than a request code.
        switch (v.getId()) {
            //就诊信息-用药
            case R.id.rel_medicine:
                Intent medicine = new Intent(this, MedicineActivity.class);
                medicine.putExtra("uid", id);
                startActivity(medicine);
                break;
            //就诊信息-用药
            case R.id.health_medicine_detail:
                Intent health_medicine = new Intent(this, MedicineActivity.class);
                health_medicine.putExtra("uid", id);
                startActivity(health_medicine);
                break;
            //就诊信息-化验
            case R.id.rel_test:
                Intent test = new Intent(this, TestRecoredActivity.class);
                test.putExtra("uid", id);
                startActivity(test);
                break;
            //就诊信息-化验
            case R.id.health_test_detail:
                Intent health_test = new Intent(this, TestRecoredActivity.class);
                health_test.putExtra("uid", id);
                startActivity(health_test);
                break;
            //就诊信息-病历
            case R.id.rel_record:
                Intent recored = new Intent(this, OutPatientActivity.class);
                recored.putExtra("uid", id);
                startActivity(recored);
                break;
            //就诊信息-病历
            case R.id.health_recored_detail:
                Intent health_recored = new Intent(this, OutPatientActivity.class);
                health_recored.putExtra("uid", id);
                startActivity(health_recored);
                break;

            case R.id.region_left:
                onBackPressed();
                break;
        }
    }

    private void getData() {
        Api.healthRecord(id, new ApiResponseHandler(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                // A code of 0 means success, and the payload in getData is parsed as the profile.
                // Any other code shows the server's message.
                if (response.getCode() == 0) {
                        final HealthRecordBean health = JSON.parseObject(response.getData(), HealthRecordBean.class);
                        // An empty or null nickname shows "not filled in". The nickname field is
                        // only updated when a value is present, so an earlier value survives an
                        // empty response.
                        if (!TextUtils.isEmpty(health.getNickname())) {
                            health_tv_nick.setText(health.getNickname());
                            nickname=health.getNickname();
                        } else {
                            health_tv_nick.setText("未填写");
                        }
                        // 0 means not filled in, 1 male and 2 female. Any other value leaves the
                        // previous text in place.
                        if (health.getSex() == 0) {
                            health_tv_sex.setText("未填写");
                        } else if (health.getSex() == 1) {
                            health_tv_sex.setText("男");
                        } else if (health.getSex() == 2) {
                            health_tv_sex.setText("女");
                        }

                        // birth is in seconds, so it is multiplied by 1000 for the
                        // millisecond-based formatter. The year is formatted in the device's
                        // default time zone, and age is the current year minus that year, ignoring
                        // month and day. For example, a birth year three years before the current
                        // one always shows 3, whatever the birthday.
                        if (health.getBirth() != 0) {
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
                            String year = sdf1.format(Long.valueOf(Long.valueOf(health.getBirth()) * 1000L));
                            Calendar cale = null;
                            cale = Calendar.getInstance();
                            int current_year = cale.get(Calendar.YEAR);
                            int age = current_year - Integer.parseInt(year);
                            health_tv_age.setText(String.valueOf(age));
                        } else {
                            health_tv_age.setText("未填写");
                        }

                        // The cast drops any fraction, so 170.9 becomes 170. Zero or negative
                        // values show "not filled in" instead of a number with a unit.
                        health_height = (int) health.getHeight();
                        if (health_height > 0) {
                            health_tv_height.setText(String.valueOf(health_height) + "CM");
                        } else {
                            health_tv_height.setText("未填写");
                        }
                        health_weight = (int) health.getWeight();
                        if (health_weight > 0) {
                            health_tv_weight.setText(String.valueOf(health_weight) + "KG");
                        } else {
                            health_tv_weight.setText("未填写");

                        }
                        // The truncated integer height and weight feed the body-shape label, so
                        // the label uses the same values that are displayed.
                        setShape(health_height, health_weight);
                        // Province and city names are joined with no separator between them.
                        health_tv_city.setText(health.getProvince_name() + health.getCity_name());
                        signature = health.getSignature();

                        //病情
                        if (health.getDisease_type() == 1) {
                            health_tv_ill_1.setText("1型");
                        } else if (health.getDisease_type() == 2) {
                            health_tv_ill_1.setText("2型");
                        } else if (health.getDisease_type() == 3) {
                            health_tv_ill_1.setText("妊娠型");
                        } else if (health.getDisease_type() == 4) {
                            health_tv_ill_1.setText("特殊型");
                        } else if (health.getDisease_type() == 5) {
                            health_tv_ill_1.setText("家属");
                        } else {
                            health_tv_ill_1.setText("2型");
                        }

                        concurrent = health.getComplication();
                        health_tv_ill_2.setText(concurrent);
                        symptom = health.getSymptom();
                        health_tv_ill_3.setText(symptom);

                        //用药信息
                        if (!TextUtils.isEmpty(health.getDrugs())) {
                            final DrugsBean drugs = JSON.parseObject(health.getDrugs(), DrugsBean.class);
                            health_medicine_detail.setVisibility(View.VISIBLE);
                            health_medicine_date.setVisibility(View.VISIBLE);
                            // A zero create time leaves the date view visible but does not set its
                            // text. The "MM-dd" format turns the seconds value (times 1000) into
                            // month and day only.
                            if (drugs.getCreate_time() != 0) {
                                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
                                String date = sdf1.format(Long.valueOf(Long.valueOf(drugs.getCreate_time()) * 1000L));
                                health_medicine_date.setText(date);
                            }
                            if (!TextUtils.isEmpty(drugs.getContent())) {
                                health_medicine_caption.setVisibility(View.VISIBLE);
                                health_medicine_caption.setText(drugs.getContent());
                            } else {
                                health_medicine_caption.setVisibility(View.GONE);
                            }
                            // An empty image string hides the image strip. Otherwise the strip is
                            // shown and each path is appended to the fixed server base address
                            // before Picasso loads it.
                            if (drugs.getImg().equals("")) {
                                ll_medicine_iv.setVisibility(View.GONE);
                            } else if (!TextUtils.isEmpty(drugs.getImg())) {
                                ll_medicine_iv.setVisibility(View.VISIBLE);
                                // For example, "a.jpg;b.jpg" splits into two entries, filling
                                // slots 1 and 2. Only counts from 1 to 4 are handled, so five or
                                // more entries load nothing, and unused slots keep whatever they
                                // held before.
                                String[] drugs_iv = drugs.getImg().split(";");
                                if (drugs_iv.length == 1) {
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[0]).into(health_medicine_iv1);
                                } else if (drugs_iv.length == 2) {
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[0]).into(health_medicine_iv1);
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[1]).into(health_medicine_iv2);
                                } else if (drugs_iv.length == 3) {
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[0]).into(health_medicine_iv1);
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[1]).into(health_medicine_iv2);
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[2]).into(health_medicine_iv3);
                                } else if (drugs_iv.length == 4) {
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[0]).into(health_medicine_iv1);
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[1]).into(health_medicine_iv2);
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[2]).into(health_medicine_iv3);
                                    Picasso.with(context).load("https://api.healthapp.example" + drugs_iv[3]).into(health_medicine_iv4);
                                }
                            }
                        } else {
                            // With no medication entry, the panel and date are hidden and the
                            // arrow is shown, leaving only the header row to tap through to the
                            // full list.
                            health_medicine_detail.setVisibility(View.GONE);
                            health_medicine_date.setVisibility(View.GONE);
                            medicine_arrow.setVisibility(View.VISIBLE);
                        }

                        //化验单
                        if (!TextUtils.isEmpty(health.getAssay())) {
                            final DrugsBean test = JSON.parseObject(health.getAssay(), DrugsBean.class);
                            health_test_detail.setVisibility(View.VISIBLE);
                            health_test_date.setVisibility(View.VISIBLE);
                            if (test.getCreate_time() != 0) {
                                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
                                String date = sdf1.format(Long.valueOf(Long.valueOf(test.getCreate_time()) * 1000L));
                                health_test_date.setText(date);
                            }
                            if (!TextUtils.isEmpty(test.getContent())) {
                                health_test_caption.setVisibility(View.VISIBLE);
                                health_test_caption.setText(test.getContent());
                            } else {
                                health_test_caption.setVisibility(View.GONE);
                            }
                            // An empty string hides the test image strip; otherwise up to four
                            // ';'-separated paths fill the slots in order.
                            if (test.getImg().equals("")) {
                                ll_test_iv.setVisibility(View.GONE);
                            } else if (!TextUtils.isEmpty(test.getImg())) {
                                ll_test_iv.setVisibility(View.VISIBLE);
                                String[] test_iv = test.getImg().split(";");
                                if (test_iv.length == 1) {
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[0]).into(health_test_iv1);
                                } else if (test_iv.length == 2) {
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[0]).into(health_test_iv1);
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[1]).into(health_test_iv2);
                                } else if (test_iv.length == 3) {
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[0]).into(health_test_iv1);
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[1]).into(health_test_iv2);
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[2]).into(health_test_iv3);
                                } else if (test_iv.length == 4) {
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[0]).into(health_test_iv1);
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[1]).into(health_test_iv2);
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[2]).into(health_test_iv3);
                                    Picasso.with(context).load("https://api.healthapp.example" + test_iv[3]).into(health_test_iv4);
                                }
                            }
                        } else {
                            // An empty assay field hides the test panel and its date and shows the
                            // arrow.
                            health_test_detail.setVisibility(View.GONE);
                            test_arrow.setVisibility(View.VISIBLE);
                            health_test_date.setVisibility(View.GONE);
                        }

                        //病历资料
                        if (!TextUtils.isEmpty(health.getCases())) {
                            final DrugsBean record = JSON.parseObject(health.getCases(), DrugsBean.class);
                            health_recored_detail.setVisibility(View.VISIBLE);
                            health_recored_date.setVisibility(View.VISIBLE);
                            if (record.getCreate_time() != 0) {
                                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
                                String date = sdf1.format(Long.valueOf(Long.valueOf(record.getCreate_time()) * 1000L));
                                health_recored_date.setText(date);
                            }
                            if (!TextUtils.isEmpty(record.getContent())) {
                                health_recored_caption.setVisibility(View.VISIBLE);
                                health_recored_caption.setText(record.getContent());
                            } else {
                                health_recored_caption.setVisibility(View.GONE);
                            }
                            // Case-record images follow the same rule: an empty string hides the
                            // strip, and one to four ';'-separated paths fill slots 1 to n.
                            if (record.getImg().equals("")) {
                                ll_recored_iv.setVisibility(View.GONE);
                            } else if (!TextUtils.isEmpty(record.getImg())) {
                                ll_recored_iv.setVisibility(View.VISIBLE);
                                String[] record_iv = record.getImg().split(";");
                                if (record_iv.length == 1) {
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[0]).into(health_recored_iv1);
                                } else if (record_iv.length == 2) {
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[0]).into(health_recored_iv1);
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[1]).into(health_recored_iv2);
                                } else if (record_iv.length == 3) {
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[0]).into(health_recored_iv1);
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[1]).into(health_recored_iv2);
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[2]).into(health_recored_iv3);
                                } else if (record_iv.length == 4) {
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[0]).into(health_recored_iv1);
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[1]).into(health_recored_iv2);
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[2]).into(health_recored_iv3);
                                    Picasso.with(context).load("https://api.healthapp.example" + record_iv[3]).into(health_recored_iv4);
                                }
                            }
                        } else {
                            // With no case entry, the panel and date are hidden and the arrow is
                            // shown.
                            health_recored_detail.setVisibility(View.GONE);
                            record_arrow.setVisibility(View.VISIBLE);
                            health_recored_date.setVisibility(View.GONE);
                        }

                        // The dialog is dismissed only after every section has been filled.
                        lodingDialog.stopLoding();

                } else {
                    // A non-zero code leaves all views as they were and shows the server's message
                    // text.
                    lodingDialog.stopLoding();
                    ToastUtils.showToast(response.getMessage());

                }
            }

            @Override
            public void onException(ExceptionReason exceptionReason) {
                // A transport failure is reported with the same "network unavailable" text used
                // when the device is offline.
                lodingDialog.stopLoding();
                ToastUtils.showToast("网络不可用");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refetch happens only when a result Intent is returned for request code 1. Other
        // request codes, or a null Intent, do nothing beyond the superclass handling.
        if (data != null) {
            if (requestCode == 1) {
                getData();
            }
        }
    }

    //日期转成数组
    public static int[] getYMDArray(String datetime, String splite) {
        // Up to five numbers are parsed from datetime by splitting on splite, which String.split
        // treats as a regular expression. Missing positions stay 0; for example, "12-3-4" with "-"
        // gives {12, 3, 4, 0, 0}. A null or empty input returns all zeros. More than five parts
        // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        int[] date = new int[]{0, 0, 0, 0, 0};
        if (datetime != null && datetime.length() > 0) {
            int position = 0;
            String[] dates = datetime.split(splite);
            for (String temp : dates) {
                date[position] = Integer.valueOf(temp);
                position++;
            }
        }
        return date;
    }

    /**
     * The parameters shadow the int fields of the same name, so the body-mass index uses the
     * values passed in. It is weight in kilograms divided by the square of height in metres: 170
     * cm and 65 kg give 65 / (1.7 × 1.7) ≈ 22.5, which is labelled normal. The cut-offs are 18.5
     * (underweight below it), 24 (overweight from it) and 28 (obese from it). If either value is
     * not positive, neither the field nor the label changes.
     */
    private void setShape(double health_height, double health_weight) {
        if (health_height > 0 && health_weight > 0) {
            shape = health_weight / ((health_height / 100d) * (health_height / 100d));

            if (shape < 18.5) {
                health_tv_tixing.setText("偏瘦");
            } else if (18.5 <= shape && shape < 24.0) {
                health_tv_tixing.setText("正常");
            } else if (24.0 <= shape && shape < 28.0) {
                health_tv_tixing.setText("偏胖");
            } else if (28.0 <= shape) {
                health_tv_tixing.setText("肥胖");
            }
        }
    }
}
