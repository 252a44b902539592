package com.belvaren.ttsd.chat.others;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.ttsd.adapter.FriendListAdapter;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.chat.fx.DoctorUserInforActivity;
import com.belvaren.ttsd.chat.fx.HosUserInforActivity;
import com.belvaren.ttsd.chat.fx.UserInfoActivity;

import java.util.List;

/**
 * The address book rows. Tapping a contact opens its profile page, picked by the contact's
 * is_doctor value (kept as sign): "0" a patient (a VIP member, as VipAddressListActivity lists
 * them), "1" a doctor, anything else a hospital.
 */
public class ContactAdapter extends FriendListAdapter {

    public ContactAdapter(Context context, int resource, List<User> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final User user = getItem(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> page;
                if ("0".equals(user.getSign())) {
                    page = UserInfoActivity.class;
                } else if ("1".equals(user.getSign())) {
                    page = DoctorUserInforActivity.class;
                } else {
                    page = HosUserInforActivity.class;
                }
                getContext().startActivity(new Intent(getContext(), page).putExtra("hxid", user.getUsername()));
            }
        });
        return view;
    }
}
