/*
 * Shows login notices held in the static loginInfo array. Each row pairs a label with a type code
 * that decides which buttons the row shows. The static active flag is set when the screen is built
 * and checked by onLoginError, so the notices open only once until TradeMenu.clearSession resets
 * it. initPopup sends request 12362 with ack code 2. onResponse shows a toast when no packets
 * arrive, the server message when the reply is rejected, and a retry dialog with field 1208 when
 * it succeeds. onError and initData together defer a timeout toast.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;

public class TradeLoginInfo extends WindowsManager {
    /**
     * Set to true by setupViews and to false by TradeMenu.clearSession. While it is true,
     * onLoginError does not launch another copy.
     */
    public static boolean active;
    /**
     * Each row holds the label at index 0 and the type code at index 1. If the array is null or
     * empty, onLoginError opens nothing.
     */
    public static String[][] loginInfo;
    private boolean awaitingResponse;
    private Button actionButton;
    private ListView infoList;
    private CustomTitle titleView;
    /**
     * Set by onError while awaitingResponse is true. initData uses it once to show the timeout
     * toast and then clears it.
     */
    private boolean timeoutPending;

    /**
     * Adapter over the notice rows. A null array gives zero rows.
     */
    class LoginInfoAction extends BaseAdapter {
        private Activity context;
        final TradeLoginInfo owner = TradeLoginInfo.this;
        private String[][] items;

        public LoginInfoAction(Activity ctx, String[][] newItems) {
            this.context = ctx;
            this.items = newItems;
        }

        @Override
        public int getCount() {
            return this.items != null ? this.items.length : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return this.items != null ? this.items[arg0] : null;
        }

        @Override
        public long getItemId(int arg0) {
            return (long) arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View recycling: a row view is inflated and its children are looked up only once,
            // then cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = View.inflate(this.context, ResourceIds.LayoutIds.tradeLoginInfoItem, null);
                holder = new ViewHolder();
                holder.labelView = (TextView) convertView.findViewById(ResourceIds.ViewIds.label);
                holder.primaryButton = (Button) convertView.findViewById(ResourceIds.ViewIds.primaryButton);
                holder.secondaryButton = (Button) convertView.findViewById(ResourceIds.ViewIds.secondaryButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (this.items != null || this.items.length > position) {
                String[] item = this.items[position];
                String label = item[0];
                String type = item[1];
                holder.labelView.setText(label);
                // Type "0" hides the primary button. "1" opens password change, "2" opens risk
                // evaluation, and "3" also shows the secondary button. Any other code shows the
                // primary button with whatever text and listener its view already had.
                holder.primaryButton.setVisibility(View.VISIBLE);
                // Visibility is reset first because recycled row views keep their earlier state.
                // For example, a view reused from a type "3" row would otherwise still show its
                // secondary button on a type "1" row.
                holder.secondaryButton.setVisibility(View.GONE);
                if (type.equals("0")) {
                    holder.primaryButton.setVisibility(View.GONE);
                } else if (type.equals("1")) {
                    holder.primaryButton.setText("修改密码");
                    holder.primaryButton.setOnClickListener(new AccountPassClickListener(this));
                } else if (type.equals("2")) {
                    holder.primaryButton.setText("风险评测");
                    holder.primaryButton.setOnClickListener(new RiskEvaluationClickListener(this));
                } else if (type.equals("3")) {
                    holder.secondaryButton.setVisibility(View.VISIBLE);
                    holder.secondaryButton.setOnClickListener(new LoginInfoClickListener(this));
                    holder.primaryButton.setText("自行评测");
                    holder.primaryButton.setOnClickListener(new WarnClickListener(this));
                }
            }
            return convertView;
        }

        class ViewHolder {
            Button primaryButton;
            Button secondaryButton;
            TextView labelView;
        }
    }

    public TradeLoginInfo() {
        this.awaitingResponse = false;
        this.timeoutPending = false;
    }

    public void initPopup() {
        String riskLevels = Functions.nullToEmpty(FundMenu.riskLevel);
        TradeResponse res = TradeHelper.createParams("12362").put("1322", riskLevels);
        // Sends one TradePacket holding 12362 on channel 21000 for this pageId. Ack code 2 is the
        // value onResponse checks before it shows the retry dialog.
        sendRequestWithProgress(new RequestPacket(new TradePacket[]{new TradePacket(res.toBytes())}, 21000, this.pageId), 2);
    }

    /** Opens the login notices over the menu once a login, when the login reply gave some. */
    public static void onLoginError(WindowsManager currentActivity) {
        // Needs both "not already open" and at least one row. After clearSession sets active to
        // false, the next TradeMenu setup opens the notices again if loginInfo still holds rows.
        if (!active && loginInfo != null && loginInfo.length > 0) {
            currentActivity.launchScreen(TradeLoginInfo.class);
        }
    }

    @Override
    public void setupViews() {
        // Marking the screen as open here stops later onLoginError calls from stacking another
        // copy.
        active = true;
        setContentView(ResourceIds.LayoutIds.tradeLoginInfo);
        this.titleView = (CustomTitle) findViewById(ResourceIds.ViewIds.customTitle);
        this.titleView.setTitle("登录提示");
        this.infoList = (ListView) findViewById(ResourceIds.ViewIds.infoList);
        LoginInfoAction adapter = new LoginInfoAction(this, loginInfo);
        this.infoList.setAdapter(adapter);
        this.actionButton = (Button) findViewById(ResourceIds.ViewIds.primaryButton);
        this.actionButton.setOnClickListener(new LoginInfoCloseListener(this));
    }

    @Override
    public void handleMenuItem(int arg0) {
    }

    @Override
    public void buildMenu(Menu arg0) {
    }

    @Override
    public void onResponse(Response response) {
        TradePacket[] packets = response.getItems();
        // Responses with ack code -1369 are skipped completely, with no toast or dialog.
        if (response.getAckCode() != -1369) {
            // Null packets mean the request failed, so a centered toast is shown.
            if (packets == null) {
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Only the first packet is parsed, matching the single packet that initPopup
                // sends.
                TradeResponse res = TradeResponse.parse(packets[0].getData());
                if (res.isSuccess()) {
                    // A successful reply with any ack code other than 2 shows nothing.
                    if (response.getAckCode() == 2) {
                        showRetryDialog(res.getString(0, "1208"), true);
                    }
                } else {
                    showMessage(res.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(Exception arg0) {
        // A failure is recorded only while a response is awaited. The toast itself waits until
        // initData runs.
        if (this.awaitingResponse) {
            this.timeoutPending = true;
            this.awaitingResponse = false;
        }
    }

    @Override
    public void initData() {
        if (this.timeoutPending) {
            showNetworkTimeout(1);
            this.timeoutPending = false;
        }
    }

    public void showNetworkTimeout(int type) {
        // Only type 1 produces a toast; any other value does nothing.
        if (type == 1) {
            Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void releaseResources() {
    }
}
