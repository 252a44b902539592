/*
 * Shows one consultation question passed in through Intent extras (asker, time, text, images,
 * reward and counts), loads its replies from the server into a list, and lets the user post a
 * reply with text and up to four photos. onCreate works in a fixed order: title, view lookup, data
 * binding with the first reply request, then listeners. Reply photos live in the static
 * Bimp.tempSelectBitmap list. The camera result appends to it, onResume reads it to rebuild the
 * photo grid, and a successful post or either back path clears it. One Dialog instance serves both
 * the share sheet and the reward popup, and the Handler closes it after the popup's delay.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.CommonAdapter;
import com.belvaren.ttsd.adapter.ReplayImsAdapter;
import com.belvaren.ttsd.adapter.ReportDetailImsAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.ReplayBean;
import com.belvaren.ttsd.bean.ZiXunReplayBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.fx.DoctorUserInforActivity;
import com.belvaren.ttsd.chat.fx.UserInfoActivity;
import com.belvaren.ttsd.chat.widget.PasteEditText;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.photo.activity.ShowAllPhoto;
import com.belvaren.ttsd.photo.utils.Bimp;
import com.belvaren.ttsd.photo.utils.FileUtils;
import com.belvaren.ttsd.photo.utils.ImageItem;
import com.belvaren.ttsd.photo.utils.PublicWay;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.share.ShareHelper;
import com.belvaren.ttsd.utils.BitmapUtil;
import com.belvaren.ttsd.utils.DensityUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.BigImageActivity;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.widget.ListViewForScrollView;
import com.belvaren.ttsd.widget.WrapHeightGridView;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Its state is the question's extras copied in initData, the reply list in mList, and the shared
 * static selection in Bimp.tempSelectBitmap.
 */
public class ZiXunDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回
     */
    private ImageView mBack;
    /**
     * 分享
     */
    private ImageView mShare;
    /**
     * 标题
     */
    private TextView mTitle;

    /**
     * Adapter for the reply list. It is created with no data in initAdapter and filled through
     * append after each successful reply request.
     */
    private CommonAdapter<ReplayBean> replayAdapter;
    /**
     * Reassigned for every reply row bound in convert, so it holds only the adapter of the most
     * recently bound row.
     */
    private ReplayImsAdapter replayImsAdapter;
    /**
     * Adapter for the asker's own images, built once in initData from the split img extra.
     */
    private ReportDetailImsAdapter reportDetailImsAdapter;
    /**
     * Value of the "type" intent extra; "1" hides the share button in intTile. It must be present,
     * because equals is called on it directly.
     */
    private String type;
    // 提问人姓名
    private TextView tv_name_detail;
    // 提问人日期
    private TextView tv_date_detail;
    // 提问人描述
    private TextView tv_content_detail;
    private LinearLayout ll_img;
    // 上传的图片
    private WrapHeightGridView gv_images;
    /**
     * Backing list for the replies. Each successful response empties and refills it, and a posted
     * reply clears it before the list is reloaded.
     */
    private List<ReplayBean> mList;
    // 回复listView
    private ListViewForScrollView replay_list;
    private LinearLayout my_replay;
    private PasteEditText editext;
    private RelativeLayout no_replay;
    // 提问详情窗口
    private RelativeLayout zixun_detail;
    private RelativeLayout rel_info;
    private TextView all_replay;
    // 打开相册.拍照
    private TextView open_album, open_camera;
    // 加号
    private CheckBox ck_add;
    // 添加回复
    private TextView tv_replay;
    // 回复的图片
    private GridView gd_medicine;
    /**
     * Holds the activity itself; it is only read after construction, when the activity is usable
     * as a Context.
     */
    private Context context = this;
    private GridAdapter adapter;
    private LinearLayout ll_add_img;
    private LinearLayout ll_img_add;
    private LinearLayout ll_popup;
    private TextView price_counts;
    private TextView replay_counts;
    private TextView view_counts;
    /**
     * Single Dialog reused by both showShareDialog and showTangBi. Each call replaces its content
     * view, so only one of the two can be on screen at a time.
     */
    private Dialog dialog;
    private Animation dialog_show;

    /**
     * Screen width in pixels, read from the display metrics in initData and handed to each row's
     * ReplayImsAdapter.
     */
    private int screenWidth;

    private ShareHelper shareHelper;

    /**
     * Unix time in seconds as a string, rendered through formatDate.
     */
    private String date;
    private String content;
    /**
     * Semicolon-separated list of the asker's image addresses. It must not be null, as initData
     * calls equals and split on it.
     */
    private String img;
    private String price;
    private String question_id;
    private String name;
    private String headsmall;
    /**
     * Stored profile of the logged-in user; its verify value must be "1" before the asker's
     * profile can be opened.
     */
    private PersonInfo po;
    private String is_solve;
    private List<String> imgUris = new ArrayList<>();
    private String user_id;
    private List<String> imgReplayUris;

    /**
     * Created on the main thread. Message 101 is the delayed signal posted by showTangBi to close
     * the shared dialog two seconds after it appears.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The order of the init calls matters: initView must fill the view fields before initData
     * binds values into them, and initEvent attaches listeners to views that initView looked up,
     * including the avatar.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_id = getIntent().getStringExtra("user_id");
        type = getIntent().getStringExtra("type");
        // PublicWay.num is set to 4 before the layout is built; the same number caps the reply
        // photos in GridAdapter.getCount and onActivityResult.
        PublicWay.num = 4;
        // The inflated root is kept in parentView as well as set as the content view.
        parentView = getLayoutInflater().inflate(
                R.layout.activity_zi_xun_detail, null);
        setContentView(parentView);
        intTile();
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化标题
     */
    private void intTile() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mShare = (ImageView) findViewById(R.id.iv_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("咨询回复");
        mShare.setImageResource(R.mipmap.icon_replay_share);
        // Hiding the icon's parent rather than the icon removes the whole container around the
        // share button.
        if (type.equals("1")) {
            ((View) mShare.getParent()).setVisibility(View.GONE);
        }
        // Both title icons route to onClick, which tells them apart by view id.
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    private void initView() {
        myzixun_image_detail = (CircleImageView) findViewById(R.id.myzixun_image_detail);
        tv_name_detail = (TextView) findViewById(R.id.tv_name_detail);
        tv_date_detail = (TextView) findViewById(R.id.tv_date_detail);
        tv_content_detail = (TextView) findViewById(R.id.tv_content_detail);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        gv_images = (WrapHeightGridView) findViewById(R.id.gv_images);
        replay_list = (ListViewForScrollView) findViewById(R.id.replay_list);
        my_replay = (LinearLayout) findViewById(R.id.my_replay);
        no_replay = (RelativeLayout) findViewById(R.id.no_replay);
        editext = (PasteEditText) findViewById(R.id.editext);
        ck_add = (CheckBox) findViewById(R.id.ck_add);
        ll_add_img = (LinearLayout) findViewById(R.id.ll_add_img);
        open_album = (TextView) findViewById(R.id.open_album);
        open_camera = (TextView) findViewById(R.id.open_camera);
        tv_replay = (TextView) findViewById(R.id.tv_replay);
        gd_medicine = (GridView) findViewById(R.id.gd_replay_add);
        ll_img_add = (LinearLayout) findViewById(R.id.ll_img_add);
        zixun_detail = (RelativeLayout) findViewById(R.id.zixun_detail);
        rel_info = (RelativeLayout) findViewById(R.id.rel_info);
        all_replay = (TextView) findViewById(R.id.all_replay);
        price_counts = (TextView) findViewById(R.id.price_counts);
        replay_counts = (TextView) findViewById(R.id.replay_counts);
        view_counts = (TextView) findViewById(R.id.view_counts);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        shareHelper = ShareHelper.getInstance(this);
        // Looks up the stored profile of the logged-in user by id; onClick later reads its verify
        // flag.
        po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        // One dialog with the loading_dialog style and one slide-in animation are created here and
        // reused by every share sheet and reward popup.
        dialog = new Dialog(this, R.style.loading_dialog);
        dialog_show = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);

        // 查询手机属性
        DisplayMetrics dm = new DisplayMetrics();
        // Only the width is kept from the metrics; it sizes the reply image grids.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        headsmall = getIntent().getStringExtra("headsmall");
        name = getIntent().getStringExtra("name");
        date = getIntent().getStringExtra("date");
        content = getIntent().getStringExtra("content");
        img = getIntent().getStringExtra("img");
        price = getIntent().getStringExtra("price");
        question_id = getIntent().getStringExtra("question_id");
        is_solve = getIntent().getStringExtra("is_solve");
        // Without an avatar address, the CircleImageView keeps whatever image its layout gives it.
        if (!TextUtils.isEmpty(headsmall)) {
            Picasso.with(context).load(headsmall).into(myzixun_image_detail);
        }
        tv_name_detail.setText(name);
        // The date extra must be numeric seconds; formatDate throws NumberFormatException
        // otherwise.
        tv_date_detail.setText(formatDate(date));

        tv_content_detail.setText(content);
        // 赏金
        price_counts.setText(price);
        // 回复次数
        replay_counts.setText(getIntent().getStringExtra("replay_count"));
        // 流量
        view_counts.setText(getIntent().getStringExtra("look_count"));

        // The image row is only ever made visible here; when img is empty it keeps the visibility
        // set in the layout.
        if (!img.equals("")) {
            ll_img.setVisibility(View.VISIBLE);
        }
        // Example: "a.jpg;b.jpg" splits into two entries and the grid shows two cells. An empty
        // img still yields one empty entry, since splitting an empty string returns a one-element
        // array.
        final String[] pic = img.split(";");
        imgUris = Arrays.asList(pic);
        reportDetailImsAdapter = new ReportDetailImsAdapter(this, imgUris,
                DensityUtils.dp2px(context, 70), DensityUtils.dp2px(context, 70));
        gv_images.setAdapter(reportDetailImsAdapter);
        // Tapping a thumbnail opens the full-size viewer on the whole array, with the tapped index
        // as the starting page. pic is final so the listener can capture it.
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.setClass(context, BigImageActivity.class);
                intent.putExtra("images", pic);
                intent.putExtra("page", position);
                context.startActivity(intent);
            }
        });

        // The list must exist before initAdapter and getData, because the response handler clears
        // and refills it.
        mList = new ArrayList<>();
        initAdapter();
        // 请求回复列表
        getData();

    }

    /**
     * 设置值得事件点击
     */
    private void initEvent() {
        // 加号 是否显示
        ck_add.setOnClickListener(this);
        open_album.setOnClickListener(this);
        open_camera.setOnClickListener(this);
        tv_replay.setOnClickListener(this);
        myzixun_image_detail.setOnClickListener(this);
        tv_name_detail.setOnClickListener(this);
        // The detail container returns true, consuming the whole gesture after hiding the
        // keyboard. The other touch listeners return false, so the list and views underneath still
        // receive their touches.
        zixun_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hidesoftInput();
                return true;
            }


        });
        replay_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hidesoftInput();
                return false;
            }

        });
        rel_info.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidesoftInput();
                return false;
            }

        });
        no_replay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hidesoftInput();
                return false;
            }

        });
        all_replay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hidesoftInput();
                return false;
            }

        });
        // The send button follows the text: it is shown while the box holds any character and
        // hidden when the box is emptied. onResume sets the same button from the photo count, so
        // whichever runs last decides.
        editext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s)) {
                    tv_replay.setVisibility(View.VISIBLE);
                } else {
                    tv_replay.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clicking the box closes the photo picker row; see the editext case in onClick.
        editext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myzixun_image_detail:
                // Both the avatar and the name open the asker's profile, and both require the
                // logged-in user's verify flag to be "1". Otherwise a toast explains and nothing
                // opens.
                if (!po.getVerify().equals("1")) {
                    ToastUtils.showToast("你还没有通过医生资质认证，无权查看患者资料");
                    return;
                }
                Intent docInfo = new Intent(ZiXunDetailActivity.this,
                        UserInfoActivity.class);
                // target_id is the user_id extra this screen was started with, sent with
                // target_type "1".
                docInfo.putExtra("target_id", getIntent().getStringExtra("user_id"));
                docInfo.putExtra("hxid", getIntent().getStringExtra(""));
                docInfo.putExtra("target_type", "1");
                startActivity(docInfo);
                break;
            case R.id.tv_name_detail:
                if (!po.getVerify().equals("1")) {
                    ToastUtils.showToast("你还没有通过医生资质认证，无权查看患者资料");
                    return;
                }
                Intent docInfo2 = new Intent(ZiXunDetailActivity.this,
                        UserInfoActivity.class);
                docInfo2.putExtra("target_id", getIntent().getStringExtra("user_id"));
                docInfo2.putExtra("target_type", "1");
                startActivity(docInfo2);
                break;
            case R.id.editext:
                ll_add_img.setVisibility(View.GONE);
                break;
            // The keyboard is hidden before the picker row is toggled between visible and gone.
            case R.id.ck_add:
                hidesoftInput();
                if (ll_add_img.getVisibility() == View.GONE) {
                    ll_add_img.setVisibility(View.VISIBLE);
                } else {
                    ll_add_img.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_replay:
                // 添加回复
                addReplay();
                break;
            case R.id.open_album: // 打开相册
                // The album screen opens with a custom slide transition; onResume rebuilds the
                // photo grid when the user comes back.
                Intent intent = new Intent(context, ShowAllPhoto.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in,
                        R.anim.activity_translate_out);
                break;
            case R.id.open_camera:// 拍照
                // The captured photo arrives in onActivityResult under TAKE_PICTURE.
                photo();
                break;
            case R.id.iv_left:
                // The shared photo selection is cleared before leaving, so pending photos are not
                // left in Bimp.tempSelectBitmap for the next screen that reads it.
                Bimp.tempSelectBitmap.clear();
                finish();
                break;
            case R.id.iv_right:
                showShareDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the reply-row adapter once. convert runs for each visible row and may receive a
     * recycled view, so visibility is set explicitly for both branches where the code does so.
     */
    private void initAdapter() {
        replayAdapter = new CommonAdapter<ReplayBean>(this, null,
                R.layout.replay_item_view) {

            @Override
            public void convert(com.belvaren.ttsd.adapter.ViewHolder helper, final ReplayBean item, int position) {

                CircleImageView replay_headsmall = (CircleImageView) helper
                        .getView(R.id.replay_headsmall);
                TextView replay_name = (TextView) helper.getView(R.id.replay_name);
                TextView replay_date = (TextView) helper.getView(R.id.replay_date);
                TextView replay_content = (TextView) helper.getView(R.id.replay_content);
                TextView replay_hospital = (TextView) helper.getView(R.id.replay_hospital);
                LinearLayout ll_img = (LinearLayout) helper
                        .getView(R.id.ll_img_replay);
                WrapHeightGridView gv_replay_images = (WrapHeightGridView) helper
                        .getView(R.id.gv_replay_images);
                ImageView view1 = (ImageView) helper.getView(R.id.accept);
                final ImageView already_accept = (ImageView) helper.getView(R.id.already_accept);

                // A doctor_id of "0" is shown with the asker's avatar and name from the intent
                // extras instead of the reply's own fields.
                if ("0".equals(item.getDoctor_id())) {
                    Picasso.with(context).load(headsmall).placeholder(R.mipmap.icon_default_img)
                            .into(replay_headsmall);
                    replay_name.setText(name);
                } else {
                    if (!TextUtils.isEmpty(item.getHeadimg())) {
                        Picasso.with(context).load(item.getHeadimg()).placeholder(R.mipmap.icon_default_img)
                                .into(replay_headsmall);
                    }
                    if (!TextUtils.isEmpty(item.getName())) {
                        replay_name.setText(item.getName());
                    }
                }
                // The profile link opens only for replies with a non-"0" doctor_id, which is
                // passed as target_id; the name below behaves the same.
                replay_headsmall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查看回复人
                        if (!"0".equals(item.getDoctor_id())) {
                            Intent docInfo2 = new Intent(context, DoctorUserInforActivity.class);
                            docInfo2.putExtra("target_id", item.getDoctor_id());
                            startActivity(docInfo2);
                        }

                    }
                });
                replay_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查看回复人
                        if (!"0".equals(item.getDoctor_id())) {
                            Intent docInfo2 = new Intent(context, DoctorUserInforActivity.class);
                            docInfo2.putExtra("target_id", item.getDoctor_id());
                            startActivity(docInfo2);
                        }

                    }
                });

                // The hospital is set unconditionally, so an empty value clears the previous row's
                // text.
                replay_hospital.setText(item.getHospital());
                // create_time is Unix seconds. For example, "1500000000" becomes 1500000000000 ms.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
                replay_date.setText(sdf.format(Long.parseLong(item.getCreate_time()) * 1000));
                if (TextUtils.isEmpty(item.getContent())) {
                    replay_content.setVisibility(View.GONE);
                } else {
                    replay_content.setVisibility(View.VISIBLE);
                    replay_content.setText(item.getContent());
                }
                // is_adopt "2" shows the accepted badge; any other value hides it. The value must
                // be non-null, as equals is called on it.
                if (item.getIs_adopt().equals("2")) {
                    already_accept.setVisibility(View.VISIBLE);
                } else {
                    already_accept.setVisibility(View.GONE);
                }
                // The split runs before the empty check, so getImg must return a non-null string.
                // Example: "x.jpg;y.jpg;z.jpg" gives three entries for this row's grid.
                final String[] img_replay = item.getImg().split(";");
                if (!TextUtils.isEmpty(item.getImg())) {
                    ll_img.setVisibility(View.VISIBLE);
                } else {
                    ll_img.setVisibility(View.GONE);
                }
                // Each row gets a fresh adapter over its own image list, sized from the screen
                // width; the shared field keeps only the last one.
                imgReplayUris = new ArrayList<>();
                imgReplayUris = Arrays.asList(img_replay);
                replayImsAdapter = new ReplayImsAdapter(context,
                        imgReplayUris, screenWidth);
                gv_replay_images.setAdapter(replayImsAdapter);
                // The click handler splits getImg again rather than reusing img_replay, giving the
                // viewer the full array and the tapped index.
                gv_replay_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Intent intent = new Intent();
                        intent.setClass(context, BigImageActivity.class);
                        intent.putExtra("images", item.getImg().split(";"));
                        intent.putExtra("page", position);
                        context.startActivity(intent);
                    }
                });

            }
        };
        replay_list.setAdapter(replayAdapter);
    }

    /**
     * 回复列表接口
     */
    public void getData() {
        // Requests the replies for question_id behind a loading indicator, but only when the
        // network is connected; otherwise it only shows a toast.
        if (NetWorkUtils.isConnected(context)) {
            LodingDialog.getInstance().startLoding(this);
            Api.replayList(question_id, new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    {
                        // Code 0: parse the data into ZiXunReplayBean, replace mList's contents,
                        // then show either the reply section with its count (three replies show
                        // "3") or the empty-state view.
                        if (apiResponse.getCode() == 0) {
                            ZiXunReplayBean ziXunReplayBean = JSON.parseObject(apiResponse.getData(), ZiXunReplayBean.class);
                            mList.clear();
                            mList.addAll(ziXunReplayBean.getReply());
                            if (mList.size() != 0) {
                                my_replay.setVisibility(View.VISIBLE);
                                all_replay.setText(mList.size() + "");
                            } else {
                                no_replay.setVisibility(View.VISIBLE);
                            }
                            // The adapter receives mList after it has been refilled, and is then
                            // told to redraw.
                            replayAdapter.append(mList, true);
                            replayAdapter.notifyDataSetChanged();
                            // The loading indicator is stopped on code 0 and on -1, the two codes
                            // handled here.
                            LodingDialog.getInstance().stopLoding();
                        } else if (apiResponse.getCode() == -1) {
                            no_replay.setVisibility(View.VISIBLE);
                            LodingDialog.getInstance().stopLoding();
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToast("网络不可用");
        }
    }

    /**
     * Same request and handling as getData, but without the loading indicator. onResume calls it,
     * so on first start the list is requested both from initData and from here.
     */
    public void getData2() {
        if (NetWorkUtils.isConnected(context)) {
            Api.replayList(question_id, new ApiResponseHandler(ZiXunDetailActivity.this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    {
                        if (apiResponse.getCode() == 0) {
                            ZiXunReplayBean ziXunReplayBean = JSON.parseObject(apiResponse.getData(), ZiXunReplayBean.class);
                            mList.clear();
                            mList.addAll(ziXunReplayBean.getReply());
                            if (mList.size() != 0) {
                                my_replay.setVisibility(View.VISIBLE);
                                all_replay.setText(mList.size() + "");
                            } else {
                                no_replay.setVisibility(View.VISIBLE);
                            }
                            replayAdapter.append(mList, true);
                            replayAdapter.notifyDataSetChanged();
                        } else if (apiResponse.getCode() == -1) {
                            no_replay.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToast("网络不可用");
        }
    }

    /**
     * 添加回复
     */
    private void addReplay() {
        // A reply needs either non-blank text after trimming or at least one selected photo.
        // Spaces alone with no photo are rejected with a toast.
        if (TextUtils.isEmpty(editext.getText().toString().trim()) && Bimp.tempSelectBitmap.size() == 0) {
            ToastUtils.showToast("请输入回复内容或添加照片");
        } else {
            // Local and final so the response handler can dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在保存...");
            progressDialog.show();
            List<File> files = new ArrayList<>();
            // Each selected bitmap is written to a file named by its index, so two photos become
            // "ttsd.addReplay0" and "ttsd.addReplay1". The files are uploaded with the post.
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                files.add(BitmapUtil.saveBitmap2filez(Bimp.tempSelectBitmap.get(i).getBitmap(), "ttsd.addReplay" + i));
            }
            // Sends the logged-in user's id, the question id and the trimmed text along with the
            // files.
            Api.addReplay(LoginManager.getInstance().getUserID(context),
                    question_id, editext.getText().toString().trim(), files, new ApiResponseHandler(ZiXunDetailActivity.this) {
                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            // On success the input, the picker rows and the shared photo selection
                            // are reset, then the replies are reloaded through getData.
                            if (apiResponse.getCode() == 0) {
                                editext.setText("");
                                progressDialog.dismiss();
                                no_replay.setVisibility(View.GONE);
                                ll_img_add.setVisibility(View.GONE);
                                ll_add_img.setVisibility(View.GONE);
                                Bimp.tempSelectBitmap.clear();
                                mList.clear();
                                getData();
                                // A data value other than "0" is shown as a reward popup; "5"
                                // appears as "+5".
                                if (!apiResponse.getData().equals("0")) {
                                    showTangBi(apiResponse.getData());
                                }
                                hidesoftInput();
                            } else if (apiResponse.getCode() == -1) {
                                // On -1 the server's message is shown, and the text and photos are
                                // kept in place.
                                progressDialog.dismiss();
                                ToastUtils.showToast(apiResponse.getMessage());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Shows data in the tangbi_show_dialog layout on the shared dialog, centred and full width.
     * The activity's handler closes it after 2000 ms with message 101.
     */
    private void showTangBi(String data) {
        View tangbi = LayoutInflater.from(this).inflate(R.layout.tangbi_show_dialog, null);

        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(tangbi);
        TextView tangbi_num = (TextView) tangbi.findViewById(R.id.tangbi_num);
        tangbi_num.setText("+" + data);
        // The delay is in milliseconds. Another popup within two seconds reuses the same dialog,
        // and the earlier message still closes it on schedule.
        handler.sendEmptyMessageDelayed(101, 2000);

    }

    private void hidesoftInput() {
        // Hides the soft keyboard using the reply box's window token, which belongs to this
        // activity's window, so it works whichever view was touched.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editext.getWindowToken(), 0);
    }

    /**
     * 转换日期格式
     */
    private String formatDate(String date) {
        // Treats the string as Unix seconds and multiplies by 1000 to get milliseconds; "86400"
        // becomes 86400000 ms, printed as "01-02  00:00" when the device zone is UTC. The pattern
        // puts two spaces between date and time, like the reply rows. Non-numeric input throws
        // NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
        String create_time = sdf.format(Long.parseLong(date) * 1000);
        return create_time;
    }

    /**
     * Grid of the photos chosen for the reply. It reads the list it is given directly rather than
     * a copy.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Same list instance as Bimp.tempSelectBitmap when built from getPricter, so changes made
         * elsewhere show on the next redraw.
         */
        ArrayList<ImageItem> tempSelectBitmap;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context,
                           ArrayList<ImageItem> tempSelectBitmap) {
            inflater = LayoutInflater.from(context);
            this.tempSelectBitmap = tempSelectBitmap;
        }

        public void update() {
            // update only starts the background loop in loading.
            loading();
        }

        @Override
        public int getCount() {
            // One extra trailing cell is added until four photos are chosen: 0 photos give 1 cell,
            // 2 give 3, and 4 give exactly 4.
            return (tempSelectBitmap.size() != 4) ? tempSelectBitmap.size() + 1
                    : 4;
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: a new cell is inflated only when no recycled view is passed in, and
            // its ImageView is cached in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The trailing slot at index size has its image hidden; every other position shows the
            // bitmap of that selection.
            if (position == tempSelectBitmap.size()) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setImageBitmap(tempSelectBitmap.get(position)
                        .getBitmap());
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Built with the no-argument Handler constructor, so it posts to the looper of the thread
         * that creates the adapter, the main thread when built from onResume. Message 1 redraws
         * the activity's current adapter field.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * A background thread raises Bimp.max one step at a time until it equals the selection
         * size, posting a redraw message on each step and once more on reaching it, then ends.
         * With max 1 and three photos: two increments and three messages.
         */
        public void loading() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 转化字符串是否为空
     */
    public String getString(String s) {
        // For null input the result is an empty string.
        String path = null;
        if (s == null) {
            path = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return path;
    }

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Root view inflated in onCreate.
     */
    private View parentView;
    private CircleImageView myzixun_image_detail;

    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // No output file is given, so the camera app returns its picture as a Bitmap in the
        // result's "data" extra.
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A photo is kept only when fewer than four are selected and the capture
                // succeeded; a fifth photo or a cancelled capture is dropped.
                if (Bimp.tempSelectBitmap.size() < 4 && resultCode == RESULT_OK) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    // A copy is saved under the current time in milliseconds as its name, while
                    // the in-memory bitmap is what goes into the shared selection.
                    FileUtils.saveBitmap(bm, fileName);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, including from the album picker
        // and the camera.
        super.onResume();
        // 请求回复列表
        getData2();
        // The grid adapter is rebuilt each time so it reflects the shared selection as it is now.
        getPricter();
        // The photo preview row and the send button follow the photo count: any selected photo
        // shows both, and none hides both.
        if (Bimp.tempSelectBitmap.size() != 0) {
            ll_img_add.setVisibility(View.VISIBLE);
            tv_replay.setVisibility(View.VISIBLE);
        } else {
            ll_img_add.setVisibility(View.GONE);
            tv_replay.setVisibility(View.GONE);
        }
    }

    private void getPricter() {
        // This adapter field is the one GridAdapter's handler notifies.
        adapter = new GridAdapter(context, Bimp.tempSelectBitmap);
        gd_medicine.setAdapter(adapter);
    }

    /**
     * Back clears pending photos before finishing, the same as the title back button. Other keys
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bimp.tempSelectBitmap.clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showShareDialog() {
        // Fills the shared dialog with the share sheet, pinned to the bottom at full width and
        // entering with the slide-in animation.
        View view = LayoutInflater.from(this).inflate(R.layout.zixun_share,
                null);

        dialog.show();
        view.startAnimation(dialog_show);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        RelativeLayout more_friend = (RelativeLayout) view
                .findViewById(R.id.share_friend);
        RelativeLayout more_kongtang = (RelativeLayout) view
                .findViewById(R.id.share_kongtang);
        RelativeLayout more_wechat_circle = (RelativeLayout) view
                .findViewById(R.id.share_wechat_circle);
        RelativeLayout more_wechat = (RelativeLayout) view
                .findViewById(R.id.share_wechat);
        RelativeLayout share_qq_zone = (RelativeLayout) view
                .findViewById(R.id.share_qq_zone);
        RelativeLayout share_qq = (RelativeLayout) view
                .findViewById(R.id.share_qq);
        RelativeLayout more_cancel = (RelativeLayout) view
                .findViewById(R.id.more_cancel);

        // Every share target passes the same arguments: a link built from question_id, type "2",
        // the asker's avatar, the title "患者咨询" and the question text. Each then calls initShare
        // with its own integer code and closes the sheet.
        more_friend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareHelper
                        .setData(
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "2",
                                headsmall,
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "患者咨询", content);
                shareHelper.initShare(5);
                dialog.dismiss();
            }
        });
        more_kongtang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareHelper
                        .setData(
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "2",
                                headsmall,
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "患者咨询", content);
                shareHelper.initShare(6);

                dialog.dismiss();
            }
        });
        more_wechat_circle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareHelper
                        .setData(
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "2",
                                headsmall,
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "患者咨询", content);
                shareHelper.initShare(2);

                dialog.dismiss();

            }
        });
        more_wechat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareHelper
                        .setData(
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "2",
                                headsmall,
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "患者咨询", content);
                shareHelper.initShare(1);

                dialog.dismiss();
            }
        });
        share_qq_zone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareHelper
                        .setData(
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "2",
                                headsmall,
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "患者咨询", content);
                shareHelper.initShare(4);

                dialog.dismiss();
            }
        });
        share_qq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareHelper
                        .setData(
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "2",
                                headsmall,
                                "http://api.host.example/Docapi/question/detail?question_id="
                                        + question_id, "患者咨询", content);
                shareHelper.initShare(3);

                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog, without sharing.
        more_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
