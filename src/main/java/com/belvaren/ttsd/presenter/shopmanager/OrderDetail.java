/*
 * Reads a placed order and its goods id from the launching intent and keeps the goods id so that
 * sendToRefresh can broadcast a refresh action carrying it. getData must run before sendToRefresh,
 * or goodId stays null and nothing is broadcast.
 */
package com.belvaren.ttsd.presenter.shopmanager;

import android.content.Context;
import android.content.Intent;

import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.bean.SuccessOrderForm;
import com.belvaren.ttsd.presenter.Presenter;

public class OrderDetail extends Presenter
{
    private SuccessOrderForm orderForm;

    private String goodId;

    public OrderDetail(Context context)
    {
        super(context);
    }

    /**
     * A null intent returns null and leaves both fields untouched; otherwise the stored order is
     * returned, and it is null if the extra is absent.
     */
    public SuccessOrderForm getData(Intent intent)
    {
        if (intent == null)
        {
            return null;
        }
        else
        {
            orderForm = (SuccessOrderForm) intent.getSerializableExtra("success_order");
            goodId = intent.getStringExtra("good_id");
            return orderForm;
        }
    }

    public void sendToRefresh()
    {
        Intent intent = new Intent();
        // With no stored goods id, no broadcast is sent and no listener reloads.
        if (goodId != null)
        {
            intent.setAction("com.belvaren.tts.presenter.good_refresh_action");
            intent.putExtra("good_id", goodId);
            TTSDApplication.getInstance().sendBroadcast(intent);
        }
    }
}
