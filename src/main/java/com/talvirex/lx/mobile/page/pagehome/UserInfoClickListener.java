/*
 * Single click listener for the user-info texts, the avatar and the two popup buttons; it
 * dispatches on view id, and unknown ids do nothing. Both picture buttons start activities for
 * result with request code 1, answered in UserInfoFragment.onActivityResult. The avatar tap
 * creates the popup on first use and then toggles it using the fragment's popupShowing flag.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.Activity_Zixuan;
import com.talvirex.lx.mobile.page.Activity_show_dialog_group;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_main;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_page;
import com.talvirex.lx.mobile.page.seting.Activity_seting_cont;

class UserInfoClickListener implements View.OnClickListener {

	private final UserInfoFragment userInfoFragment;

	UserInfoClickListener(UserInfoFragment fragment) {
		userInfoFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn1:
			// Gallery pick of any image type; the result arrives as a content URI in the returned
			// intent's data.
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			userInfoFragment.startActivityForResult(intent, 1);
			break;
		case R.id.btn2:
			// No output file is given, so the camera returns its picture as a bitmap under the
			// "data" extra, which onActivityResult reads when there is no URI.
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			userInfoFragment.startActivityForResult(intent, 1);
			break;
		case R.id.textView5:
			Intent intent1 = new Intent();
			intent1.setClass(userInfoFragment.activity,Activity_seting_cont.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			intent1.putExtras(bundle);
			userInfoFragment.startActivity(intent1);
			break;
		case R.id.textView6:
			intent.setClass(userInfoFragment.activity, Activity_Zixuan.class);
			userInfoFragment.startActivity(intent);
			break;
		case R.id.userInfo_image:
			int height = userInfoFragment.avatarImage.getHeight();
			int width = userInfoFragment.avatarImage.getWidth();
			if (userInfoFragment.popupWindow == null) {
				userInfoFragment.popupWindow = userInfoFragment
						.showAvatarPopup(userInfoFragment.avatarImage);
			}
			Logger.log("   popWindow.isShowing()=  "
					+ userInfoFragment.popupWindow.isAboveAnchor() + "   "
					+ userInfoFragment.popupWindow.isClippingEnabled() + "   "
					+ userInfoFragment.popupWindow.isFocusable() + "   "
					+ userInfoFragment.popupWindow.isShowing() + "   "
					+ userInfoFragment.popupWindow.isTouchable()
					+ "    isShowing ="
					+ userInfoFragment.popupShowing);
			// The toggle follows popupShowing rather than popupWindow.isShowing().
			if (userInfoFragment.popupShowing) {
				userInfoFragment.popupShowing = false;
				userInfoFragment.popupWindow.dismiss();
			} else {
				userInfoFragment.popupShowing = true;
				// The popup is offset width + 5 px right of the avatar's left edge and height * 3
				// / 2 above its bottom edge. An 80x80 avatar gives x 85 and y -120, so the popup
				// starts 40 px above the avatar's top.
				userInfoFragment.popupWindow.showAsDropDown(
						userInfoFragment.avatarImage, width + 5, -height * 3 / 2);
			}
			break;
		case R.id.textView7:
			Bundle b = new Bundle();
			b.putInt("type", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Same two routes as the message item in MainMenuClickListener.
			if (userInfoFragment.app.getServeRecords() != null) {
				intent.setClass(userInfoFragment.activity,
						Activity_Serve_page.class);
				b.putByteArray("rs", userInfoFragment.app.getServeRecords().serialize());
				b.putString("pageName", "消息中心");
				intent.putExtras(b);
				userInfoFragment.startActivity(intent);
			} else {
				intent.setClass(userInfoFragment.activity,
						Activity_Serve_main.class);
				b.putString("pageName", "消息中心");
				intent.putExtras(b);
				userInfoFragment.startActivity(intent);
				userInfoFragment.activity.finish();
			}
			break;
		case R.id.textView8:
			// Only the customer type "体验客户" opens the dialog activity with ACTION 8; for any other
			// type this tap does nothing.
			if ("体验客户".equals(userInfoFragment.app.getCustomerType())) {
				intent.setClass(userInfoFragment.activity,
						Activity_show_dialog_group.class);
				intent.putExtra("ACTION", 8);
				userInfoFragment.startActivity(intent);
			}
			break;
		}
	}

}
