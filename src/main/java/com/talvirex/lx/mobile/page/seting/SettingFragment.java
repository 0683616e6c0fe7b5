/*
 * Runs the settings screen: it restores spinner and toggle states from the "lxzq" preferences,
 * shows data usage, server name and cache size, and hands each control to a small listener class
 * that writes back through this fragment's shared prefsEditor. onCreate must run before
 * onCreateView because it opens the preferences, creates the brightness helper and reads the
 * night-mode flag the view uses. Changing the server ends in updateServerName(false), whose dialog
 * relaunches the app. The same cacheDir path feeds both the size label and the clear-cache action.
 */
package com.talvirex.lx.mobile.page.seting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.ENOSystem;
import com.talvirex.system.SystemHelper;
import com.talvirex.utils.ScreenBrightness;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class SettingFragment extends SettingBaseFragment {

	public SettingFragment() {
	}

	public static SettingFragment newInstance(Bundle args) {
		SettingFragment fragment = new SettingFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public String buildUrl(int functionId) {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(getActivity());

		// One editor is created here and reused by every listener, so all writes from this screen
		// go through the same SharedPreferences.Editor.
		prefs = activity.getSharedPreferences("lxzq",
				activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		prepareShareIcon();
		brightnessHelper = new ScreenBrightness();


		nightMode = prefs.getBoolean("isNightMode", false);

		// Brightness is recorded only while night mode is off, so the saved values stay the ones
		// from before night mode was applied; NightModeListener restores them when the toggle is
		// turned off.
		if (!nightMode) {

			int currentBrightness = brightnessHelper
					.getScreenBrightness(getActivity());
			int currentBrightnessMode = brightnessHelper
					.getScreenBrightnessMode(getActivity());

			System.out.println(currentBrightness + "--初始化"
					+ currentBrightnessMode);
			prefsEditor.putInt("oldBrightness", currentBrightness);
			prefsEditor.putInt("oldBrightnessMode", currentBrightnessMode);
			prefsEditor.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_seting_seting, container, false);
		addressSpinner = (Spinner) view.findViewById(R.id.spinner1);
		textSizeSpinner = (Spinner) view.findViewById(R.id.spinner2);
		startPageSpinner = (Spinner) view.findViewById(R.id.spinner3);

		// All three spinners share one SpinnerItemListener, which tells them apart by view id.
		textSizeSpinner.setOnItemSelectedListener(this.spinnerListener);
		startPageSpinner.setOnItemSelectedListener(this.spinnerListener);

		int textSizeIndex = prefs.getInt("textSizeIndex", 0);
		// The key "stratPageIndex" must match the spelling SpinnerItemListener writes.
		int startPageIndex = prefs.getInt("stratPageIndex", 0);
		int addressIndex = prefs.getInt("addressIndex", 0);

		// The address spinner is restored with animation off before its listener is attached.
		addressSpinner.setSelection(addressIndex,false);
		addressSpinner.setOnItemSelectedListener(this.spinnerListener);
		textSizeSpinner.setSelection(textSizeIndex);
		startPageSpinner.setSelection(startPageIndex);
		serverNameView = (TextView) view.findViewById(R.id.serverNameView);

		// Passing true only sets the label; the restart dialog appears only for later server
		// changes.
		updateServerName(true);

		boolean openTs = prefs.getBoolean("openTs", true);
		this.openTsToggle = ((ToggleButton) view.findViewById(R.id.toggleBtn));
		this.openTsToggle.setChecked(openTs);
		this.openTsToggle.setOnCheckedChangeListener(new OpenTsListener(this));

		boolean lockScreen = prefs.getBoolean("lockSreen", false);

		lockScreenToggle = ((ToggleButton) view.findViewById(R.id.toggleBtn2));
		lockScreenToggle.setChecked(lockScreen);
		lockScreenToggle
				.setOnCheckedChangeListener(new LockScreenListener(this));

		nightModeToggle = ((ToggleButton) view.findViewById(R.id.toggleBtn_night));

		nightModeToggle.setChecked(nightMode);
		nightModeToggle.setOnCheckedChangeListener(new NightModeListener(this));

		
		this.usageView = (TextView) view.findViewById(R.id.lltj_result_TV);

		// The usage counter is stored per account by appending the account key to the preference
		// name; a missing entry counts as 0.
		int usage = prefs.getInt("tjmobileNetwork" + SystemHelper.getAccountKey(),0);

		// Divides by 1024 and scales by 0.8 before formatting to two decimals: a stored 2048 gives
		// 2.0 × 0.8 = 1.6, shown as "1.60".
		String used = this.decimalFormat.format(usage / 1024.0D * 0.8D);

		this.usageView.setText("本月已使用：" + used + " M");

		shareLayout = ((RelativeLayout) view.findViewById(R.id.shareRL));

		shareLayout.setOnClickListener(new ShareClickListener(this));

		this.contentLayout = ((RelativeLayout) view.findViewById(R.id.ralative4));

		this.clearCacheLayout = ((RelativeLayout) view
				.findViewById(R.id.ralative7));

		this.contentLayout.setOnClickListener(new OpenContentListener(this));

		this.clearCacheLayout.setOnClickListener(new ClearCacheListener(this));

		this.cacheSizeView = ((TextView) view.findViewById(R.id.textView2));

		File cacheDirFile = new File(cacheDir);
		String cacheSize = null;
		// Any exception while sizing the cache directory falls back to the 0.00 label instead of
		// failing view creation.
		try {
			cacheSize = SystemHelper
					.formatSizeMb(Float.valueOf(calculateSizeMb(cacheDirFile)));
			this.cacheSizeView.setText("缓存：" + cacheSize + " M");
		} catch (Exception e) {
			this.cacheSizeView.setText("缓存：0.00 M");
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void handleResponse(int functionId, RecordTable[] results) {
	}

	
	//-------------SpinnerListener----------------------
	AdapterView.OnItemSelectedListener spinnerListener = new SpinnerItemListener(this);

	private Spinner startPageSpinner;
	private Spinner textSizeSpinner;
	private Spinner addressSpinner;
	private ToggleButton openTsToggle;
	private ToggleButton lockScreenToggle;
	private ToggleButton nightModeToggle;
	private RelativeLayout shareLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout clearCacheLayout;

	private TextView serverNameView;
	protected SharedPreferences prefs;
	protected SharedPreferences.Editor prefsEditor;
	ScreenBrightness brightnessHelper;
	private TextView usageView;
	/**
	 * Always prints two decimal places, e.g. 1.6 becomes "1.60".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	TextView cacheSizeView;
	boolean nightMode = false;
	/**
	 * Under external storage; both the size label and ClearCacheListener operate on this path.
	 */
	String cacheDir = Environment.getExternalStorageDirectory() + "/lxzq";

	// Total size of all files below the given directory, in megabytes
	public static float calculateSizeMb(File file) {
		float blockSize = 0.0F;
		File[] children = file.listFiles();
		for (int i = 0; i < children.length; i++) {
			// Subdirectory totals come back in megabytes, so they are multiplied by 1048576 to add
			// them as bytes, and the sum is converted once at the end. Example: a 524288-byte file
			// plus a subfolder holding 524288 bytes gives 524288 + 0.5 × 1048576 = 1048576 bytes,
			// returned as 1.0.
			if (children[i].isDirectory())
				blockSize += calculateSizeMb(children[i]) * 1048576.0F;
			else {
				blockSize += children[i].length();
			}
		}
		return blockSize / 1048576.0F;
	}

	/**
	 * Recursively deletes the contents of filePath; an empty or null path does nothing. With
	 * deleteThisPath false the top-level path is kept, while every nested entry is passed true and
	 * so is deleted as well.
	 */
	public void deleteFile(String filePath, boolean deleteThisPath)
			throws IOException {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i].getAbsolutePath(), true);
				}
			}
			// A directory is removed only once listFiles reports it empty, so any child that could
			// not be deleted keeps its parent directories in place.
			if (deleteThisPath) {
				if (!file.isDirectory())
					file.delete();
				else if (file.listFiles().length == 0)
					file.delete();
			}
		}
	}

	/**
	 * Maps the current address to a label: serverAddresses[1] and serverAddresses[0] get their own
	 * names, and any other address gets the third label. With isFirstLoad false each branch also
	 * shows the restart dialog.
	 */
	void updateServerName(boolean isFirstLoad) {
		String server = app.getCurrentAddress();
		Logger.log("Fragment_seting_seting      " + server);
		if (ENOSystem.serverAddresses[1].equals(server)) {
			this.serverNameView.setText("电信总站");
			if (!isFirstLoad) {
				createSelectionDialog("电信总站").show();
			}
		} else if (ENOSystem.serverAddresses[0].equals(server)) {
			this.serverNameView.setText("移动总站");
			if (!isFirstLoad) {
				createSelectionDialog("移动总站").show();
			}
		} else {
			this.serverNameView.setText("联通沈阳");
			if (!isFirstLoad) {
				createSelectionDialog("联通沈阳").show();

			}
		}
	}
	/**
	 * Builds the message from the chosen server label plus a restart notice; its single button
	 * runs RestartClickListener, which relaunches the app.
	 */
	private Dialog createSelectionDialog(String content) {
		String tips = String.format("设置成功，您当前选择的是：%1$s！", new Object[] { content });
		tips = tips + "即将为您重启软件，请重新登录！";
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提示");
		builder.setMessage(tips);
		builder.setNegativeButton("确定", new RestartClickListener(this));
		return builder.create();
	}

	/**
	 * Reached from ShareClickListener; ShareSDK is initialized again before the one-click share
	 * panel is built. The image comes from sharePicPath, which is null if the icon could not be
	 * written.
	 */
	final void shareApp() {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setDialogMode();
		oks.setNotification(R.drawable.icon,
				getString(R.string.app_name));
		oks.setTitle(getString(R.string.evenote_title));
		oks.setTitleUrl("http://download.example/software/app/appdownload.htm");
		oks.setText(new StringBuilder("要理财，快快下载星辰财富客户端！").toString());
		oks.setImagePath(sharePicPath);
		oks.setUrl("http://download.example/software/app/appdownload.htm");
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://download.example/software/app/appdownload.htm");
		oks.show(getActivity());
	}

	/**
	 * Static, so it is shared by every SettingFragment instance and holds the value from the
	 * latest prepareShareIcon call.
	 */
	public static String sharePicPath;

	/**
	 * Writes the share_icon drawable as a PNG into ShareSDK's cache path only when that file does
	 * not exist yet; an existing file is reused as is. Any Throwable sets sharePicPath to null.
	 */
	private void prepareShareIcon() {
		try {
			String path = cn.sharesdk.framework.utils.R.getCachePath(
					getActivity(), null);
			sharePicPath = path + "share_icon.png";
			File file = new File(sharePicPath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			sharePicPath = null;
		}
		Log.i("TEST_IMAGE path ==>>>", String.valueOf(sharePicPath));

	}

}
