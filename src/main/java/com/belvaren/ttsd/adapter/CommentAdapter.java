/*
 * Renders each comment of a dynamic as a freshly inflated row: author avatar, name, hospital, text
 * and time, plus an optional quoted comment that can be expanded and an optional grid of pictures.
 * Taps pass the row's fields as Intent extras to other screens: a tip screen, a quote screen, the
 * author's profile, or a full-size image viewer. The current user's profile record is looked up
 * once in the constructor. Its verify value later decides whether tipping opens or the shared
 * verification dialog appears instead.
 */
package com.belvaren.ttsd.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.CommentBean;
import com.belvaren.ttsd.chat.fx.DoctorUserInforActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.ui.DaShangActivity;
import com.belvaren.ttsd.ui.VerifyActivity;
import com.belvaren.ttsd.ui.YinYongActivity;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.widget.BigImageActivity;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.widget.ListViewForScrollView;
import com.belvaren.ttsd.widget.WrapHeightGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;
    private List<CommentBean> data;
    private String dyn_id; //动态id
    private ListViewForScrollView comment_list;
    private List<String>imgUris;
    /**
     * Fetched once in the constructor. The tip check reads its verify value from this object
     * instead of querying again.
     */
    private PersonInfo po;
    private BigImsAdapter bigImsAdapter;
    /**
     * One dialog shared by all rows. showVerifyDialog puts new content into it on each call.
     */
    private Dialog dialog;

    public CommentAdapter(Context context, List<CommentBean> data, String dyn_id,ListViewForScrollView comment_list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.dyn_id=dyn_id;
        this.comment_list=comment_list;
        dialog=new Dialog(context,R.style.loading_dialog);
        po = InfoResolver.getInstance(context).queryInfo(LoginManager.getInstance().getUserID(context));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

       // A new row is inflated on every call and convertView is ignored. Every visibility and
       // listener below therefore starts from the layout's defaults and needs no reset.
       View view=inflater.inflate(R.layout.comment_item,null);
        final ViewHolder holder=new ViewHolder(view);

        if (!TextUtils.isEmpty(data.get(position).getImg())) {
            Picasso.with(context)
                    .load(data.get(position).getImg())
                    .placeholder(R.mipmap.icon_default_img)
                    .into(holder.comment_img);
        }

        holder.comment_name.setText(data.get(position).getName());
        holder.comment_hospital.setText(data.get(position).getHospital());
        holder.comment_content.setText(data.get(position).getContent());
        holder.comment_time.setText(DateUtils.formatDate(data.get(position).getCreate_time()));


        // The quote block is shown only for comments with non-empty quote text, and the source
        // line is prefixed with "引自: ".
        if (!TextUtils.isEmpty(data.get(position).getQuote_content())){

            holder.detail_yin_content.setText(data.get(position).getQuote_content());
            holder.ll_yinyong.setVisibility(View.VISIBLE);
            holder.detail_yin_name.setText("引自: "+data.get(position).getQuote_name());


            // The line count is known only after layout, so the expand control's visibility is
            // decided in a pre-draw listener. Quotes shorter than two lines hide it. Returning
            // true lets the draw go ahead. The listener removes itself after its first run.
            ViewTreeObserver vto = holder.detail_yin_content.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    holder.detail_yin_content.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (holder.detail_yin_content.getLineCount()<2) {
                        holder.rel_quanwen.setVisibility(View.GONE);
                    }else{
                        holder.rel_quanwen.setVisibility(View.VISIBLE);
                    }
                    return true;
                }

            });

            holder.rel_quanwen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label's own text holds the toggle state. "全文" means the quote is
                    // collapsed now, so this click expands it and switches the label to "收起".
                    if (holder.detail_yin_quanwen.getText().equals("全文")){
                        holder.detail_yin_quanwen.setText("收起");
                        holder.arrow_down.setVisibility(View.GONE);
                        holder.arrow_up.setVisibility(View.VISIBLE);
                        // 展示会去掉省略号并显示全部文字
                        holder.detail_yin_content.setEllipsize(null);
                        holder.detail_yin_content.requestLayout();
                        holder.detail_yin_content.setMaxLines(Integer.MAX_VALUE);
                    }else {
                        holder.detail_yin_quanwen.setText("全文");
                        holder.arrow_down.setVisibility(View.VISIBLE);
                        holder.arrow_up.setVisibility(View.GONE);
                        // 收起的话显示省略号，并显示两行文字
                        holder.detail_yin_content.setEllipsize(TextUtils.TruncateAt.END);
                        holder.detail_yin_content.requestLayout();
                        holder.detail_yin_content.setMaxLines(2);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(data.get(position).getPic())) {
            imgUris = new ArrayList<>();
            // Picture URLs are ';'-separated, so "a.jpg;b.jpg" gives two grid cells. The array is
            // also kept final so the click listener can pass all of it to the viewer.
            final String[]imgs=data.get(position).getPic().split(";");
            imgUris=Arrays.asList(imgs);
            // imgUris and bigImsAdapter are fields overwritten by every row with pictures. Each
            // grid keeps the adapter it was given, so the fields only point at the latest such
            // row's values.
            bigImsAdapter = new BigImsAdapter(context, imgUris);
            holder.gv_images.setAdapter(bigImsAdapter);

            holder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent();
                    intent.setClass(context,BigImageActivity.class);
                    intent.putExtra("images",imgs);
                    intent.putExtra("page",position);
                    context.startActivity(intent);
                }
            });
        }else{
            // Rows without pictures hide the grid entirely.
            holder.gv_images.setVisibility(View.GONE);
        }




        holder.ll_comment_dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a verify value of "1" opens the tip screen. Any other value shows the
                // verification dialog.
                if (po.getVerify().equals("1")) {
                Intent intent = new Intent(context, DaShangActivity.class);
                intent.putExtra("img",data.get(position).getImg());
                intent.putExtra("name",data.get(position).getName());
                intent.putExtra("doc_id",data.get(position).getDoc_id());
                intent.putExtra("id",data.get(position).getDynamic_id());
                // The extras carry both the row's own id (as id_a) and its dynamic's id (as id),
                // along with the author's image, name and doc_id.
                intent.putExtra("id_a",data.get(position).getId());
                context.startActivity(intent);
                }else {
                    showVerifyDialog();
                }

            }
        });

        holder.iv_comment_yinyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's id is sent as quote_id, together with its text, author name and
                // dynamic id.
                Intent intent=new Intent(context,YinYongActivity.class);
                intent.putExtra("content",data.get(position).getContent());
                intent.putExtra("name",data.get(position).getName());
                intent.putExtra("quote_id",data.get(position).getId());
                intent.putExtra("dyn_id",data.get(position).getDynamic_id());
                context.startActivity(intent);
            }
        });
        holder.comment_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping one's own avatar does nothing. For any other author, the profile opens
                // by doc_id. The name tap below follows the same rule.
                if (!LoginManager.getInstance().getUserID(context).equals(data.get(position).getDoc_id())) {
                    Intent intent = new Intent(context, DoctorUserInforActivity.class);
                    intent.putExtra("target_id", data.get(position).getDoc_id());
                    context.startActivity(intent);
                }
            }
        });
        holder.comment_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().getUserID(context).equals(data.get(position).getDoc_id())) {
                    Intent intent = new Intent(context, DoctorUserInforActivity.class);
                    intent.putExtra("target_id", data.get(position).getDoc_id());
                    context.startActivity(intent);
                }
            }
        });

        return view;

    }
    /**
     * Looks up every child view once for the row it is built with. Rows are never reused here, so
     * it is not stored as a tag.
     */
    private static final class ViewHolder{
        CircleImageView comment_img;
        TextView comment_name,comment_hospital,comment_content,comment_time,tv_comment_dashang;
        ImageView iv_comment_yinyong;
        LinearLayout ll_comment_dashang,ll_yinyong;
        TextView detail_yin_name,detail_yin_content,detail_yin_quanwen;
        ImageView arrow_down,arrow_up;
        WrapHeightGridView gv_images;
        RelativeLayout  rel_quanwen;

        public ViewHolder(View view) {
            comment_img= (CircleImageView) view.findViewById(R.id.comment_img);
            comment_name= (TextView) view.findViewById(R.id.comment_name);
            comment_hospital= (TextView) view.findViewById(R.id.comment_hospital);
            comment_content= (TextView) view.findViewById(R.id.comment_content);
            comment_time= (TextView) view.findViewById(R.id.comment_time);
            tv_comment_dashang= (TextView) view.findViewById(R.id.tv_comment_dashang);
            iv_comment_yinyong= (ImageView) view.findViewById(R.id.iv_comment_yinyong);
            ll_comment_dashang = (LinearLayout) view.findViewById(R.id.ll_comment_dashang);
            ll_yinyong= (LinearLayout) view.findViewById(R.id.ll_yinyong);
            detail_yin_name= (TextView) view.findViewById(R.id.detail_yin_name);
            detail_yin_content= (TextView) view.findViewById(R.id.detail_yin_content);
            detail_yin_quanwen= (TextView) view.findViewById(R.id.detail_yin_quanwen);
            arrow_down= (ImageView) view.findViewById(R.id.arrow_down);
            arrow_up= (ImageView) view.findViewById(R.id.arrow_up);
            gv_images= (WrapHeightGridView) view.findViewById(R.id.gv_images);
            gv_images= (WrapHeightGridView) view.findViewById(R.id.gv_images);
            rel_quanwen= (RelativeLayout) view.findViewById(R.id.rel_quanwen);

        }
    }


    /**
     * Each call inflates a new content view into the shared dialog, so the listeners set below
     * belong to the view being shown. The window is centered and its width wraps its content.
     */
    private void showVerifyDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.verify_dialog, null);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);

        TextView verify_sure = (TextView) view.findViewById(R.id.verify_sure);
        TextView verify_cancel = (TextView) view.findViewById(R.id.verify_cancel);

        // Confirm opens the verification screen and leaves dismissing to the cancel button.
        verify_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VerifyActivity.class);
                context.startActivity(intent);

            }
        });
        verify_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
