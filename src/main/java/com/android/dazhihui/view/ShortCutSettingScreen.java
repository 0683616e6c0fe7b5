/*
 * Lets the user pick which menu entries appear as shortcuts, with one checkbox per title,
 * prechecked from GlobalState.shortcutChoice. setupViews builds the whole view tree in code and
 * has to run before initPopup, which reads the checkbox array it creates. initPopup packs the
 * checked indices into temp and returns how many there are. onCreateDialog supplies the warning
 * dialogs for choosing too many or too few items.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;

public class ShortCutSettingScreen extends WindowsManager{
	private String[] menuTitles = new String[] {"我的自选","最新浏览","涨跌排行","大盘指数","DDE决策","5分钟涨幅","板块监测","阶段统计","全球市场","股指期货","港股市场",
			"全球指数","精品资讯","委托交易","账户管理","社区","设置"
			};
	/**
	 * Parallel to menuTitles: box i shows title i.
	 */
	private CheckBox[] checkBoxes = null;
	/**
	 * Only the first num slots are meaningful. For example, with boxes 1 and 4 checked, temp
	 * starts {1, 4, 0, ...}. The zero padding cannot be told apart from index 0, so callers need
	 * the returned count.
	 */
	byte[] temp = null;

	// Collects the indices of the checked items into temp and returns how many there are
	public int initPopup(){
		// Sized to all 17 boxes so that every box could be checked; a byte holds any of these
		// indices.
		temp = new byte[checkBoxes.length];
		int num = 0;
		for(int i=0; i<checkBoxes.length; i++){
			if(checkBoxes[i].isChecked()){
				temp[num] = (byte)i;
				num++;
			}
		}
		return num;
	}
	@Override
	public void initData() {
		
	}

	@Override
	public void setupViews() {
		RelativeLayout root = new RelativeLayout(this);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ScrollView sv = new ScrollView(this);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.RIGHT_OF, 3);
		sv.setLayoutParams(p);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		root.addView(sv);
		// A ScrollView takes a single child, so the vertical layout is its only child and holds
		// every box.
		sv.removeAllViews();
		sv.addView(layout);
		checkBoxes = new CheckBox[menuTitles.length];
		for(int i=0; i<menuTitles.length; i++){
			checkBoxes[i] = new CheckBox(this);
			checkBoxes[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			checkBoxes[i].setText(menuTitles[i]);
			checkBoxes[i].setChecked(false);
			// Ids are offset by one, so the box at index 2 has id 3.
			checkBoxes[i].setId(i+1);
			// A box is checked when its index appears anywhere in shortcutChoice. Duplicates or
			// out-of-range entries have no further effect.
			for(int j=0; j<GlobalState.shortcutChoice.length; j++){
				if(i == GlobalState.shortcutChoice[j])
					checkBoxes[i].setChecked(true);
			}
			layout.addView(checkBoxes[i]);
		}
		Button confirmBt = new Button(this);
		confirmBt.setText(this.getString(ResourceIds.StringIds.confirmLabel));
		confirmBt.setOnClickListener(new ShortCutSettingSaveListener(this));
		layout.addView(confirmBt);
		this.setContentView(root);
	}
	
	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void handleMenuItem(int item) {
		
	}
	
	@Override
	public void onResponse(Response response) {

	}
	@Override
	public void onError(Exception exe) {

	}
	@Override
	public void releaseResources() {

	}
	@Override
	protected Dialog onCreateDialog(int id) {
		String msg;
		// Id 0 gives the too-many message, and any other id gives the too-few message.
		if(id == 0)
			msg = "快捷菜单数目不得超出4个，请重新选择！";
		else
			msg = "快捷菜单数目不得少于4个，请重新选择！";
		return new AlertDialog.Builder(this)
		.setIcon(ResourceIds.DrawableIds.alertIcon)
		.setTitle(msg)
		.setPositiveButton(ResourceIds.StringIds.confirmLabel, new ShortCutDismissListener(this))
		.create();
	}

}
