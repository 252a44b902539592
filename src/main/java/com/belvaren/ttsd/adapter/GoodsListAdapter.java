/*
 * Binds one GoodsBean to each row of a goods list, relying on the parent CommonAdapter to inflate
 * rows and hand over a view holder for each call to convert.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.GoodsBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GoodsListAdapter extends CommonAdapter<GoodsBean> {
    public GoodsListAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, GoodsBean item, int position) {
        ImageView good_img = helper.getView(R.id.good_img);
        TextView goods_title = helper.getView(R.id.goods_title);
        TextView tangbi_num = helper.getView(R.id.tangbi_num);
        TextView exchange_man = helper.getView(R.id.exchange_man);
        // The image field holds a path that is appended to the server base address. A failed load
        // shows the default goods image, and a null path skips loading altogether.
        if (item.getImg()!=null) {
            Picasso.with(mContext).load("http://api.appserver.example"+item.getImg()).error(R.mipmap.default_goods_img).into(good_img);
        }
        goods_title.setText(item.getTitle());
        tangbi_num.setText(item.getTangbi());
        exchange_man.setText(item.getNums()+"人兑换");
    }
}
