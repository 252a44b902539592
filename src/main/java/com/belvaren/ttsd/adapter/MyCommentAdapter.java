/*
 * Lists the user's MyCommentBean2 entries, each row showing two parts. The upper part is the first
 * comment in the bean's comment list, with avatar, name, time, text and a grid of pictures; below
 * it are the bean's own avatar and text. getView inflates a fresh row on every call and fills a
 * ViewHolder by hand. Tapping a picture opens BigImageActivity at that picture, while tapping the
 * lower block opens IllCommunicationDetailActivity with the bean's own fields.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.MyCommentBean2;
import com.belvaren.ttsd.ui.IllCommunicationDetailActivity;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.widget.BigImageActivity;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.widget.WrapHeightGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private  List<MyCommentBean2> data;
    /**
     * Rebuilt for each row that has pictures; every grid gets its own instance, so this field only
     * points at the latest one.
     */
    private BigImsAdapter bigImsAdapter;
    private List<String> imgUris;
    public MyCommentAdapter(Context context, List<MyCommentBean2> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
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
        // A new row is inflated on every call, and convertView is ignored.
        View view1 = inflater.inflate(R.layout.my_comment_item,null);

        ViewHolder holder = new ViewHolder();

        //评论详情
        holder.my_comment_img = (CircleImageView) view1.findViewById(R.id.my_comment_img);
        holder.my_comment_name = (TextView) view1.findViewById(R.id.my_comment_name);
        holder.my_comment_time = (TextView) view1.findViewById(R.id.my_comment_time);
        holder.my_comment_content = (TextView) view1.findViewById(R.id.my_comment_content);
        holder.comment_headsmall  = (ImageView)view1.findViewById(R.id.comment_headsmall);
        holder.comment_content_my = (TextView) view1.findViewById(R.id.comment_content_my);
        holder.gv_images = (WrapHeightGridView) view1.findViewById(R.id.gv_images);

        holder.comment_detail = (LinearLayout) view1.findViewById(R.id.comment_detail);
        // Every read goes through getComment().get(0), so each bean must carry at least one
        // comment or binding fails with an index error.
        if (!TextUtils.isEmpty(data.get(position).getComment().get(0).getImg())){
            Picasso.with(context).load(data.get(position).getComment().get(0).getImg()).into(holder.my_comment_img);
        }
        holder.my_comment_name.setText(data.get(position).getComment().get(0).getName());
        holder.my_comment_time.setText(DateUtils.formatDate(data.get(position).getComment().get(0).getCreate_time()));
        if (TextUtils.isEmpty(data.get(position).getComment().get(0).getContent())){
            holder.my_comment_content.setVisibility(View.GONE);
        }else {
            holder.my_comment_content.setText(data.get(position).getComment().get(0).getContent());

        }
        if (!TextUtils.isEmpty(data.get(position).getComment().get(0).getPic())){
            imgUris = new ArrayList<>();
            // imgs is final because the grid click listener passes this exact array on to the big
            // image screen.
            final String[] imgs = data.get(position).getComment().get(0).getPic().split(";");
            imgUris = Arrays.asList(imgs);
            bigImsAdapter = new BigImsAdapter(context,imgUris);
            holder.gv_images.setAdapter(bigImsAdapter);
            holder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(context,BigImageActivity.class);
                    intent.putExtra("images",imgs);
                    intent.putExtra("page",position);
                    context.startActivity(intent);
                }
            });
        }else {
            // No pictures means the grid is hidden, so it takes no space in the row.
            holder.gv_images.setVisibility(View.GONE);
        }

        //评论列表
        if (!TextUtils.isEmpty(data.get(position).getImg())){
            Picasso.with(context).load(data.get(position).getImg()).into(holder.comment_headsmall);
        }
        // Unlike the upper comment text, empty content here leaves the view visible and unset
        // rather than hiding it.
        if (!TextUtils.isEmpty(data.get(position).getContent())){
            holder.comment_content_my.setText(data.get(position).getContent());
        }


        holder.comment_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the display fields and id go out here; doc_id and is_collect are not sent,
                // unlike the detail intent built for the post list.
                Intent intent = new Intent(context, IllCommunicationDetailActivity.class);
                intent.putExtra("img",data.get(position).getImg());
                intent.putExtra("name",data.get(position).getName());
                intent.putExtra("hospital",data.get(position).getHospital());
                intent.putExtra("content",data.get(position).getContent());
                intent.putExtra("pic",data.get(position).getPic());
                intent.putExtra("createTime",data.get(position).getCreate_time());
                intent.putExtra("id",data.get(position).getId());
                context.startActivity(intent);
            }
        });
        return view1;
    }

    /**
     * Plain holder filled inline in getView rather than by a constructor; it is not stored as a
     * tag, since rows are never reused.
     */
    private static final class ViewHolder {
        CircleImageView my_comment_img;
        TextView my_comment_name;
        TextView my_comment_time;
        TextView my_comment_content;
        LinearLayout comment_detail;
        ImageView comment_headsmall;
        TextView comment_content_my;
        WrapHeightGridView gv_images;
    }
}
