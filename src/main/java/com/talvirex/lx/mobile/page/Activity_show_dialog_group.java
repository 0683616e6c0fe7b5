/*
 * Hosts one of several screens in a single activity, choosing the fragment, title text and header
 * buttons from the integer "ACTION" intent extra. onCreate reads the extra and configures the left
 * and right header images and the title. It then builds the fragment, some through factories fed
 * the intent extras, and places it in the fragment_linear_1 container through one transaction
 * committed at the end. Header taps go to the shared clickListener, which finishes the activity.
 * Cases 5 and 9 also shrink the container to two thirds of the screen height.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.information.NewsDetailFragment;
import com.talvirex.lx.mobile.page.serve.DjtxSearchFragment;
import com.talvirex.lx.mobile.page.serve.PointsOrderFragment;
import com.talvirex.lx.mobile.page.serve.PriceRemindFragment;

public class Activity_show_dialog_group extends Activity_Base {
    private ImageView leftImage, rightImage;
    private TextView titleView;
    private LinearLayout fragmentLayout;
    private Fragment currentFragment;
    /**
     * Holds the ACTION extra, which defaults to 0 when it is absent, so a launch without it shows
     * the news detail case.
     */
    private int action;
    /**
     * Raw display height in pixels, used only to size the container in the two-thirds layout.
     */
    private int screenHeight;
    /**
     * One listener instance is shared by both header images; it finishes the activity for either
     * id.
     */
    View.OnClickListener clickListener = new ShowDialogClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The light no-title theme is applied only for action 0, which includes a missing extra.
        // It must be set before setContentView inflates the views, or it would not reach them.
        if (getIntent() != null&&getIntent().getIntExtra("ACTION", 0)==0) {
        	
    		setTheme(android.R.style.Theme_Light_NoTitleBar);
        
    	}
        setContentView(R.layout.a_eno_activity_pagehome_show_news);
        super.onCreate(savedInstanceState);
        WindowManager wm = getWindowManager();
		screenHeight = wm.getDefaultDisplay().getHeight();
        fragmentLayout = (LinearLayout) findViewById(R.id.fragment_linear_1);
        // On a 1920-pixel-high display the container gets 1920*2/3 = 1280 pixels; the
        // multiplication runs before the integer division. These params are built for every action
        // but applied only in cases 5 and 9.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,
    			screenHeight*2/3);
        leftImage = (ImageView) findViewById(R.id.imageLeftView);
        rightImage = (ImageView) findViewById(R.id.imageRightView);
        titleView = (TextView) findViewById(R.id.textCenterView);
        action = getIntent().getIntExtra("ACTION", 0);        
        // The transaction opens before the switch and is committed once after it, so each case
        // only queues its replace. An action with no case queues nothing.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (action) {
            // Action 0 is news detail: the title comes from the "title" extra, and the whole
            // extras bundle goes to the fragment.
            case 0:
                leftImage.setOnClickListener(clickListener);
                Bundle bundle = getIntent().getExtras();
                titleView.setText(getIntent().getStringExtra("title"));
                titleView.setVisibility(View.VISIBLE);
                currentFragment = NewsDetailFragment.newInstance(bundle);
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            // Action 1 is launched by the login screen's button3 and shows the registration
            // fragment with a back image.
            case 1:
            	titleView.setVisibility(View.VISIBLE);
                titleView.setText("用户注册");
                leftImage.setOnClickListener(clickListener);
                currentFragment = new RegisterFragment();
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            // Action 3 is launched by the login screen's button4; the value 2 has no case and
            // falls to default.
            case 3:
            	titleView.setVisibility(View.VISIBLE);
            	leftImage.setOnClickListener(clickListener);
            	titleView.setText("忘记密码");
                currentFragment = new ForgotPasswordFragment();
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            // Action 4 passes the full extras bundle to the search fragment.
            case 4:
            	titleView.setVisibility(View.VISIBLE);
            	leftImage.setOnClickListener(clickListener);
            	titleView.setText("添加到到价提醒");
                currentFragment = DjtxSearchFragment.newInstance(getIntent().getExtras());
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            // Action 5 uses the two-thirds height and shows a confirm drawable on the right image,
            // but attaches the listener only to the left image. The fragment receives the nested
            // "bundle" extra rather than the full extras.
            case 5:
                fragmentLayout.setLayoutParams(layoutParams);
            	titleView.setVisibility(View.VISIBLE);
            	rightImage.setVisibility(View.VISIBLE);
            	leftImage.setOnClickListener(clickListener);
                rightImage.setImageResource(R.drawable.eno_yes);
                // "isEdit" picks the edit title over the add title and defaults to false when
                // absent.
                if (getIntent().getBooleanExtra("isEdit", false)) {
                	titleView.setText("编辑到到价提醒");
                } else {
                	titleView.setText("添加到到价提醒");
                }
                currentFragment = PriceRemindFragment.newInstance(getIntent().getBundleExtra("bundle"));
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            // Action 6 hides the back image and attaches no listener, so no header button closes
            // this screen.
            case 6:
            	Bundle bundle1 = getIntent().getExtras();
                leftImage.setVisibility(View.GONE);
            	titleView.setVisibility(View.VISIBLE);
            	// This requires non-null extras holding a "title" string, because trim is called
            	// on it directly.
            	String title1 = bundle1.getString("title"); 
                titleView.setText(title1.trim());
                currentFragment = PointsOrderFragment.newInstance(bundle1);
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            // Actions 7, 8 and 10 share one pattern: the back image is hidden, and the right image
            // shows a close drawable that finishes the activity.
            case 7:
            	leftImage.setVisibility(View.GONE);
            	titleView.setVisibility(View.VISIBLE);
            	rightImage.setVisibility(View.VISIBLE);
            	rightImage.setOnClickListener(clickListener);
                rightImage.setImageResource(R.drawable.eno_close);
                titleView.setText("修改服务密码");
                currentFragment = PasswordModifyFragment.newInstance();
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            case 8:
            	leftImage.setVisibility(View.GONE);
            	titleView.setVisibility(View.VISIBLE);
            	rightImage.setVisibility(View.VISIBLE);
            	rightImage.setOnClickListener(clickListener);
                rightImage.setImageResource(R.drawable.eno_close);
                titleView.setText("交易用户申请");
                currentFragment = TradeAccountFragment.newInstance();
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            // Action 9 follows the close-button pattern, adds the two-thirds height and passes the
            // extras to the notice fragment.
            case 9:
            	fragmentLayout.setLayoutParams(layoutParams);
            	leftImage.setVisibility(View.GONE);
            	titleView.setVisibility(View.VISIBLE);
            	rightImage.setVisibility(View.VISIBLE);
            	rightImage.setOnClickListener(clickListener);
                rightImage.setImageResource(R.drawable.eno_close);
                titleView.setText("系统公告");
                currentFragment = NoticeFragment.newInstance(getIntent().getExtras());
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            case 10:
            	leftImage.setVisibility(View.GONE);
            	titleView.setVisibility(View.VISIBLE);
            	rightImage.setVisibility(View.VISIBLE);
            	rightImage.setOnClickListener(clickListener);
                rightImage.setImageResource(R.drawable.eno_close);
                titleView.setText("更改手机号码");
                currentFragment = PhoneModifyFragment.newInstance();
                fragmentTransaction.replace(R.id.fragment_linear_1, currentFragment);
                break;
            default:
            	break;
        }
        fragmentTransaction.commit();
    }
}
