/*
 * Lists IllCommunicationBean posts, each row showing the author's avatar, name and hospital,
 * optional text, a formatted time, view and reply counts, and up to four attached pictures.
 * getView inflates a fresh row on every call and fills it through a ViewHolder. It wires two click
 * targets, the row body and the picture strip, and both open IllCommunicationDetailActivity with
 * the same set of extras taken from the bean. The fields imgUris and pics are shared scratch
 * state, rewritten each time a row with pictures is bound.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.IllCommunicationBean;
import com.belvaren.ttsd.ui.IllCommunicationDetailActivity;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IllCommunicationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<IllCommunicationBean> data;
    private List<String> imgUris;
    private ImageView[] pics;

    public IllCommunicationAdapter(Context context, List<IllCommunicationBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        imgUris = new ArrayList<>();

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

        // No convertView reuse here, so every row gets freshly looked-up views and nothing carries
        // over from a previous item.
        View view1 = inflater.inflate(R.layout.ill_communication_item,null);
        ViewHolder holder = new ViewHolder(view1);
        if (!TextUtils.isEmpty(data.get(position).getImg())){
            // The placeholder shows while the avatar loads, and an empty image address leaves the
            // layout's own image in place.
            Picasso.with(context).load(data.get(position).getImg()).placeholder(R.mipmap.icon_default_img).into(holder.ill_img);
        }
        holder.ill_name.setText(data.get(position).getName());
        holder.ill_hospital.setText(data.get(position).getHospital());

        // Empty text hides the content view, so the row closes up instead of leaving a blank line.
        if (TextUtils.isEmpty(data.get(position).getContent())){
            holder.ill_content.setVisibility(View.GONE);
        }else {
            holder.ill_content.setText(data.get(position).getContent());
        }
        holder.ill_create_time.setText(DateUtils.formatDate(data.get(position).getCreate_time()));
        holder.look_num.setText(data.get(position).getView_counts());
        holder.replay_num.setText(data.get(position).getCom_counts());

        if (!TextUtils.isEmpty(data.get(position).getPic())){
            holder.ill_detail_pic.setVisibility(View.VISIBLE);
            pics = new ImageView[]{holder.ill_detail_iv1, holder.ill_detail_iv2, holder.ill_detail_iv3, holder.ill_detail_iv4};
            // The pic field is a semicolon-separated list of relative paths; split drops trailing
            // empty pieces, so "a.jpg;b.jpg;" gives two entries.
            String[] imgs = data.get(position).getPic().split(";");
            imgUris = Arrays.asList(imgs);
            // Only four image views exist, so extra paths are cut off. With six paths, indices 0
            // to 3 load and the rest are ignored. Two paths fill the first two slots and leave the
            // third and fourth untouched.
            if (imgUris.size()>4){
                for (int i = 0; i < 4; i++) {
                    Picasso.with(context).load("http://api.appserver.example"+imgUris.get(i)).into(pics[i]);
                }
            }else {
                for (int i = 0; i < imgUris.size(); i++) {
                    Picasso.with(context).load("http://api.appserver.example"+imgUris.get(i)).into(pics[i]);
                }
            }
        }

        // position is final so the listener can read it, and the bean is fetched again at click
        // time, so it reflects the list as it stands then.
        holder.lin_communication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IllCommunicationDetailActivity.class);
                intent.putExtra("img",data.get(position).getImg());
                intent.putExtra("name",data.get(position).getName());
                intent.putExtra("hospital",data.get(position).getHospital());
                intent.putExtra("content",data.get(position).getContent());
                intent.putExtra("pic",data.get(position).getPic());
                intent.putExtra("createTime",data.get(position).getCreate_time());
                intent.putExtra("id",data.get(position).getId());

                // Along with the display fields, the detail screen receives id, doc_id and
                // is_collect under these exact keys, which it must read back by the same strings.
                intent.putExtra("doc_id",data.get(position).getDoc_id());

                //是否收藏
                intent.putExtra("is_collect",data.get(position).getIs_collect());
                context.startActivity(intent);
            }
        });
        // Tapping the picture strip opens the same detail screen with identical extras, so the two
        // listeners must be kept in step when a key is added.
        holder.ill_detail_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IllCommunicationDetailActivity.class);
                intent.putExtra("img",data.get(position).getImg());
                intent.putExtra("name",data.get(position).getName());
                intent.putExtra("hospital",data.get(position).getHospital());
                intent.putExtra("content",data.get(position).getContent());
                intent.putExtra("pic",data.get(position).getPic());
                intent.putExtra("createTime",data.get(position).getCreate_time());
                intent.putExtra("id",data.get(position).getId());

                intent.putExtra("doc_id",data.get(position).getDoc_id());
                //是否收藏
                intent.putExtra("is_collect",data.get(position).getIs_collect());
                context.startActivity(intent);
            }
        });
        return view1;
    }

    private static class ViewHolder {
        CircleImageView ill_img;
        TextView ill_name;
        TextView ill_hospital;
        TextView ill_content;
        TextView ill_create_time;
        TextView look_num;
        TextView replay_num;
        LinearLayout lin_communication;
        LinearLayout ill_detail_pic;
        ImageView ill_detail_iv1;
        ImageView ill_detail_iv2;
        ImageView ill_detail_iv3;
        ImageView ill_detail_iv4;

        /**
         * Each id must exist in ill_communication_item, since every lookup is cast straight to its
         * widget type.
         */
        public ViewHolder(View view) {
            ill_img = (CircleImageView) view.findViewById(R.id.ill_img);
            ill_name = (TextView) view.findViewById(R.id.ill_name);
            ill_hospital = (TextView) view.findViewById(R.id.ill_hospital);
            ill_content = (TextView) view.findViewById(R.id.ill_content);
            ill_create_time = (TextView) view.findViewById(R.id.ill_create_time);
            look_num = (TextView) view.findViewById(R.id.look_num);
            replay_num = (TextView) view.findViewById(R.id.replay_num);
            lin_communication = (LinearLayout) view.findViewById(R.id.lin_communication);
            ill_detail_pic = (LinearLayout) view.findViewById(R.id.ill_detail_pic);
            ill_detail_iv1 = (ImageView) view.findViewById(R.id.ill_detail_iv1);
            ill_detail_iv2 = (ImageView) view.findViewById(R.id.ill_detail_iv2);
            ill_detail_iv3 = (ImageView) view.findViewById(R.id.ill_detail_iv3);
            ill_detail_iv4 = (ImageView) view.findViewById(R.id.ill_detail_iv4);
        }
    }
}
