/*
 * Renders DynamicBean notes and keeps at most one inline comment box open across the whole list.
 * commentPosition is the state the rows share: a comment button sets it and rebinds every row,
 * getView shows the bar only on the matching row, and a successful send or hideCommentEditText
 * sets it back to -1. A comment goes to the server through Api.getReply. When the server accepts
 * it, the reply is added to the note's own reply list, so the row updates without a reload. A tap
 * elsewhere on a row goes through openNote, which chooses the screen from the note's type.
 */
package com.belvaren.ttsd.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.api.ApiHttpClient;
import com.belvaren.ttsd.bean.DynamicBean;
import com.belvaren.ttsd.bean.PraiseUserBean;
import com.belvaren.ttsd.bean.ReplyBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.ui.SocialDetailActivity;
import com.belvaren.ttsd.ui.WebActivity;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.SocialFriendList;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

/**
 * The sugar-control notes feed: author, time, text, first picture with the picture count, likes
 * and replies. Tapping a note opens it (a plain note in SocialDetailActivity, a shared glucose
 * page or video in WebActivity). Each note's comment button opens a comment box under it; only
 * one box is open at a time and hideCommentEditText closes it.
 */
public class SocialMainAdapter extends BaseAdapter {

    /**
     * Kept as an Activity because it starts activities and serves as the context of the response
     * handler.
     */
    private Activity context;
    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference and not copied.
     */
    private List<DynamicBean> data;
    // the note whose comment box is open, or -1
    private int commentPosition = -1;

    public SocialMainAdapter(Activity context, List<DynamicBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DynamicBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is rebound only when a box is actually open, so calling this with none open costs
     * nothing.
     */
    public void hideCommentEditText() {
        if (commentPosition != -1) {
            commentPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_social_main_adapter, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.social_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.social_name);
        TextView time = (TextView) convertView.findViewById(R.id.social_time);
        TextView content = (TextView) convertView.findViewById(R.id.social_content);
        ImageView image = (ImageView) convertView.findViewById(R.id.social_image);
        TextView imageNum = (TextView) convertView.findViewById(R.id.social_image_num);
        TextView praise = (TextView) convertView.findViewById(R.id.social_praise);
        TextView replies = (TextView) convertView.findViewById(R.id.social_replies);
        TextView comment = (TextView) convertView.findViewById(R.id.social_comment);
        LinearLayout commentBar = (LinearLayout) convertView.findViewById(R.id.social_comment_bar);
        final EditText commentEdit = (EditText) convertView.findViewById(R.id.social_comment_edit);
        TextView commentSend = (TextView) convertView.findViewById(R.id.social_comment_send);

        // item and position are captured by the listeners below. Those listeners are set again on
        // every bind, so a recycled row always acts on the note it currently shows.
        final DynamicBean item = data.get(position);
        if (TextUtils.isEmpty(item.getHeadsmall())) {
            Picasso.with(context).cancelRequest(avatar);
            avatar.setImageResource(R.drawable.default_useravatar);
        } else {
            Picasso.with(context).load(item.getHeadsmall()).placeholder(R.drawable.default_useravatar).into(avatar);
        }
        name.setText(item.getName());
        time.setText(DateUtils.formatDate(item.getCreate_time()));
        content.setText(item.getContent());
        // img holds ';'-separated paths on the image host: the first is shown with the count.
        if (TextUtils.isEmpty(item.getImg())) {
            image.setVisibility(View.GONE);
            imageNum.setVisibility(View.GONE);
        } else {
            // For example, a value of a.jpg;b.jpg;c.jpg loads a.jpg and shows 共3张.
            String[] images = item.getImg().split(";");
            image.setVisibility(View.VISIBLE);
            imageNum.setVisibility(View.VISIBLE);
            Picasso.with(context).load(ApiHttpClient.API_IMG + images[0]).into(image);
            imageNum.setText("共" + images.length + "张");
        }
        StringBuilder praiseText = new StringBuilder();
        // Likes are joined with a full-width comma, so users A and B give A，B. getAll_click must
        // not be null, because the loop reads it directly.
        for (PraiseUserBean user : item.getAll_click()) {
            praiseText.append(praiseText.length() == 0 ? "" : "，").append(user.getUser_name());
        }
        // The line is hidden when nobody liked the note, so no empty band is left in the row.
        praise.setVisibility(praiseText.length() == 0 ? View.GONE : View.VISIBLE);
        praise.setText(praiseText);
        StringBuilder replyText = new StringBuilder();
        for (ReplyBean reply : item.getAll_reply()) {
            // Each reply goes on its own line, either as name：text or as name回复other：text.
            // getAll_reply must not be null here.
            replyText.append(replyText.length() == 0 ? "" : "\n").append(reply.getUser_name());
            // A reply_user_id other than "0" (or empty) answers another reply's author.
            if (!TextUtils.isEmpty(reply.getReply_user_id()) && !"0".equals(reply.getReply_user_id())) {
                replyText.append("回复").append(reply.getReply_user_name());
            }
            replyText.append("：").append(reply.getContent());
        }
        replies.setVisibility(replyText.length() == 0 ? View.GONE : View.VISIBLE);
        replies.setText(replyText);

        // Visibility is decided on every bind because rows are recycled; a reused view could
        // otherwise keep another note's box open.
        commentBar.setVisibility(position == commentPosition ? View.VISIBLE : View.GONE);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding the whole list hides the bar on the row that had it open, which is how
                // only one box stays open.
                commentPosition = position;
                notifyDataSetChanged();
            }
        });
        commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming the text means a comment made only of spaces is refused with a toast,
                // just like an empty one.
                String text = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast("请输入评论");
                    return;
                }
                sendComment(item, text);
                // The box is emptied as soon as the request goes out, not only when the server
                // accepts the comment.
                commentEdit.setText("");
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNote(item);
            }
        });
        return convertView;
    }

    /**
     * Posts the comment; once the server accepts it, it is added to the note's replies under the
     * signed-in user's name and the box closes.
     */
    private void sendComment(final DynamicBean item, final String text) {
        final String userId = LoginManager.getInstance().getUserID(context);
        // The user id is read when the comment is sent, not when the row is bound. Only the user
        // id, the note id and the text come from this note; the other arguments are fixed.
        Api.getReply(userId, item.getId(), "", text, "0", "0", "", new ApiResponseHandler(context) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // Code 0 means the server accepted the comment. Any other code leaves the replies
                // and the open box unchanged, and only the message below is shown.
                if (apiResponse.getCode() == 0) {
                    ReplyBean reply = new ReplyBean();
                    reply.setUser_id(userId);
                    reply.setUser_name(InfoResolver.getInstance(context).queryInfo(userId).getName());
                    // A reply_user_id of "0" makes getView print the reply as a direct comment,
                    // with no 回复 part.
                    reply.setReply_user_id("0");
                    reply.setContent(text);
                    item.getAll_reply().add(reply);
                    commentPosition = -1;
                    notifyDataSetChanged();
                }
                // The server's message is shown as a toast whether or not the comment was
                // accepted.
                ToastUtils.showToast(apiResponse.getMessage());
            }
        });
    }

    private void openNote(DynamicBean item) {
        // Type 2 opens WebActivity as a video and type 1 as a glucose page. Every other type, null
        // included, opens SocialDetailActivity.
        if ("2".equals(item.getType()) || "1".equals(item.getType())) {
            Intent web = new Intent(context, WebActivity.class);
            web.putExtra("type", "2".equals(item.getType()) ? "video" : "xuetang");
            web.putExtra("shareurl", item.getUrl());
            context.startActivity(web);
        } else {
            // SocialDetailActivity reads the note from these keys, and its likes and replies from
            // the shared SocialFriendList lists.
            Bundle bundle = new Bundle();
            bundle.putString("uid", item.getUser_id());
            bundle.putString("content", item.getContent());
            bundle.putString("imageStr", item.getImg());
            bundle.putString("myuserID", item.getId());
            bundle.putString("myNick", item.getName());
            bundle.putString("myAvatar", item.getHeadsmall());
            bundle.putString("rel_time", item.getCreate_time());
            bundle.putString("is_click", item.getIs_click());
            bundle.putString("is_doctor", item.getIs_doctor());
            // The note's own lists are assigned, not copied, so whatever the detail screen adds to
            // them through these fields also appears in this feed.
            SocialFriendList.goodArray = item.getAll_click();
            SocialFriendList.commentArray = item.getAll_reply();
            ActivityUtils.jumpTo(context, SocialDetailActivity.class, false, bundle);
        }
    }
}
