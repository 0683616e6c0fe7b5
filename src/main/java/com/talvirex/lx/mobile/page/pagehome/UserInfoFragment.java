/*
 * Top panel of the home page, showing the time, a masked phone number, the customer type, the
 * unread-message count and an avatar. The avatar is loaded from a PNG on external storage named
 * after the account id. It is replaced when the gallery or camera activity started by
 * UserInfoClickListener returns a picture, which is then saved under that name. Every onResume
 * sends the count request whose parameters buildUrl returns; handleResponse sums the rows and
 * colours the number. clickListener, avatarImage, popupWindow and popupShowing are shared with
 * UserInfoClickListener, which builds the popup through showAvatarPopup.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserInfoFragment extends PageHomeFragment {

	private TextView welcomeText;
	private TextView timeText;
	private TextView accountText;
	private TextView unreadText;
	private TextView settingsText;
	private TextView zixuanText;
	private TextView memberLevelText;

	/**
	 * Total from the latest response; set only in handleResponse.
	 */
	private int unreadCount;

	private int highlightColor;
	private String unreadFormat;

	ImageView avatarImage;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	PopupWindow popupWindow;
	/**
	 * UserInfoClickListener sets this to true when it shows the popup and false when it dismisses
	 * it.
	 */
	boolean popupShowing = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = activity.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_user_info,
				container, false);

		// handleResponse formats with unreadFormat and writes into unreadText, both set here, so a
		// response must arrive after this view is built.
		highlightColor = activity.getResources().getColor(R.color.darksalmon);
		unreadFormat = activity.getResources().getString(R.string.userInfo);

		timeText = (TextView) view.findViewById(R.id.userInfo_time);
		welcomeText = (TextView) view.findViewById(R.id.textView1);
		memberLevelText = (TextView) view.findViewById(R.id.textView8);
		accountText = (TextView) view.findViewById(R.id.textView3);
		unreadText = (TextView) view.findViewById(R.id.textView7);
		settingsText = (TextView) view.findViewById(R.id.textView5);
		zixuanText = (TextView) view.findViewById(R.id.textView6);
		avatarImage = (ImageView) view.findViewById(R.id.userInfo_image);

		String systemTime = SystemHelper.getTimeText(3);
		timeText.setText(systemTime);
		String mobile = app.getMobile();
		// Only 11-character numbers are masked: 12345678901 becomes 123****8901, and other lengths
		// are shown whole.
		if (mobile.length() == 11) {
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
		}
		welcomeText.setText(mobile + ",欢迎您！");
		memberLevelText.setText(app.getCustomerType());

		unreadText.setOnClickListener(clickListener);
		settingsText.setOnClickListener(clickListener);
		zixuanText.setOnClickListener(clickListener);
		avatarImage.setOnClickListener(clickListener);
		memberLevelText.setOnClickListener(clickListener);

		// This is the same file name saveAvatar writes in onActivityResult; loadAvatar adds the
		// .png suffix and returns null when the file is absent.
		Bitmap head = loadAvatar(app.getAccountId() + "_head_moblie");
		if (head != null) {
			avatarImage.setImageBitmap(head);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// the unread count (202.7) is asked again each time the home page shows
		sendRequest(null, 0, null, false);
	}

	@Override
	public void handleResponse(final int request, final RecordTable[] rs) {
		SystemHelper.checkRecords(rs, "", true);
		int unreadCount = 0;
		// noread is summed over every row: rows of 3 and 2 give 5, and an empty table gives 0.
		if (rs[0].getRowCount() > 0) {
			System.out.println("rs[0]===" + rs[0]);
			while (!rs[0].isAfterLast()) {
				unreadCount += rs[0].getInt("noread");
				rs[0].moveNext();
			}
		}
		// 分段显示文本
		String content = String.format(unreadFormat, unreadCount);
		this.unreadCount = unreadCount;
		// The span covers the first occurrence of the count's digits in the formatted text; a
		// count of 12 colours two characters starting where "12" is found.
		int i = content.indexOf(unreadCount + "");
		int l = (unreadCount + "").length();
		SpannableStringBuilder builder = new SpannableStringBuilder(content);

		// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan redSpan = new ForegroundColorSpan(highlightColor);
		builder.setSpan(redSpan, i, i + l,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		unreadText.setText(builder);
	}

	@Override
	public String buildUrl(final int request) {
		// A fixed parameter string with no account or stock codes.
		String url = "tc_mfuncno=202&tc_sfuncno=7";
		url.trim();
		return url;
	}

	private View.OnClickListener clickListener = new UserInfoClickListener(this);

	/**
	 * Popup holding the gallery and camera buttons, which reuse clickListener. Its height equals
	 * the anchor's and its width wraps the content. The background drawable together with
	 * setOutsideTouchable lets a touch outside close it.
	 */
	PopupWindow showAvatarPopup(View anchor) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.a_eno_dialog_two_btns, null, false);

		PopupWindow popWindow = new PopupWindow(contentView);
		Button btn1 = (Button) contentView.findViewById(R.id.btn1);
		Button btn2 = (Button) contentView.findViewById(R.id.btn2);

		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);

		int h = anchor.getHeight();
		popWindow.setHeight(h);
		popWindow.setOutsideTouchable(true);
		popWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.eno_pop_bg));
		popWindow.setOnDismissListener(new PopupDismissListener(this));
		return popWindow;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(resultCode + "  ************   data=" + data);
		// Any non-null result is taken, whatever the request or result code; the popup is closed
		// before the picture is read.
		if (data != null) {
			// 关闭popup
			popupWindow.dismiss();

			Uri uri = data.getData();
			// 载入相机拍摄的照片
			Bitmap head = null;
			// A URI comes from the gallery pick; a camera capture without an output file returns
			// the bitmap in the "data" extra.
			if (uri != null) {
				head = decodeFromUri(uri);
			} else {
				Bundle extras = data.getExtras();
				if (extras != null) {
					head = (Bitmap) extras.get("data");
				}
			}
			// The picture is shown even when saving fails; the IOException is only printed.
			if (head != null) {
				avatarImage.setImageBitmap(head);
				try {
					saveAvatar(head, app.getAccountId() + "_head_moblie");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Resolved once per fragment instance from the external storage root.
	 */
	private String avatarDir = Environment.getExternalStorageDirectory() + "/lxzq/";

	public void saveAvatar(Bitmap avatarBmp, String fileName)
			throws IOException {
		File file = new File(avatarDir);
		// 判断文件夹是否存在,如果不存在就创建
		if (!file.exists()) {
			file.mkdir();
		}

		// FileOutputStream replaces any earlier file with this name; PNG is lossless, so the
		// quality value 100 has no effect.
		File myCaptureFile = new File(avatarDir + fileName + ".png");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		avatarBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.flush();
		bos.close();
	}

	public Bitmap loadAvatar(String fileName) {
		// 加载手机里面的头像
		File myCaptureFile = new File(avatarDir + fileName + ".png");
		if (myCaptureFile.exists()) {
			return BitmapFactory.decodeFile(avatarDir + fileName + ".png");
		}
		return null;
	}

	private Bitmap decodeFromUri(Uri data) {
		Uri mImageUri = data;
		mImageUri = Uri.parse(mImageUri.toString());

		ContentResolver cr = activity.getContentResolver();
		Bitmap bitmap = null;
		try {
			// A FileNotFoundException from openInputStream yields null; decodeStream also returns
			// null for data it cannot decode.
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(mImageUri));
		} catch (FileNotFoundException e) {
			System.out.println("Exception=" + e.getMessage());
			return bitmap;
		}
		return bitmap;
	}
}
