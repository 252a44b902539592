/*
 * Lists MyZiXunBean items, each in a newly inflated row showing avatar, nickname, a formatted
 * date, content, price, reply and look counts, and up to four images from a semicolon-separated
 * path string. Tapping a row opens ZiXunDetailActivity with the item's raw fields and the type
 * string given at construction. Views are looked up directly on each call with no holder, and the
 * list is only read, never changed.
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
import com.belvaren.ttsd.bean.MyZiXunBean;
import com.belvaren.ttsd.ui.ZiXunDetailActivity;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyZiXunAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyZiXunBean> data;
    /**
     * Not used for display; it is passed unchanged as the "type" extra when a row is opened.
     */
    private String type;
    public MyZiXunAdapter(Context context, List<MyZiXunBean> data,String type){
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.data=data;
        this.type=type;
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
        // The recycled view is ignored, so each row starts from layout defaults and only the
        // visible-state changes below need setting.
        convertView = inflater.inflate(R.layout.myzixun_item_view, null);
        CircleImageView myzixun_image = (CircleImageView) convertView.findViewById(R.id.myzixun_image);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tv_myzixun_dashang = (TextView) convertView.findViewById(R.id.tv_myzixun_dashang);
        TextView tv_myzixun_pj = (TextView) convertView.findViewById(R.id.tv_myzixun_pj);
        TextView yv_myzixun_look = (TextView) convertView.findViewById(R.id.yv_myzixun_look);
        LinearLayout ll_iv = (LinearLayout) convertView.findViewById(R.id.ll_iv);
        LinearLayout item_click = (LinearLayout)convertView.findViewById(R.id.item_click);
        ImageView iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
        ImageView iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
        ImageView iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
        ImageView iv_4 = (ImageView) convertView.findViewById(R.id.iv_4);

        // The avatar is loaded only when headsmall is non-empty; otherwise the layout's image
        // stays.
        if (!TextUtils.isEmpty(data.get(position).getHeadsmall())){
            Picasso.with(context).load(data.get(position).getHeadsmall()).into(myzixun_image);
        }
        tv_name.setText(data.get(position).getNickname());
        //转换日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
        // create_time is a count of seconds held as text: it is parsed to a long and multiplied by
        // 1000 for milliseconds before formatting in the device time zone, so "86400" becomes
        // 86400000 ms; non-numeric text throws NumberFormatException.
        tv_date.setText(sdf.format(Long.valueOf(Long.valueOf(data.get(position).getCreate_time())*1000L)));
        tv_content.setText(data.get(position).getContent());
        tv_myzixun_dashang.setText(data.get(position).getPrice());
        tv_myzixun_pj.setText(data.get(position).getReply_count());
        yv_myzixun_look.setText(data.get(position).getLook_count());
        //切割图片
        String [] pic = data.get(position).getImg().split(";");

        // The image strip is made visible only for a non-empty img; img must not be null, since it
        // is split just above.
        if (!data.get(position).getImg().equals("")){
            ll_iv.setVisibility(View.VISIBLE);
        }
        // The piece count picks how many views get filled; "x.png;y.png" gives length 2 and loads
        // iv_1 and iv_2. Five or more pieces match no branch, so no image is loaded.
        if (pic.length == 1){
            // Splitting an empty string yields one empty piece, so length 1 alone does not mean
            // there is an image; the empty check prevents loading the bare server prefix.
            if (!pic[0].equals("")){
                Picasso.with(context).load("http://api.backend.example" + pic[0]).into(iv_1);
            }
        } else if (pic.length == 2) {
            Picasso.with(context).load("http://api.backend.example" + pic[0]).into(iv_1);
            Picasso.with(context).load("http://api.backend.example" + pic[1]).into(iv_2);
        }else if (pic.length == 3) {
            Picasso.with(context).load("http://api.backend.example" + pic[0]).into(iv_1);
            Picasso.with(context).load("http://api.backend.example" + pic[1]).into(iv_2);
            Picasso.with(context).load("http://api.backend.example" + pic[2]).into(iv_3);
        }else if (pic.length == 4) {
            Picasso.with(context).load("http://api.backend.example" + pic[0]).into(iv_1);
            Picasso.with(context).load("http://api.backend.example" + pic[1]).into(iv_2);
            Picasso.with(context).load("http://api.backend.example" + pic[2]).into(iv_3);
            Picasso.with(context).load("http://api.backend.example" + pic[3]).into(iv_4);
        }

        // The whole item area opens the detail screen; the date goes over as the raw seconds
        // string, not the formatted text shown in the row.
        item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(context, ZiXunDetailActivity.class);
                intent.putExtra("headsmall", data.get(position).getHeadsmall());
                intent.putExtra("name", data.get(position).getNickname());
                intent.putExtra("date", data.get(position).getCreate_time());
                intent.putExtra("content", data.get(position).getContent());
                intent.putExtra("img", data.get(position).getImg());
                intent.putExtra("price", data.get(position).getPrice());
                intent.putExtra("question_id", data.get(position).getId());
                intent.putExtra("is_solve", data.get(position).getIs_solve());
                intent.putExtra("user_id", data.get(position).getUser_id());
                intent.putExtra("look_count", data.get(position).getLook_count());
                intent.putExtra("replay_count", data.get(position).getReply_count());
                intent.putExtra("type",type);
                context.startActivity(intent);

            }
        });

        return convertView;
    }
}
