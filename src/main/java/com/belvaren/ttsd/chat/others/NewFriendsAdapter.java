/*
 * Shows the friend requests sent to the user and lets them accept or remove each one through the
 * app's server. Each row shows the sender's avatar, nick and remark. Agree calls Api.addFriend,
 * and on success it records the request id in acceptedIds, so the button reads as already added
 * and stays disabled across row recycling. Delete calls Api.delFriendList and, on success, takes
 * the request out of the list the adapter was given. In both cases the server message is shown as
 * a toast.
 */
package com.belvaren.ttsd.chat.others;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.NewFriendListBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Friend requests sent to the user: sender's avatar, nick and remark. Agree adds the sender as a
 * friend; delete drops the request on the server and from the list.
 */
public class NewFriendsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, so removals made by delete also change the caller's list.
     */
    private List<NewFriendListBean> data;
    /**
     * Ids of requests accepted while this adapter lives; the set is empty again whenever a new
     * adapter is built.
     */
    private Set<Object> acceptedIds = new HashSet<>();

    public NewFriendsAdapter(Context context, List<NewFriendListBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NewFriendListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the row layout keeps its own
            // layout parameters.
            convertView = inflater.inflate(R.layout.item_new_friends_adapter, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.new_friend_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.new_friend_name);
        TextView reason = (TextView) convertView.findViewById(R.id.new_friend_reason);
        final TextView agree = (TextView) convertView.findViewById(R.id.new_friend_agree);
        TextView delete = (TextView) convertView.findViewById(R.id.new_friend_delete);
        final NewFriendListBean item = data.get(position);
        // With no avatar URL, any pending load for the recycled view is cancelled first, so it
        // cannot overwrite the default image.
        if (TextUtils.isEmpty(item.getHeadsmall())) {
            Picasso.with(context).cancelRequest(avatar);
            avatar.setImageResource(R.drawable.default_useravatar);
        } else {
            // The placeholder covers the reused view until this request's avatar arrives.
            Picasso.with(context).load(item.getHeadsmall()).placeholder(R.drawable.default_useravatar).into(avatar);
        }
        name.setText(item.getNickname());
        reason.setText(item.getRemark());
        // Rows are recycled, so the accepted state is kept per request rather than on the view.
        boolean accepted = acceptedIds.contains(item.getId());
        agree.setText(accepted ? "已添加" : "同意");
        agree.setEnabled(!accepted);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user's own id and the sender's user_id and user_type; the request id
                // only goes into acceptedIds when the code is 0.
                Api.addFriend(LoginManager.getInstance().getUserID(context), item.getUser_id(),
                        item.getUser_type(), new ApiResponseHandler(context) {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                if (response.getCode() == 0) {
                                    acceptedIds.add(item.getId());
                                    notifyDataSetChanged();
                                }
                                ToastUtils.showToast(response.getMessage());
                            }
                        });
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes by the request id; only a zero code removes this item from the
                // list and redraws it.
                Api.delFriendList(item.getId(), new ApiResponseHandler(context) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (response.getCode() == 0) {
                            data.remove(item);
                            notifyDataSetChanged();
                        }
                        ToastUtils.showToast(response.getMessage());
                    }
                });
            }
        });
        return convertView;
    }
}
