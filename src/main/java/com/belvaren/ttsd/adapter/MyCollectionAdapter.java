/*
 * Binds a list of collected items to rows of three kinds: case posts with up to four pictures,
 * news posts with one picture, and videos that play inside the row. getItemViewType picks the kind
 * from each item's re_type, and getView inflates or reuses the matching layout and fills it from
 * the item's getCollect() data. Each row kind gets a long-press dialog that deletes the collection
 * entry on the server and then removes it from the shared list. Video rows also get a bottom sheet
 * for sharing, copying a link, reporting and collecting. In-row playback is coordinated through
 * indexPostion, which MyOnclick sets and MyVideoPlayCallback resets, with notifyDataSetChanged
 * redrawing rows to match.
 */
package com.belvaren.ttsd.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MyCollectionBean;
import com.belvaren.ttsd.bean.VideoBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.share.ShareHelper;
import com.belvaren.ttsd.ui.FullVideoActivity;
import com.belvaren.ttsd.ui.HydtDeatilActivity;
import com.belvaren.ttsd.ui.IllCommunicationDetailActivity;
import com.belvaren.ttsd.ui.JuBaoActivity;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.widget.MediaHelp;
import com.belvaren.ttsd.widget.VideoSuperPlayer;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.Arrays;
import java.util.List;

/**
 * Serves three row kinds from one list. Dialogs, the share helper and the playing-row index are
 * held in fields and shared by every row's listeners.
 */
public class MyCollectionAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: a successful delete calls list.remove on it, so the caller's
     * list shrinks too.
     */
    private List<MyCollectionBean> list;
    private Context context;
    private LayoutInflater inflater;
    private final int TYPE_VIDEO = 2;
    private final int TYPE_BINGLI_TEXU = 0;
    private final int TYPE_HANGYE = 1;
    /**
     * Bottom sheet used by the video rows' "more" button; it is created once and its content view
     * is replaced on every open.
     */
    private Dialog dialog;
    private Animation dialog_show;
    private ImageView[] pics;
    private List<String> imgUris;
    /**
     * Centered delete-confirmation dialog shared by the long-press handlers of all three row
     * kinds.
     */
    private Dialog collicon;
    private ShareHelper shareHelper;
    /**
     * Position of the video row whose player is showing; -1 means none. getView compares each
     * video row against it to decide whether to show the player or the play count.
     */
    private int indexPostion = -1;
    private boolean isPlaying;
    private Animation sji_show;


    /**
     * Takes an Activity because the two dialogs are windows that need an Activity context, and
     * because startActivity is later called on this context without adding a new-task flag.
     */
    public MyCollectionAdapter(Activity context, List<MyCollectionBean> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Both dialogs use the same style and are built once here rather than in each listener, so
        // opening one again reuses the same window.
        this.dialog = new Dialog(context, R.style.loading_dialog);
        this.collicon = new Dialog(context, R.style.loading_dialog);
        dialog_show = AnimationUtils.loadAnimation(context, R.anim.slide_top_in);
        shareHelper = ShareHelper.getInstance(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Returns the position itself, so ids are not stable: after a delete, every later item's id
     * drops by one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps re_type to a row kind: "0" gives TYPE_HANGYE (1), "1" gives TYPE_BINGLI_TEXU (0), and
     * any other value, such as "2", gives TYPE_VIDEO (2). getRe_type() must not be null, since
     * equals is called on its result.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getRe_type().equals("0") ? TYPE_HANGYE :
                list.get(position).getRe_type().equals("1") ? TYPE_BINGLI_TEXU : TYPE_VIDEO;
    }

    /**
     * Must stay equal to the number of distinct values getItemViewType returns (0, 1 and 2);
     * ListView requires each type to be below this count so it can keep a separate recycle pool
     * per type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Works in two phases. First it obtains a row view: it inflates a new one with its holder, or
     * reuses convertView and takes back its holder. Then it binds the item's data and re-attaches
     * every listener, because a recycled view still carries the listeners of the row it last
     * showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        // Computed once and reused for both switches, so the holder that is created or read back
        // always matches the layout being bound.
        final int type = getItemViewType(position);
        // ListView only hands back a convertView from the same type's pool, so the cast in the
        // else branch matches the holder stored by setTag here.
        if (convertView == null) {
            switch (type) {
                case TYPE_BINGLI_TEXU:
                    viewHolder = new ViewHolder();
                    // Inflating with a null parent means the layout's root layout_* attributes are
                    // not applied; the row gets default layout params from the ListView.
                    convertView = inflater.inflate(R.layout.ill_communication_item, null);
                    viewHolder.ill_img = (CircleImageView) convertView.findViewById(R.id.ill_img);
                    viewHolder.ill_name = (TextView) convertView.findViewById(R.id.ill_name);
                    viewHolder.ill_hospital = (TextView) convertView.findViewById(R.id.ill_hospital);
                    viewHolder.ill_content = (TextView) convertView.findViewById(R.id.ill_content);
                    viewHolder.ill_create_time = (TextView) convertView.findViewById(R.id.ill_create_time);
                    viewHolder.look_num = (TextView) convertView.findViewById(R.id.look_num);
                    viewHolder.replay_num = (TextView) convertView.findViewById(R.id.replay_num);
                    viewHolder.lin_communication = (LinearLayout) convertView.findViewById(R.id.lin_communication);
                    viewHolder.ill_detail_pic = (LinearLayout) convertView.findViewById(R.id.ill_detail_pic);
                    viewHolder.ill_detail_iv1 = (ImageView) convertView.findViewById(R.id.ill_detail_iv1);
                    viewHolder.ill_detail_iv2 = (ImageView) convertView.findViewById(R.id.ill_detail_iv2);
                    viewHolder.ill_detail_iv3 = (ImageView) convertView.findViewById(R.id.ill_detail_iv3);
                    viewHolder.ill_detail_iv4 = (ImageView) convertView.findViewById(R.id.ill_detail_iv4);
                    // Storing the holder on the view lets later reuses skip the findViewById
                    // calls.
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_HANGYE:
                    viewHolder2 = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.hydt_item, null);
                    viewHolder2.hydt_content = (TextView) convertView.findViewById(R.id.hydt_content);
                    viewHolder2.hydt_iv = (ImageView) convertView.findViewById(R.id.hydt_iv);
                    viewHolder2.hydt_create_time = (TextView) convertView.findViewById(R.id.hydt_create_time);
                    viewHolder2.hydt_zan_num = (TextView) convertView.findViewById(R.id.hydt_zan_num);
                    viewHolder2.hydt_iv_zan = (ImageView) convertView.findViewById(R.id.hydt_iv_zan);
                    viewHolder2.hydt_look_num = (TextView) convertView.findViewById(R.id.hydt_look_num);
                    viewHolder2.rel_zan = (RelativeLayout) convertView.findViewById(R.id.rel_zan);
                    viewHolder2.hy_re = (RelativeLayout) convertView.findViewById(R.id.hy_re);
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_VIDEO:
                    viewHolder3 = new ViewHolder3();
                    convertView = inflater.inflate(R.layout.video_item, null);
                    viewHolder3.video = (VideoSuperPlayer) convertView.findViewById(R.id.video);
                    viewHolder3.video_img = (CircleImageView) convertView.findViewById(R.id.video_img);
                    viewHolder3.video_name = (TextView) convertView.findViewById(R.id.video_name);
                    viewHolder3.video_hospital = (TextView) convertView.findViewById(R.id.video_hospital);
                    viewHolder3.video_content = (TextView) convertView.findViewById(R.id.video_content);
                    viewHolder3.total = (TextView) convertView.findViewById(R.id.total);
                    viewHolder3.video_more = (ImageView) convertView.findViewById(R.id.video_more);
                    viewHolder3.video_play = (ImageView) convertView.findViewById(R.id.video_play);
                    viewHolder3.video_bac = (ImageView) convertView.findViewById(R.id.video_bac);
                    viewHolder3.lin_video = (LinearLayout) convertView.findViewById(R.id.lin_video);
                    convertView.setTag(viewHolder3);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_BINGLI_TEXU:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_HANGYE:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_VIDEO:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
            }
        }
        // Binding phase. Exactly one of the three holder variables is non-null here, namely the
        // one matching type.
        switch (type) {
            case TYPE_BINGLI_TEXU:
                // An empty or null avatar URL skips Picasso. The else branch cancels any load
                // still pending for this reused ImageView and blanks it, so a late download for
                // another row cannot appear here.
                if (!TextUtils.isEmpty(list.get(position).getCollect().getImg())) {
                    Picasso.with(context).load(list.get(position).getCollect().getImg()).into(viewHolder.ill_img);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.ill_img);
                    viewHolder.ill_img.setImageDrawable(null);
                }
                viewHolder.ill_name.setText(list.get(position).getCollect().getName());
                viewHolder.ill_hospital.setText(list.get(position).getCollect().getHospital());
                viewHolder.ill_content.setText(list.get(position).getCollect().getContent());
                viewHolder.ill_create_time.setText(DateUtils.formatDate(list.get(position).getCollect().getCreate_time()));
                viewHolder.look_num.setText(list.get(position).getCollect().getView_counts());
                viewHolder.replay_num.setText(list.get(position).getCollect().getCom_counts());
                // The picture strip is shown only when pic is non-empty; otherwise the whole
                // container is hidden and its four ImageViews are left as they are.
                if (!TextUtils.isEmpty(list.get(position).getCollect().getPic())) {
                    viewHolder.ill_detail_pic.setVisibility(View.VISIBLE);
                    pics = new ImageView[]{viewHolder.ill_detail_iv1, viewHolder.ill_detail_iv2, viewHolder.ill_detail_iv3, viewHolder.ill_detail_iv4};
                    // pic holds relative paths separated by ";". For example, "a.jpg;b.jpg;c.jpg"
                    // gives three entries. String.split drops trailing empty strings, so
                    // "a.jpg;b.jpg;" still gives two.
                    String[] imgs = list.get(position).getCollect().getPic().split(";");
                    imgUris = Arrays.asList(imgs);
                    // With more than four paths only the first four are loaded, since there are
                    // only four ImageViews; each path is appended to the fixed server prefix.
                    if (imgUris.size() > 4) {
                        for (int i = 0; i < 4; i++) {
                            Picasso.with(context).load("http://api.clinicapp.example" + imgUris.get(i)).into(pics[i]);
                        }
                    } else {
                        // With up to four paths, slot i shows path i. For example, with three
                        // paths slots 0 to 2 load and the next loop clears slot 3. With exactly
                        // four, that loop does not run.
                        for (int i = 0; i < imgUris.size(); i++) {
                            Picasso.with(context).load("http://api.clinicapp.example" + imgUris.get(i)).into(pics[i]);
                        }
                        // Clears leftover slots so a reused row does not keep pictures from the
                        // row it showed before.
                        for (int i = imgUris.size(); i < 4; i++) {
                            Picasso.with(context).cancelRequest(pics[i]);
                            pics[i].setImageDrawable(null);
                        }
                    }
                } else {
                    viewHolder.ill_detail_pic.setVisibility(View.GONE);
                }
                // Long press on the post body opens the shared delete dialog. A fresh content view
                // is inflated on each press and set on the same dialog window.
                viewHolder.lin_communication.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Shows the dialog centered and full-width, then installs the freshly
                        // inflated view as its content, so del_collicon is looked up in that new
                        // view.
                        View h = LayoutInflater.from(context).inflate(R.layout.collicon_del_dialog, null);
                        collicon.show();
                        WindowManager.LayoutParams param = collicon.getWindow().getAttributes();
                        param.gravity = Gravity.CENTER;
                        param.width = WindowManager.LayoutParams.FILL_PARENT;
                        collicon.getWindow().setAttributes(param);
                        collicon.getWindow().setContentView(h);
                        TextView del_collicon = (TextView) h.findViewById(R.id.del_collicon);
                        del_collicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A loading indicator covers the request; it is stopped on both
                                // outcomes of the server code.
                                LodingDialog.getInstance().startLoding(context);
                                // Deletes by the collection entry id (getCol_id), not the
                                // collected item's id. The "0" argument is sent the same way by
                                // every delete handler in this adapter.
                                Api.deleteMyCollicon(LoginManager.getInstance().getUserID(context),
                                        list.get(position).getCol_id(), "0",
                                        new ApiResponseHandler(context) {
                                            @Override
                                            public void onSuccess(ApiResponse apiResponse) {
                                                // Code 0 is success: the item at the captured
                                                // position is removed and notifyDataSetChanged
                                                // rebinds every row. Any other code stops the
                                                // indicator, closes the dialog and shows the
                                                // server's message.
                                                if (apiResponse.getCode() == 0) {
                                                    LodingDialog.getInstance().stopLoding();
                                                    list.remove(position);
                                                    notifyDataSetChanged();
                                                    collicon.dismiss();
                                                } else {
                                                    LodingDialog.getInstance().stopLoding();
                                                    collicon.dismiss();
                                                    ToastUtils.showToast(apiResponse.getMessage());
                                                }
                                            }
                                        });
                            }
                        });
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
                // Same delete flow for a long press on the picture strip, but the dialog view gets
                // the slide-in animation and no loading indicator is shown.
                viewHolder.ill_detail_pic.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        View h = LayoutInflater.from(context).inflate(R.layout.collicon_del_dialog, null);
                        collicon.show();
                        h.startAnimation(dialog_show);
                        WindowManager.LayoutParams param = collicon.getWindow().getAttributes();
                        param.gravity = Gravity.CENTER;
                        param.width = WindowManager.LayoutParams.FILL_PARENT;
                        collicon.getWindow().setAttributes(param);
                        collicon.getWindow().setContentView(h);
                        TextView del_collicon = (TextView) h.findViewById(R.id.del_collicon);
                        del_collicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Api.deleteMyCollicon(LoginManager.getInstance().getUserID(context),
                                        list.get(position).getCol_id(), "0",
                                        new ApiResponseHandler(context) {
                                            @Override
                                            public void onSuccess(ApiResponse apiResponse) {
                                                // On a non-zero code only the server message is
                                                // toasted; the dialog stays open so the user can try
                                                // again.
                                                if (apiResponse.getCode() == 0) {
                                                    list.remove(position);
                                                    notifyDataSetChanged();
                                                    collicon.dismiss();
                                                } else {
                                                    ToastUtils.showToast(apiResponse.getMessage());
                                                }
                                            }
                                        });
                            }
                        });
                        return true;
                    }
                });
                // A tap on the post body opens the detail screen. The item's display fields are
                // passed as extras, so that screen starts with data already loaded.
                viewHolder.lin_communication.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, IllCommunicationDetailActivity.class);
                        intent.putExtra("img", list.get(position).getCollect().getImg());
                        intent.putExtra("name", list.get(position).getCollect().getName());
                        intent.putExtra("hospital", list.get(position).getCollect().getHospital());
                        intent.putExtra("content", list.get(position).getCollect().getContent());
                        intent.putExtra("pic", list.get(position).getCollect().getPic());
                        intent.putExtra("createTime", list.get(position).getCollect().getCreate_time());
                        intent.putExtra("id", list.get(position).getCollect().getId());
                        intent.putExtra("doc_id", list.get(position).getCollect().getDoc_id());
                        context.startActivity(intent);
                    }
                });
                // The picture strip needs its own click listener with the same extras, so that
                // tapping the pictures also opens the detail screen.
                viewHolder.ill_detail_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, IllCommunicationDetailActivity.class);
                        intent.putExtra("img", list.get(position).getCollect().getImg());
                        intent.putExtra("name", list.get(position).getCollect().getName());
                        intent.putExtra("hospital", list.get(position).getCollect().getHospital());
                        intent.putExtra("content", list.get(position).getCollect().getContent());
                        intent.putExtra("pic", list.get(position).getCollect().getPic());
                        intent.putExtra("createTime", list.get(position).getCollect().getCreate_time());
                        intent.putExtra("id", list.get(position).getCollect().getId());
                        intent.putExtra("doc_id", list.get(position).getCollect().getDoc_id());
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_HANGYE:
                // News rows show the title (getTitle), not getContent as the case rows do.
                viewHolder2.hydt_content.setText(list.get(position).getCollect().getTitle());
                // The picture is hidden when the path is empty. Otherwise the relative path is
                // joined to the server prefix, and the view is made visible again in case a reused
                // row had hidden it.
                if (!TextUtils.isEmpty(list.get(position).getCollect().getPicture())) {
                    viewHolder2.hydt_iv.setVisibility(View.VISIBLE);
                    Picasso.with(context).load("http://api.clinicapp.example" + list.get(position).getCollect().getPicture()).into(viewHolder2.hydt_iv);
                } else {
                    viewHolder2.hydt_iv.setVisibility(View.GONE);
                }
                viewHolder2.hydt_create_time.setText(DateUtils.formatDate(list.get(position).getCollect().getCreate_time()));
                viewHolder2.hydt_look_num.setText(list.get(position).getCollect().getView_counts());
                // String.valueOf turns the praise count into text whatever its type, keeping
                // setText off its int overload, which takes a resource id.
                viewHolder2.hydt_zan_num.setText(String.valueOf(list.get(position).getCollect().getPraise_counts()));
                // The whole news row opens the news detail screen; the item id is sent under both
                // "indus_id" and "id", along with the current view and praise counts.
                viewHolder2.hy_re.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HydtDeatilActivity.class);
                        intent.putExtra("indus_id", list.get(position).getCollect().getId());
                        intent.putExtra("view_counts", list.get(position).getCollect().getView_counts());
                        intent.putExtra("praise_counts", String.valueOf(list.get(position).getCollect().getPraise_counts()));
                        intent.putExtra("id", list.get(position).getCollect().getId());
                        context.startActivity(intent);
                    }
                });
                // Long press on a news row opens the same centered delete dialog as the case rows,
                // with the slide-in animation.
                viewHolder2.hy_re.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        View h = LayoutInflater.from(context).inflate(R.layout.collicon_del_dialog, null);
                        collicon.show();
                        h.startAnimation(dialog_show);
                        WindowManager.LayoutParams param = collicon.getWindow().getAttributes();
                        param.gravity = Gravity.CENTER;
                        param.width = WindowManager.LayoutParams.FILL_PARENT;
                        collicon.getWindow().setAttributes(param);
                        collicon.getWindow().setContentView(h);
                        TextView del_collicon = (TextView) h.findViewById(R.id.del_collicon);
                        del_collicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Shows the loading indicator for the duration of this row's
                                // delete request.
                                LodingDialog.getInstance().startLoding(context);
                                Api.deleteMyCollicon(LoginManager.getInstance().getUserID(context),
                                        list.get(position).getCol_id(), "0",
                                        new ApiResponseHandler(context) {
                                            @Override
                                            public void onSuccess(ApiResponse apiResponse) {
                                                // On success the row is removed and the dialog
                                                // closed. On failure the indicator is stopped but
                                                // the dialog stays open, and only the server message
                                                // is shown.
                                                if (apiResponse.getCode() == 0) {
                                                    LodingDialog.getInstance().stopLoding();
                                                    list.remove(position);
                                                    notifyDataSetChanged();
                                                    collicon.dismiss();
                                                } else {
                                                    LodingDialog.getInstance().stopLoding();
                                                    ToastUtils.showToast(apiResponse.getMessage());
                                                }
                                            }
                                        });
                            }
                        });
                        return true;
                    }
                });
                break;
            case TYPE_VIDEO:
                // Video rows load two images. The cover (getImg) is a relative path on the server
                // prefix, while the avatar (getHeadimg) is loaded as given. Each is cleared and
                // cancelled when empty, for the same reuse reason as the case rows.
                if (!TextUtils.isEmpty(list.get(position).getCollect().getImg())) {
                    Picasso.with(context).load("http://api.clinicapp.example"+list.get(position).getCollect().getImg()).into(viewHolder3.video_bac);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder3.video_bac);
                    viewHolder3.video_bac.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(list.get(position).getCollect().getHeadimg())) {
                    Picasso.with(context).load(list.get(position).getCollect().getHeadimg()).into(viewHolder3.video_img);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder3.video_img);
                    viewHolder3.video_img.setImageDrawable(null);
                }
                viewHolder3.video_name.setText(list.get(position).getCollect().getName());
                viewHolder3.video_hospital.setText(list.get(position).getCollect().getHospital());
                viewHolder3.video_content.setText(list.get(position).getCollect().getContent());
                // The play count is wrapped in fixed label text around getTotal().
                viewHolder3.total.setText("播放" + list.get(position).getCollect().getTotal() + "次");
                // A new MyOnclick is attached on each bind, carrying this row's player, play
                // button and position, so a recycled view plays the item it now shows.
                viewHolder3.video_play.setOnClickListener(new MyOnclick(viewHolder3.video_play, viewHolder3.video, position));
                // Only the row matching indexPostion keeps its player visible, with the play count
                // hidden. Because MyOnclick calls notifyDataSetChanged, starting one video redraws
                // every other row into the closed state.
                if (indexPostion == position) {
                    viewHolder3.video.setVisibility(View.VISIBLE);
                    viewHolder3.total.setVisibility(View.GONE);
                } else {
                    // A reused view that is not the playing row has its player hidden and closed,
                    // so a player started for another position does not stay on screen here.
                    viewHolder3.video.setVisibility(View.GONE);
                    viewHolder3.video.close();
                    viewHolder3.total.setVisibility(View.VISIBLE);
                }
                // Long press on the video block opens the same centered delete dialog as the other
                // row kinds.
                viewHolder3.lin_video.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        View h = LayoutInflater.from(context).inflate(R.layout.collicon_del_dialog, null);
                        collicon.show();
                        h.startAnimation(dialog_show);
                        WindowManager.LayoutParams param = collicon.getWindow().getAttributes();
                        param.gravity = Gravity.CENTER;
                        param.width = WindowManager.LayoutParams.FILL_PARENT;
                        collicon.getWindow().setAttributes(param);
                        collicon.getWindow().setContentView(h);
                        TextView del_collicon = (TextView) h.findViewById(R.id.del_collicon);
                        del_collicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LodingDialog.getInstance().startLoding(context);
                                Api.deleteMyCollicon(LoginManager.getInstance().getUserID(context),
                                        list.get(position).getCol_id(), "0",
                                        new ApiResponseHandler(context) {
                                            @Override
                                            public void onSuccess(ApiResponse apiResponse) {
                                                if (apiResponse.getCode() == 0) {
                                                    LodingDialog.getInstance().stopLoding();
                                                    list.remove(position);
                                                    notifyDataSetChanged();
                                                    collicon.dismiss();
                                                } else {
                                                    LodingDialog.getInstance().stopLoding();
                                                    ToastUtils.showToast(apiResponse.getMessage());
                                                }
                                            }
                                        });
                            }
                        });
                        // Returning false leaves the long press unconsumed, unlike the other
                        // long-press handlers in this adapter.
                        return false;
                    }
                });
                // The "more" button opens a full-width bottom sheet. It uses its own dialog, so it
                // never replaces the content of the delete dialog.
                viewHolder3.video_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view = LayoutInflater.from(context).inflate(R.layout.ill_communication_more, null);
                        dialog.show();
                        view.startAnimation(dialog_show);
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        // BOTTOM gravity with full width makes the dialog sit along the bottom
                        // edge like a sheet; the slide-in animation runs on the new content view.
                        params.gravity = Gravity.BOTTOM;
                        params.width = WindowManager.LayoutParams.FILL_PARENT;
                        dialog.getWindow().setAttributes(params);
                        dialog.getWindow().setContentView(view);
                        RelativeLayout more_friend = (RelativeLayout) view.findViewById(R.id.more_friend);
                        RelativeLayout more_kongtang = (RelativeLayout) view.findViewById(R.id.more_kongtang);
                        RelativeLayout more_wechat_circle = (RelativeLayout) view.findViewById(R.id.more_wechat_circle);
                        RelativeLayout more_wechat = (RelativeLayout) view.findViewById(R.id.more_wechat);
                        RelativeLayout more_collection = (RelativeLayout) view.findViewById(R.id.more_collection);
                        RelativeLayout more_copy = (RelativeLayout) view.findViewById(R.id.more_copy);
                        RelativeLayout more_jubao = (RelativeLayout) view.findViewById(R.id.more_jubao);
                        RelativeLayout more_cancel = (RelativeLayout) view.findViewById(R.id.more_cancel);
                        RelativeLayout more_qzone = (RelativeLayout) view.findViewById(R.id.more_qzone);
                        RelativeLayout more_qq = (RelativeLayout) view.findViewById(R.id.more_qq);
                        // Cancel just closes the sheet; each action below also closes it when it
                        // finishes.
                        more_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Copies a play link to the clipboard, built from the logged-in user's id
                        // and the video's id. It uses the android.content.ClipboardManager setText
                        // call.
                        more_copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The link puts the user id in "id" and the video id in
                                // "video_id", the same query layout used by every share option
                                // below.
                                cm.setText("http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) +
                                        "&video_id=" + list.get(position).getCollect().getId());
                                ToastUtils.showToast("已复制到剪切板");
                                dialog.dismiss();
                            }
                        });
                        // Each share option passes the same data to setData: the play link, the
                        // "2" argument, the cover image URL, the play link again, a fixed title
                        // and the video's content text. Only the code given to initShare differs
                        // between options.
                        more_wechat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The play link is rebuilt from LoginManager on each tap, so it
                                // uses whoever is logged in at the time of the tap.
                                shareHelper.setData("http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                        + list.get(position).getCollect().getId(), "2",
                                        "http://api.clinicapp.example"+list.get(position).getCollect().getImg(),
                                        "http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                                + list.get(position).getCollect().getId(), "专家讲座",
                                        list.get(position).getCollect().getContent());
                                // setData must come before initShare, since initShare runs with
                                // the data stored on the shared ShareHelper instance.
                                shareHelper.initShare(1);
                                dialog.dismiss();
                            }
                        });
                        // Same share data as the other options, started with code 4.
                        more_qzone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareHelper.setData("http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                        + list.get(position).getCollect().getId(), "2",
                                        "http://api.clinicapp.example"+list.get(position).getCollect().getImg(),
                                        "http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                                + list.get(position).getCollect().getId(), "专家讲座",
                                        list.get(position).getCollect().getContent());
                                shareHelper.initShare(4);
                                dialog.dismiss();
                            }
                        });
                        // Same share data, started with code 3.
                        more_qq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareHelper.setData("http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                        + list.get(position).getCollect().getId(), "2",
                                        "http://api.clinicapp.example"+list.get(position).getCollect().getImg(),
                                        "http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                                + list.get(position).getCollect().getId(), "专家讲座",
                                        list.get(position).getCollect().getContent());
                                shareHelper.initShare(3);
                                dialog.dismiss();
                            }
                        });
                        // Same share data, started with code 2.
                        more_wechat_circle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareHelper.setData("http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                        + list.get(position).getCollect().getId(), "2",
                                        "http://api.clinicapp.example"+list.get(position).getCollect().getImg(),
                                        "http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                                + list.get(position).getCollect().getId(), "专家讲座",
                                        list.get(position).getCollect().getContent());
                                shareHelper.initShare(2);
                                dialog.dismiss();
                            }
                        });
                        // Same share data, started with code 5.
                        more_friend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareHelper.setData("http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                        + list.get(position).getCollect().getId(), "2",
                                        "http://api.clinicapp.example"+list.get(position).getCollect().getImg(),
                                        "http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                                + list.get(position).getCollect().getId(), "专家讲座",
                                        list.get(position).getCollect().getContent());
                                shareHelper.initShare(5);
                                dialog.dismiss();
                            }
                        });
                        // Same share data, started with code 6.
                        more_kongtang.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareHelper.setData("http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                        + list.get(position).getCollect().getId(), "2",
                                        "http://api.clinicapp.example"+list.get(position).getCollect().getImg(),
                                        "http://api.clinicapp.example/docapi/video/video_play?id=" + LoginManager.getInstance().getUserID(context) + "&video_id="
                                                + list.get(position).getCollect().getId(), "专家讲座",
                                        list.get(position).getCollect().getContent());
                                shareHelper.initShare(6);
                                dialog.dismiss();
                            }
                        });
                        // Opens the report screen for the video's doctor (getDoctor_id); the sheet
                        // is dismissed before the new screen starts.
                        more_jubao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent jubao = new Intent(context, JuBaoActivity.class);
                                jubao.putExtra("doc_id", list.get(position).getCollect().getDoctor_id());
                                dialog.dismiss();
                                context.startActivity(jubao);
                            }
                        });
                        // Collects this video from the sheet, sending its item id with type "2".
                        // The request is made only when NetWorkUtils reports a connection.
                        more_collection.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetWorkUtils.isConnected(context)) {
                                    Api.collection(LoginManager.getInstance().getUserID(context),
                                            list.get(position).getCollect().getId(),
                                            "2", new ApiResponseHandler(context) {
                                                @Override
                                                public void onSuccess(ApiResponse apiResponse) {
                                                    // Both result codes close the sheet and toast the
                                                    // server's message, so the message text is what
                                                    // tells the user whether collecting worked.
                                                    if (apiResponse.getCode() == 0) {
                                                        dialog.dismiss();
                                                        ToastUtils.showToast(apiResponse.getMessage());
                                                    } else {
                                                        dialog.dismiss();
                                                        ToastUtils.showToast(apiResponse.getMessage());

                                                    }
                                                }
                                            });
                                } else {
                                    // When offline, no request is sent and the sheet stays open
                                    // behind the toast.
                                    ToastUtils.showToast("网络不可用");
                                }
                            }
                        });
                    }
                });
                break;
        }
        // Returns the bound view, whether it was newly inflated or reused from convertView.
        return convertView;
    }

    /**
     * Cached child views of a case-post row, stored as the row's tag; the four picture slots are
     * filled in order by the binding code in getView.
     */
    class ViewHolder {
        CircleImageView ill_img;
        TextView ill_name;
        TextView ill_hospital;
        TextView ill_content;
        TextView ill_create_time;
        TextView look_num;
        TextView replay_num;
        LinearLayout lin_communication;
        LinearLayout ill_detail_pic;
        ImageView ill_detail_iv1, ill_detail_iv2, ill_detail_iv3, ill_detail_iv4;
    }

    /**
     * Cached child views of a news row, stored as the row's tag and read back for TYPE_HANGYE.
     */
    class ViewHolder2 {
        TextView hydt_content;
        TextView hydt_create_time;
        ImageView hydt_iv;
        ImageView hydt_iv_zan;
        ImageView hydt_iv_after_zan;
        TextView hydt_zan_num;
        TextView hydt_look_num;
        RelativeLayout rel_zan;
        RelativeLayout hy_re;
    }

    /**
     * Cached child views of a video row; video is the in-row player shown only for the row
     * matching indexPostion.
     */
    class ViewHolder3 {
        VideoSuperPlayer video;
        CircleImageView video_img;
        TextView video_name;
        TextView video_hospital;
        TextView video_content;
        ImageView video_more;
        ImageView video_play;
        TextView total;
        ImageView video_bac;
        LinearLayout lin_video;

    }

    /**
     * Click handler for a row's play button. It holds that row's position and views so the click
     * starts exactly that row's video.
     */
    class MyOnclick implements View.OnClickListener {

        int position;
        VideoSuperPlayer mSuperVideoPlayer;
        ImageView mPlayBtnView;

        /**
         * Views and position are captured at bind time; getView creates a new instance on each
         * bind, so the captured values always match the item the row currently shows.
         */
        public MyOnclick(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, int position) {
            this.position = position;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
            this.mPlayBtnView = mPlayBtnView;
        }

        /**
         * Releases any previous playback, marks this position as playing, starts the video from
         * the beginning and hooks up the callbacks, then redraws the list.
         */
        @Override
        public void onClick(View v) {
            // Releasing first means only one video plays at a time when the user switches rows.
            MediaHelp.release();
            // Set before notifyDataSetChanged so the redraw keeps this row's player visible and
            // closes all the others.
            indexPostion = position;
            isPlaying = true;
            mSuperVideoPlayer.setVisibility(View.VISIBLE);
            // Loads the item's URL into the player using the shared MediaHelp instance, starting
            // at position 0.
            mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), list.get(position).getCollect().getUrl(), 0, false);
            VideoBean videoBean = new VideoBean();
            videoBean.setUrl(list.get(position).getCollect().getUrl());
            // The callback gets a VideoBean holding only the URL, which is what the full-screen
            // switch passes on.
            mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer, videoBean));
            // Rebinds all rows so that each video row's visibility matches the new indexPostion.
            notifyDataSetChanged();
        }
    }

    /**
     * Player events for the row started by MyOnclick. Closing and finishing both reset the
     * adapter's playback state; switching page type hands the video to a full-screen activity.
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {

        ImageView mPlayBtnView;
        VideoBean info;
        VideoSuperPlayer mSuperVideoPlayer;

        public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, VideoBean info) {
            this.mPlayBtnView = mPlayBtnView;
            this.info = info;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
        }

        /**
         * Closing by the user resets state exactly as a finished playback does.
         */
        @Override
        public void onCloseVideo() {
            closeVideo();
        }


        /**
         * Opens FullVideoActivity with the VideoBean under "video" and the player's current
         * position under "position". The in-row player is not closed here.
         */
        @Override
        public void onSwitchPageType() {
            Intent intent = new Intent(new Intent(context, FullVideoActivity.class));
            intent.putExtra("video", info);
            intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
            context.startActivity(intent);
        }


        /**
         * End of playback resets state just as a manual close does.
         */
        @Override
        public void onPlayFinish() {
            closeVideo();
        }

        /**
         * Resets the adapter-wide state, closes this player and releases the media, then updates
         * this row's views directly without calling notifyDataSetChanged.
         */
        private void closeVideo() {
            isPlaying = false;
            // Setting -1 means no row matches in getView, so later binds keep every player hidden.
            indexPostion = -1;
            mSuperVideoPlayer.close();
            MediaHelp.release();
            // Shows the play button again and hides the player, so the row returns to its idle
            // look right away, before any rebind.
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    }
}
