/*
 * Builds and runs share actions for an activity, keeping one helper per Activity in a static map.
 * Callers set the URL, title, content and image through chained setters, then call initShare with
 * a route code. Codes 1 to 4 pick a SHARE_MEDIA platform and send a UMeng ShareAction. Code 5
 * opens a dialog that starts the friend or group share screen. Code 6 opens a note dialog whose
 * confirm button downloads the image, saves it as a PNG on external storage and posts it with
 * Api.recordHealth. The setters only store fields, which are read when the share runs or when a
 * dialog button is clicked.
 */
package com.belvaren.ttsd.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.ChatRoomListShareActivity;
import com.belvaren.ttsd.ui.FriendListShareActivity;
import com.belvaren.ttsd.utils.LodingDialog;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  分享页面
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper.class";
    /**
     * type and ktbiUrl are set only by setData. Route 6 reads type to choose what it uploads, and
     * routes 5 and 6 pass ktbiUrl on as the share link.
     */
    private String mUrl, mTitle, mContent,mImageUrl,type,ktbiUrl;
    /**
     * resetData restores this same default title.
     */
    private String mImageTitle = "UBeauty";//图片处理
    private Activity mActivity;
    private static PopupWindow popupWindow;
    /**
     * dialog1 serves route 5 and dialog3 serves route 6. Both are created once per helper and
     * reused on every initShare call.
     */
    private Dialog dialog1;
    private Dialog dialog3;
    private Animation dialog_show;
    /**
     * sji_show is the entry animation started on the content view of both dialogs.
     */
    private Animation sji_show;
    /**
     * Set by initShare just before initConfig reads it.
     */
    private SHARE_MEDIA share_media;
    /**
     * Keys are activities, so each entry keeps its activity referenced until release or resetData
     * removes it.
     */
    private static HashMap<Activity,ShareHelper> shareHelperArrayMap = new HashMap<>();
    /**
     * Returns the cached helper for the activity, or creates and stores a new one. Because helpers
     * are shared, values set by an earlier caller for the same activity stay until they are
     * overwritten.
     */
    public static ShareHelper getInstance(Activity activity){
        ShareHelper shareHelper = shareHelperArrayMap.get(activity);
        if(null != shareHelper){
             return shareHelper;
        }else{
            ShareHelper shareHelper1 = new ShareHelper(activity);
            shareHelperArrayMap.put(activity,shareHelper1);
            return shareHelper1;
        }
    }

    /**
     * Drops the helper kept for the activity, so a destroyed activity is not held.
     */
    public static void release(Activity activity){
        shareHelperArrayMap.remove(activity);
    }

    /**
     * Builds both dialogs and loads both animations at once, so the activity must be usable when
     * getInstance first runs.
     */
    private ShareHelper(Activity activity){
            mActivity = activity;
        dialog1 = new Dialog(mActivity, R.style.loading_dialog);
        dialog3 = new Dialog(mActivity, R.style.loading_dialog);
        dialog_show = AnimationUtils.loadAnimation(mActivity, R.anim.slide_top_in);//顶部动画
        sji_show = AnimationUtils.loadAnimation(mActivity, R.anim.anim_dialog_show);
    }

    public  ShareHelper setUrl(String url) {
        mUrl = url;
        return this;
    }

    public  ShareHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public  ShareHelper setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * Sets every field that the share routes read in one call, including the image source, type
     * and ktbiUrl used by routes 5 and 6.
     */
    public ShareHelper setData(String ktbiUrl,String type,String sharePicture,String url, String title, String content) {
        mUrl = url;
        mTitle = title;
        mContent = content;
        mImageUrl = sharePicture;
        this.type=type;
        this.ktbiUrl=ktbiUrl;
        return this;
    }

    /**
     * The drawable argument becomes mImageUrl, which initConfig passes to UMImage as the image
     * source.
     */
    public  ShareHelper setImage(String imageTitle,String drawable) {
        mImageTitle = imageTitle;
        mImageUrl = drawable;
        return this;
    }


    /**
     * Removes the helper from the map and clears the activity and text fields. mImageUrl, type and
     * ktbiUrl keep their values. A later getInstance for the same activity builds a new helper.
     */
    public  ShareHelper resetData(){
        shareHelperArrayMap.remove(mActivity);
        mActivity = null;
        mUrl = null;
        mTitle = null;
        mContent = null;
        mImageTitle = "UBeauty";
        return this;
    }

    /**
     * Reads the fields at call time, so setters called after initShare have no effect on a share
     * already sent.
     */
    private void initConfig() {
        String url = mUrl;
        String shareTitle = mTitle;
        String shareContent = mContent;

            UMImage umImage = new UMImage(mActivity, mImageUrl);//网络图片
            umImage.setTitle(mImageTitle);
        ShareAction shareAction = new ShareAction(mActivity);
            shareAction.withText(shareContent);
            shareAction.withMedia(umImage);
            shareAction.withTitle(shareTitle);
            shareAction.withTargetUrl(url);
        // share() only starts the share; the outcome arrives later through umShareListener.
        shareAction.setPlatform(share_media).setCallback(umShareListener).share();

    }

    /**
     * Codes 1 to 4 share through a platform, 5 opens the friend/group dialog and 6 opens the note
     * dialog. Any other value does nothing.
     */
    public void initShare(final int dtype){
        switch (dtype){
            case 1:
                share_media=SHARE_MEDIA.WEIXIN;
                initConfig();
                break;
            case 2:
                share_media=SHARE_MEDIA.WEIXIN_CIRCLE;
                initConfig();
                break;
            case 3:
                share_media=SHARE_MEDIA.QQ;
                initConfig();
                break;
            case 4:
                share_media=SHARE_MEDIA.QZONE;
                initConfig();
                break;

            case 5:
                // The current field values are passed as arguments. The friend button uses these
                // captured copies, while the group button reads the fields again when clicked.
                sendGlyemic(mContent, mImageUrl,ktbiUrl,type);
                break;
            case 6:
                // 随记
                final View h = LayoutInflater.from(mActivity).inflate(R.layout.dialog_ktbiji_view, null);
                // The dialog is shown first, then its window is made centered and full width and
                // its content is replaced with the freshly inflated view h. Every call inflates a
                // new view.
                dialog3.show();
                h.startAnimation(sji_show);
                WindowManager.LayoutParams params3 = dialog3.getWindow().getAttributes();
                params3.gravity = Gravity.CENTER;
                params3.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog3.getWindow().setAttributes(params3);
                dialog3.getWindow().setContentView(h);
                EditText editVideo = (EditText) h.findViewById(R.id.edit_video);
                TextView textVideo = (TextView) h.findViewById(R.id.text_video);
                TextView tvQuxiaoZj = (TextView) h.findViewById(R.id.tv_quxiao_zj);
                TextView textShareJz = (TextView) h.findViewById(R.id.text_share_jz);
                ImageView imageVideo = (ImageView) h.findViewById(R.id.image_video);
                textVideo.setText(mContent);
                // An empty or null mImageUrl leaves the ImageView unset. Otherwise Picasso loads
                // the image asynchronously.
                if (!TextUtils.isEmpty(mImageUrl)){
                    Picasso.with(mActivity).load(mImageUrl).into(imageVideo);
                }
                tvQuxiaoZj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });
                textShareJz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // types and url stay empty unless type is "1" or "2". For example, type
                        // "2" sends types "2" with ktbiUrl, and type "3" sends two empty strings.
                        String types="";
                        String url="";
                        if(type.equals("1")){
                            types="1";
                            url=ktbiUrl;
                        }else if(type.equals("2")){
                            types="2";
                            url=ktbiUrl;
                        }
                        // Started on the main thread before the background work. Each result path
                        // in the response handler stops it.
                        LodingDialog.getInstance().startLoding(mActivity);
                        // Final copies so that the anonymous Runnable can capture them.
                        final String recordTypes = types, recordUrl = url;
                        // Downloads off the main thread, which refuses network calls. If the
                        // download or the saving fails, the record is sent with an empty file list.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // getBitmap returns null on any failure, so files may also be
                                // empty when the URL is empty or not an image.
                                Bitmap bitmap = getBitmap(mImageUrl);
                                List<File> files=new ArrayList<>();
                                if(bitmap!=null) {
                                    File bitfile = getBitmapFile(bitmap);
                                    if (bitfile != null) {
                                        files.add(bitfile);
                                    }
                                }
                                // The upload carries the user id, the content text, zero or one
                                // image file, the chosen types and the url.
                                Api.recordHealth(LoginManager.getInstance().getUserID(mActivity), mContent, files,recordTypes,recordUrl, new ApiResponseHandler(mActivity) {
                                    @Override
                                    public void onSuccess(ApiResponse apiResponse) {
                                        // Code 0 stops the loading indicator and closes the dialog. Other
                                        // codes, and a failed call, stop the indicator and show a
                                        // message.
                                        if (apiResponse.getCode() == 0) {
                                            // The push result is ignored, and the dialog closes
                                            // whether or not it succeeds.
                                            pushmessage(LoginManager.getInstance().getUserID(mActivity));
                                            LodingDialog.getInstance().stopLoding();
                                            dialog3.dismiss();
                                        } else {
                                            LodingDialog.getInstance().stopLoding();
                                            Toast.makeText(mActivity, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onException(ExceptionReason exceptionReason) {
                                        LodingDialog.getInstance().stopLoding();
                                        Toast.makeText(mActivity, "网络错误", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).start();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 上传到动态
     * @param data
     */
    private void pushmessage(String data) {
        // Fire-and-forget: onSuccess is empty, so neither success nor failure changes anything
        // here.
        Api.dongtai_push(data, new ApiResponseHandler(mActivity) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {

            }
        });
    }


    /**
     * Both buttons dismiss dialog1 and start a share screen with the content, image and link as
     * extras, with share_type "2". The friend screen also receives is_doctor "0".
     */
    private void sendGlyemic(final String mContents, final String mImageUrls, final String ktbiUrls, final String types) {
        final View h = LayoutInflater.from(mActivity).inflate(R.layout.send_glyemic_dialog, null);
        dialog1.show();
        h.startAnimation(sji_show);
        WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog1.getWindow().setAttributes(params);
        dialog1.getWindow().setContentView(h);
        TextView send_gly = (TextView) h.findViewById(R.id.send_gly);
        TextView add_gly = (TextView) h.findViewById(R.id.add_gly);
        send_gly.setText("分享到好友");
        add_gly.setText("分享到群");
        send_gly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                Intent card = new Intent(mActivity, FriendListShareActivity.class);
                card.putExtra("share_friend", "share_friend");
                card.putExtra("share_content", mContents);
                card.putExtra("share_img",mImageUrls);
                card.putExtra("share_url",ktbiUrls);
                card.putExtra("share_type","2");
                card.putExtra("is_doctor","0");
                mActivity.startActivity(card);
            }
        });
        add_gly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                Intent card = new Intent(mActivity, ChatRoomListShareActivity.class);
                card.putExtra("share_friend", "share_friend");
                card.putExtra("share_content",mContent);
                card.putExtra("share_img",mImageUrl);
                card.putExtra("share_url",ktbiUrl);
                card.putExtra("share_type","2");
                mActivity.startActivity(card);
            }
        });
    }


    /**
     * Always targets the same file, avater.png in com.ttsd.avater on external storage, so each
     * call overwrites the last image. If the file is missing, saveBitmap writes it first, and then
     * the bitmap is written again here. Returns null if opening or writing the file fails.
     */
    protected File getBitmapFile(Bitmap bm) {
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.ttsd.avater");
        if (!tmpDir.exists()) {
            // mkdir creates only the last directory level and its result is not checked. A failure
            // shows up later as FileNotFoundException.
            tmpDir.mkdir();
        }
         File img = new File(tmpDir.getAbsolutePath() + File.separator + "avater.png");
        if (!img.exists()) {
            saveBitmap(bm);
        }
        try {
            FileOutputStream fos = new FileOutputStream(img);
            // The quality argument is ignored for PNG, which is lossless.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            img=null;
        } catch (IOException e) {
            e.printStackTrace();
            img=null;
        }
        return img;
    }

    /**
     * Writes the bitmap to the same fixed avater.png path and returns a file Uri. Returns null if
     * writing fails.
     */
    protected Uri saveBitmap(Bitmap bm) {
        Uri uri = null;
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.ttsd.avater");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        File img = new File(tmpDir.getAbsolutePath() + File.separator + "avater.png");
        try {
            FileOutputStream fos = new FileOutputStream(img);
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
            uri = Uri.fromFile(img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Any failure, such as a malformed URL, a non-HTTP URL failing the HttpURLConnection cast, or
     * an I/O error, is caught, and the method returns null.
     */
    public Bitmap getBitmap(String imgUrl) {
        URL url;
       Bitmap bm = null;
        try {
            url = new URL(imgUrl);
            URLConnection conn = url.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;
            // getContentLength already opens the connection, so the later connect() adds nothing.
            // The length is used only to size the buffer.
            int length = http.getContentLength();
            conn.connect();
            InputStream is;
            is = conn.getInputStream();
            // an unknown content length is reported as -1, which BufferedInputStream rejects
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // decodeStream returns null when the data is not a decodable image.
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }


    /**
     * Shows a toast naming the platform for each outcome. The platform name WEIXIN_FAVORITE gets a
     * different success text from the others.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mActivity,platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mActivity,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable may be null, so its message is logged only when one is present.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
