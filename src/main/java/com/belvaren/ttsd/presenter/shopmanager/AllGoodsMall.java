/*
 * A ShoppingMall variant that shows goods in a GoodsListAdapter with the item_good_list row
 * layout. Tapping a row opens GoodsDetailsActivity with the tapped GoodsBean under the key
 * "goods".
 */
package com.belvaren.ttsd.presenter.shopmanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.GoodsListAdapter;
import com.belvaren.ttsd.bean.GoodsBean;
import com.belvaren.ttsd.ui.GoodsDetailsActivity;

import java.util.List;

public class AllGoodsMall extends ShoppingMall {

    public AllGoodsMall(Context context,String type) {
        super(context,type);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_good_list;
    }

    @Override
    public void loadAdapter(Context context, List<GoodsBean> data, final int layout) {
        // Stores the adapter in the inherited field rather than returning it.
        adapter=new GoodsListAdapter(context,data,layout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent=new Intent(context, GoodsDetailsActivity.class);

       GoodsBean bean= data.get(position);
        // A null entry at the tapped position opens nothing.
        if (bean!=null){
            intent.putExtra("goods",data.get(position));
            context.startActivity(intent);
        }
    }

}
