/*
 * Builds a drop-down popup from the popwindow_add_friend layout. Each of its three text entries
 * opens a screen (patient invitation, adding a doctor, group messaging) through
 * ActivityUtils.jumpTo and then closes the popup. showPopupWindow toggles it: shown below the
 * anchor view if hidden, dismissed if already visible.
 */
package com.belvaren.ttsd.chat.fx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.ui.InvitationPatientActivity;
import com.belvaren.ttsd.ui.SendGroupListMessageActivity;
import com.belvaren.ttsd.utils.ActivityUtils;

public class AddFriendPopWindow extends PopupWindow {

	private View conentView;

	@SuppressLint("InflateParams")
	public AddFriendPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the window's size comes from the WRAP_CONTENT calls below
		// rather than from layout params.
		conentView = inflater.inflate(R.layout.popwindow_add_friend, null);

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable plus outside-touchable lets taps outside the window and the Back key close it.
		setOutsideTouchable(true);
		update();

		// The literal is octal zero, a fully transparent color; a background drawable is still set
		// so the focusable window can be dismissed by outside touches.
		ColorDrawable dw = new ColorDrawable(0000000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.AnimationPreview);
		TextView yaoqing_huanzhe = (TextView) conentView
				.findViewById(R.id.yaoqing_huanzhe);
		yaoqing_huanzhe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.jumpTo(context, InvitationPatientActivity.class,
						false);
				// Each entry dismisses the popup after launching so it is not left open over the
				// screen it returns to.
				dismiss();
			}
		});
		
		TextView add_doctor = (TextView) conentView
				.findViewById(R.id.add_doctor);
		add_doctor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.jumpTo(context, AddFriendsTwoActivity.class,
						false);
				dismiss();
			}
		});
		
		TextView send_groupmessage = (TextView) conentView
				.findViewById(R.id.send_groupmessage);
		send_groupmessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.jumpTo(context, SendGroupListMessageActivity.class,
						false);
				dismiss();
			}
		});
		
	}

	/**
	 * Shows the popup directly below the parent view with no offset, or closes it if a previous
	 * call already opened it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			showAsDropDown(parent, 0, 0);
		} else {
			dismiss();
		}
	}
}
