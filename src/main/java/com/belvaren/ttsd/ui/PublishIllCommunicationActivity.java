/*
 * Collects a case's text, a section and photos, and uploads them with Api.publishIll. Photos reach
 * Bimp.tempSelectBitmap from ShowAllPhoto, from the camera result and from edits in
 * GalleryActivity. PhotoAdapter reads that list directly, so each change is followed by
 * notifyDataSetChanged. The section index starts from the "type" extra and can be changed through
 * the picker, whose returned label is matched against SECTIONS. On publish each bitmap is written
 * to a file, and success clears the list and broadcasts which DoctorOFragment tab should be shown.
 */
package com.belvaren.ttsd.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.photo.activity.GalleryActivity;
import com.belvaren.ttsd.photo.activity.ShowAllPhoto;
import com.belvaren.ttsd.photo.utils.Bimp;
import com.belvaren.ttsd.photo.utils.FileUtils;
import com.belvaren.ttsd.photo.utils.ImageItem;
import com.belvaren.ttsd.photo.utils.PublicWay;
import com.belvaren.ttsd.utils.BitmapUtil;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.MyGridView;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布病例: text and up to 4 photos, published into one of the three sections that
 * PublishIllCommunicationDetailActivity offers. The "type" extra is the index of the section shown
 * first. Pending photos live in the shared Bimp.tempSelectBitmap, so every exit path clears it.
 */
public class PublishIllCommunicationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the camera, handled in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Request code for the section picker, handled in onActivityResult.
     */
    private static final int PICK_SECTION = 2;
    /**
     * PublishIllCommunicationDetailActivity answers with this result code.
     */
    private static final int SECTION_PICKED = 101;
    /**
     * The section labels in the order of the picker's rows; the index is the "type" sent to
     * Api.publishIll. The first two are listed in the case tab (DoctorOFragment index 0), the
     * third in the referral tab (index 1).
     */
    private static final String[] SECTIONS = {"学术交流", "经验交流", "特需转诊"};

    private TextView tv_publish_back;
    private TextView tv_publish_commit;
    private EditText et_publish_content;
    private View rl_publish_section;
    private TextView tv_publish_section;
    private TextView tv_publish_album;
    private TextView tv_publish_camera;
    private MyGridView gv_publish_photos;
    private PhotoAdapter adapter;

    /**
     * Index into SECTIONS of the chosen section, from 0 to 2; it is also the "type" sent to the
     * server, as a decimal string.
     */
    private int section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_ill_communication);
        // read by ShowAllPhoto as the photo limit
        PublicWay.num = 4;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tv_publish_back = (TextView) findViewById(R.id.tv_publish_back);
        tv_publish_commit = (TextView) findViewById(R.id.tv_publish_commit);
        et_publish_content = (EditText) findViewById(R.id.et_publish_content);
        rl_publish_section = findViewById(R.id.rl_publish_section);
        tv_publish_section = (TextView) findViewById(R.id.tv_publish_section);
        tv_publish_album = (TextView) findViewById(R.id.tv_publish_album);
        tv_publish_camera = (TextView) findViewById(R.id.tv_publish_camera);
        gv_publish_photos = (MyGridView) findViewById(R.id.gv_publish_photos);
    }

    private void initData() {
        // The extra is a string and must parse to 0, 1 or 2, because it indexes SECTIONS directly.
        section = Integer.parseInt(getIntent().getStringExtra("type"));
        tv_publish_section.setText(SECTIONS[section]);
        adapter = new PhotoAdapter(this);
        gv_publish_photos.setAdapter(adapter);
    }

    private void initEvent() {
        tv_publish_back.setOnClickListener(this);
        tv_publish_commit.setOnClickListener(this);
        rl_publish_section.setOnClickListener(this);
        tv_publish_album.setOnClickListener(this);
        tv_publish_camera.setOnClickListener(this);
        gv_publish_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // previews the picked photos, where one can be deleted
                Intent intent = new Intent(PublishIllCommunicationActivity.this, GalleryActivity.class);
                // The tapped position is also the photo's index in Bimp.tempSelectBitmap, because
                // the adapter maps positions straight onto that list.
                intent.putExtra("ID", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish_back:
                leave();
                break;
            case R.id.tv_publish_commit:
                publish();
                break;
            case R.id.rl_publish_section:
                Intent intent = new Intent(this, PublishIllCommunicationDetailActivity.class);
                // The picker gets the current label under "publish_text"; its answer comes back to
                // onActivityResult under PICK_SECTION.
                intent.putExtra("publish_text", SECTIONS[section]);
                startActivityForResult(intent, PICK_SECTION);
                break;
            case R.id.tv_publish_album:
                // The album and the camera stop at the same limit, PublicWay.num (4 here): with 3
                // photos one more is allowed, and with 4 a toast is shown instead.
                if (Bimp.tempSelectBitmap.size() < PublicWay.num) {
                    startActivity(new Intent(this, ShowAllPhoto.class));
                } else {
                    ToastUtils.showToast("最多添加" + PublicWay.num + "张图片");
                }
                break;
            case R.id.tv_publish_camera:
                if (Bimp.tempSelectBitmap.size() < PublicWay.num) {
                    // No output file is given, so the camera answers with a small bitmap that
                    // onActivityResult reads from the result.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
                } else {
                    ToastUtils.showToast("最多添加" + PublicWay.num + "张图片");
                }
                break;
            default:
                break;
        }
    }

    private void publish() {
        final String content = et_publish_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入病例内容");
            return;
        }
        if (!NetWorkUtils.isConnected(this)) {
            ToastUtils.showToast("网络不可用");
            return;
        }
        LodingDialog.getInstance().startLoding(this);
        // Each bitmap is saved under a name built from its index, ttsd.publish0 up to
        // ttsd.publish3. With no photos the list stays empty and only the text is posted.
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            files.add(BitmapUtil.saveBitmap2filez(Bimp.tempSelectBitmap.get(i).getBitmap(),
                    "ttsd.publish" + i));
        }
        // The section index goes as a string, for example 2 becomes "2".
        Api.publishIll(LoginManager.getInstance().getUserID(this), content, String.valueOf(section), files,
                new ApiResponseHandler(this) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast(apiResponse.getMessage());
                        if (apiResponse.getCode() == 0) {
                            // The list is cleared only on success, so after a failure the photos
                            // are still there for another try.
                            Bimp.tempSelectBitmap.clear();
                            // DoctorOFragment shows and reloads the tab that lists the new case
                            Intent intent = new Intent("publish.broadcast.action");
                            // Traced: section 2 (特需转诊) sends "1", the referral tab, and sections 0
                            // and 1 send "0", the case tab.
                            intent.putExtra("index", section == 2 ? "1" : "0");
                            sendBroadcast(intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Clears the shared list before closing, so the next publish screen does not start with these
     * photos.
     */
    private void leave() {
        Bimp.tempSelectBitmap.clear();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ShowAllPhoto and GalleryActivity change the shared list while this screen is paused
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // no output file is given, so the camera hands back a small bitmap in "data"
                if (resultCode == RESULT_OK && data != null) {
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    // A copy is stored through FileUtils under the current time in milliseconds.
                    // The in-memory bitmap is what joins the list and is uploaded later.
                    FileUtils.saveBitmap(bm, String.valueOf(System.currentTimeMillis()));
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    Bimp.tempSelectBitmap.add(takePhoto);
                    adapter.notifyDataSetChanged();
                }
                break;
            case PICK_SECTION:
                // the picker leaves "text_new" empty when no row was tapped
                if (resultCode == SECTION_PICKED && data != null) {
                    String label = data.getStringExtra("text_new");
                    // The returned label is matched against SECTIONS, so a label that is not in
                    // the array, such as an empty one, leaves the section and its text unchanged.
                    for (int i = 0; i < SECTIONS.length; i++) {
                        if (SECTIONS[i].equals(label)) {
                            section = i;
                            tv_publish_section.setText(label);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through leave() like the back button, so the shared list is cleared
        // here too; returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The picked photos, one cell each.
     */
    private class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        PhotoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count is read live from the shared list, so it is only correct once
            // notifyDataSetChanged has run after a change.
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public Object getItem(int position) {
            return Bimp.tempSelectBitmap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused, so the image is set on every call; otherwise a recycled cell could
            // still show another photo.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            return convertView;
        }
    }
}
