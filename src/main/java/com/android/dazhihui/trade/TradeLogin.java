package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.AesCipher;
import com.android.dazhihui.trade.checksum.Md5Digest;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.trade.fund.FundKeyArrays;
import com.android.dazhihui.trade.fund.FundRiskEvaluation2;
import com.android.dazhihui.trade.fund.FundTransferHelper;
import com.android.dazhihui.trade.fund.HistoryQuiry;
import com.android.dazhihui.trade.fund.MarColVerify;
import com.android.dazhihui.trade.fund.MarginWindowInfo;
import com.android.dazhihui.trade.fund.RegisteredAuthentication;
import com.android.dazhihui.trade.fund.RepurchaseRequests;
import com.android.dazhihui.trade.fund.RepurchaseStore;
import com.android.dazhihui.trade.fund.TradeParamHelper;
import com.android.dazhihui.trade.fund.TradeParamShifter;
import com.android.dazhihui.trade.fund.TradeParams;
import com.android.dazhihui.trade.fund.TradeRequestHelper;
import com.android.dazhihui.trade.fund.TransferQuiry;
import com.android.dazhihui.util.CodeGenerator;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.WhitespaceStripWatcher;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TaskBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TradeLogin extends WindowsManager {
    public static final String[] verifyTypeNames = new String[]{"验证码", "通讯密码", "动态口令"};
    public static final String[] verifyTypeCodes = new String[]{"6", "0", "5"};
    public static int loginType;
    public static int loggedInType = -1;
    public static String loginAccount;
    public static String sessionId;
    public static String loginPassword;
    public static boolean hideAccount = false;
    public static boolean rememberAccount = true;
    public static boolean register;

    private static String[] typeNames;
    static String[] typeCodes;
    static String sharedDepartId;
    public static String[] values11133;
    public static String[] keys11133;
    public static String[] values11105;
    public static String[] keys11105;
    public static String[] values11147;
    public static String[] keys11147;
    public static String[] values11135;
    public static String[] keys11135;
    public static String[] values11141;
    public static String[] keys11141;
    public static String[] values11143;
    public static String[] keys11143;
    public static String[] values11149;
    public static String[] keys11149;
    public static String[] values11151;
    public static String[] keys11151;
    public static String[] values11125;
    public static String[] keys11125;
    public static String[] values11927;
    public static String[] keys11927;
    public static String[] values11917;
    public static String[] keys11917;
    public static String[] values12093;
    public static String[] keys12093;
    public static String[] values12099;
    public static String[] keys12099;
    public static String[] values12097;
    public static String[] keys12097;
    public static String[] values11909;
    public static String[] keys11909;
    public static String[] values11913;
    public static String[] keys11913;
    public static String[] values11907;
    public static String[] keys11907;
    public static String[] values11137;
    public static String[] keys11137;
    public static String[] values11165;
    public static String[] keys11165;
    public static String[] values12075;
    public static String[] keys12075;
    public static String[] values12025;
    public static String[] keys12025;
    public static String[] values11153;
    public static String[] keys11153;
    public static String[] values12295;
    public static String[] keys12295;
    public static String[] values12133;
    public static String[] keys12133;
    public static String[] values12131;
    public static String[] keys12131;
    public static String[] values12139;
    public static String[] keys12139;
    public static String[] values12143;
    public static String[] keys12143;
    public static String[] values12123;
    public static String[] keys12123;
    public static String[] values12127;
    public static String[] keys12127;
    public static String[] values12029;
    public static String[] keys12029;
    public static String[] values12141;
    public static String[] keys12141;
    public static String[] values12155;
    public static String[] keys12155;
    public static String[] values12153;
    public static String[] keys12153;
    public static String[] values12145;
    public static String[] keys12145;
    public static String[] values12051;
    public static String[] keys12051;
    public static String[] values12147;
    public static String[] keys12147;

    public static String[] values12149;
    public static String[] keys12149;
    public static String[] values12181;
    public static String[] keys12181;
    public static String[] values12253;
    public static String[] keys12253;
    public static String[] values12255;
    public static String[] keys12255;
    public static String[] values12327;
    public static String[] keys12327;
    public static String[] values12323;
    public static String[] keys12323;
    public static String[] values12325;
    public static String[] keys12325;
    public static String[] values12321;
    public static String[] keys12321;
    public static String[] values12353;
    public static String[] keys12353;
    public static String[] values12369;
    public static String[] keys12369;
    public static String[] values12371;
    public static String[] keys12371;
    public static String[] values12301;
    public static String[] keys12301;
    public static String[] values12241;
    public static String[] keys12241;
    public static String[] values12557;
    public static String[] keys12557;
    public static String[] values12559;
    public static String[] keys12559;
    public static String[] values12511;
    public static String[] keys12511;
    public static String[] values12243;
    public static String[] keys12243;
    public static String[] values12413;
    public static String[] keys12413;
    public static String[] values12351;
    public static String[] keys12351;
    TradeSession tradeSession;
    String tradeType;
    String presetAccount;
    String departId;
    ProgressDialog progressDialog;
    EditText regionEdit;
    Spinner regionSpinner;
    LinearLayout dropdownAnchor;
    EditText accountInput;
    DropdownPopup accountDropdown;
    EditText passwordEdit;
    EditText verifyEdit;
    TextView verifyCodeText;
    private LinearLayout tabLayout;
    private Button tabOneButton;
    private Button tabTwoButton;
    private ImageView arrowIcon;
    private String departName;
    private ArrayList typeZeroNames;
    private ArrayList typeOneNames;
    private final String[][] accountTypeTable = new String[][]{{"0", "资金帐户"}, {"1", "客户号"}, {"3", "上海A股"}, {"5", "上海B股"}, {"2", "深圳A股"}, {"4", "深圳B股"}, {"9", "A股特别转让"}, {"10", "B股特别转让"}};
    private String[] defaultTypeNames = new String[]{"客户号", "资金帐户"};
    private String[] defaultTypeCodes = new String[]{"1", "0"};
    private CheckBox passwordVisibleBox;
    private CheckBox rememberBox;
    private Button resetButton;
    private Spinner verifyTypeSpinner;
    private int accountCount;
    private boolean pendingAuthRequest = false;
    private boolean pendingParamRequest = false;
    public boolean fixedDepart = false;
    boolean typeSelected = false;
    private LXBottomFrame bottomFrame;
    private ConnectionManager connection;
    private String phoneNumber = "";
    private String phonePassword = "";
    private byte[] clientRandom;
    boolean skipRegionRequest = false;

    // little-endian byte order
    public static int bytesToInt(byte[] buf) {
        return buf[0] & 0xff | buf[1] << 8 & 0xff00 | buf[2] << 16 & 0xff0000 | buf[3] << 24 & ~0xffffff;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.refreshBottomFrame();
    }

    final void refreshBottomFrame() {
        if (this.bottomFrame != null) {
            this.bottomFrame.resetIcons();
            this.bottomFrame.highlightTrade();
        }

    }

    public void clearPassword() {
        this.passwordEdit.setText("");
    }

    public void clearStaticLists() {
        values11133 = null;
        keys11133 = null;
        values11105 = null;
        keys11105 = null;
        values11147 = null;
        keys11147 = null;
        values11135 = null;
        keys11135 = null;
        values11141 = null;
        keys11141 = null;
        values11143 = null;
        keys11143 = null;
        values11149 = null;
        keys11149 = null;
        values11151 = null;
        keys11151 = null;
        values11165 = null;
        keys11165 = null;
        values11125 = null;
        keys11125 = null;
        values11927 = null;
        keys11927 = null;
        values11917 = null;
        keys11917 = null;
        values11909 = null;
        keys11909 = null;
        values11913 = null;
        keys11913 = null;
        values12093 = null;
        keys12093 = null;
        values12097 = null;
        keys12097 = null;
        values12099 = null;
        keys12099 = null;
        values11907 = null;
        keys11907 = null;
        values11137 = null;
        keys11137 = null;
        values12075 = null;
        keys12075 = null;
        values12025 = null;
        keys12025 = null;
        values12557 = null;
        keys12557 = null;
        values12559 = null;
        keys12559 = null;
        values12511 = null;
        keys12511 = null;
    }

    // XORs each hex byte of hexStr with the matching decimal digit of key
    public static String xorHexWithKey(String hexStr, String key) {
        String tranData = null;
        if (key.length() > 0 && hexStr.length() > 0) {
            int[] txtDataArray = new int[hexStr.length() / 2];
            int position = 0;

            for (int i = 0; i < txtDataArray.length; ++i) {
                String hexByte = hexStr.substring(position, position + 2);
                txtDataArray[i] = Integer.parseInt(hexByte, 16);
                position += 2;
            }

            int[] keyDataArray = new int[txtDataArray.length];
            int keyIndex = 0;

            for (int i = 0; i < keyDataArray.length; ++i) {
                if (keyIndex >= key.length()) {
                    keyIndex = 0;
                }

                String keyTranStr = key.substring(keyIndex, keyIndex + 1);
                keyDataArray[i] = Integer.parseInt(keyTranStr);
                ++keyIndex;
            }

            tranData = "";

            for (int i = 0; i < txtDataArray.length; ++i) {
                tranData = tranData + (txtDataArray[i] ^ keyDataArray[i]);
            }
        }

        return tranData;
    }

    // little-endian byte order
    public byte[] intToBytes(int value) {
        return new byte[]{(byte) (value & 0xff), (byte) ((0xff00 & value) >> 8), (byte) ((0xff0000 & value) >> 16),
                (byte) ((~0xffffff & value) >> 24)};
    }

    @Override
    public void setupViews() {
        if (ConnectionManager.finished && GlobalState.serverAddress != null && !"".equals(GlobalState.serverAddress) && GlobalState.serverPort != 0) {
            this.initLogin();
        } else {
            this.connection = new ConnectionManager(this, new ProgressListener(this));
            GlobalState.sessionHandler.register(this.connection);
            this.connection.initialize();
        }

    }

    final void initLogin() {
        if (TradeSession.phoneCredentials == null) {
            DzhHelper.initFreeStock(this, "1");
        }

        loggedInType = -1;
        this.pageId = 3002;
        this.tradeSession = new TradeSession(this);
        this.tradeSession.close();
        this.typeZeroNames = new ArrayList();
        this.typeOneNames = new ArrayList();
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                this.departId = bundle.getString("depart");
                this.departName = bundle.getString("depart_hz");
                this.tradeType = bundle.getString("type");
                this.presetAccount = bundle.getString("account");
                loginType = bundle.getInt("login_state", 0);
                register = bundle.getBoolean("register", false);
            } else {
                this.departId = "";
                this.departName = "";
            }
        }

        this.setContentView(ResourceIds.LayoutIds.tradeLogin);
        this.bindViews();
        if (TradeSession.accountRows == null) {
            this.arrowIcon.setVisibility(View.GONE);
        } else {
            this.accountCount = TradeSession.accountRows.length;
            if (this.accountCount == 0) {
                this.arrowIcon.setVisibility(View.GONE);
            } else {
                TradeSession.brokerName = "示例金融";
            }
        }

        this.refreshAccountList();
        if (TradeSession.phoneCredentials != null && TradeSession.phoneCredentials.length != 0 && TradeSession.phoneCredentials[0] != null && TradeSession.phoneCredentials[0].length() != 0 && TradeSession.phoneCredentials[1] != null && TradeSession.phoneCredentials[1].length() != 0) {
            this.startAuthHandshake();
        } else {
            this.verifyPhoneLogin();
        }

    }

    private void verifyPhoneLogin() {
        if (!this.isNetworkAvailable()) {
            this.showRetryDialog("网络异常", true);
        } else {
            if (TradeSession.phoneCredentials == null) {
                TradeSession.phoneCredentials = new String[3];
                TradeSession.phoneCredentials[0] = DzhHelper.loadPreference(this, "phone_number");
            }

            String phone = TradeSession.phoneCredentials[0];
            if (TextUtils.isEmpty(phone)) {
                this.showRetryDialog("手机注册号码不能为空", true);
            } else {
                TradeResponse packet = new TradeResponse("13096").put("2002", phone);
                TradePacket[] items = new TradePacket[]{new TradePacket(15, packet.toBytes())};
                this.sendRequestWithProgress(new RequestPacket(items, 20000, this.pageId), 7);
            }
        }

    }

    private void bindViews() {
        this.tabLayout = (LinearLayout) this.findViewById(ResourceIds.ViewIds.tabLayout);
        this.tabLayout.setVisibility(View.VISIBLE);
        this.tabOneButton = (Button) this.findViewById(ResourceIds.ViewIds.tabOneButton);
        this.tabTwoButton = (Button) this.findViewById(ResourceIds.ViewIds.tabTwoButton);
        this.regionEdit = (EditText) this.findViewById(ResourceIds.ViewIds.departEdit);
        if (this.departName != null && !this.departName.equals("")) {
            this.regionEdit.setText(this.departName);
        } else {
            this.regionEdit.setHint("点击选择营业部");
        }

        this.regionSpinner = (Spinner) this.findViewById(ResourceIds.ViewIds.accountTypeSpinner);
        this.setupRegionSpinner();
        this.regionSpinner.setOnItemSelectedListener(new AccountTypeSelectedListener(this));
        this.dropdownAnchor = (LinearLayout) this.findViewById(ResourceIds.ViewIds.accountRow);
        this.accountInput = (EditText) this.findViewById(ResourceIds.ViewIds.accountEdit);
        this.accountInput.addTextChangedListener(new WhitespaceStripWatcher(this.accountInput));
        this.accountInput.addTextChangedListener(new AccountTextWatcher(this));
        if (this.presetAccount != null) {
            this.accountInput.setText(this.presetAccount);
        }

        this.arrowIcon = (ImageView) this.findViewById(ResourceIds.ViewIds.accountArrow);
        this.accountDropdown = new DropdownPopup(this);
        this.accountDropdown.setAnchorView(this.arrowIcon);
        this.accountDropdown.setSelectListener(new AccountSelectListener(this));
        this.accountDropdown.setItemListener(new TradeLoginItemClickListener(this));
        this.passwordEdit = (EditText) this.findViewById(ResourceIds.ViewIds.passwordEdit);
        this.passwordEdit.setOnEditorActionListener(new PasswordEditorActionListener(this));
        this.passwordEdit.addTextChangedListener(new WhitespaceStripWatcher(this.passwordEdit));
        this.passwordVisibleBox = (CheckBox) this.findViewById(ResourceIds.ViewIds.hideAccountBox);
        this.rememberBox = (CheckBox) this.findViewById(ResourceIds.ViewIds.rememberBox);
        this.resetButton = (Button) this.findViewById(ResourceIds.ViewIds.loginButton);
        this.tabOneButton.setOnClickListener(new LoginRetryListener(this));
        this.tabTwoButton.setOnClickListener(new TradeLoginResetClickListener(this));
        this.regionEdit.setOnClickListener(new RegionClickListener(this));
        this.passwordVisibleBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        if (hideAccount) {
            this.passwordVisibleBox.setChecked(true);
            this.accountInput.setInputType(129);
        } else {
            this.passwordVisibleBox.setChecked(false);
        }

        this.rememberBox.setOnCheckedChangeListener(new RememberCheckedListener(this));
        if (rememberAccount) {
            this.rememberBox.setChecked(true);
        } else {
            this.rememberBox.setChecked(false);
        }

        this.arrowIcon.setOnClickListener(new ArrowClickListener(this));
        if (GlobalState.verifyTypeIndex >= verifyTypeNames.length) {
            GlobalState.verifyTypeIndex = verifyTypeNames.length - 1;
        }

        this.verifyCodeText = (TextView) this.findViewById(ResourceIds.ViewIds.verifyCodeText);
        this.verifyCodeText.setVisibility(View.INVISIBLE);
        this.verifyEdit = (EditText) this.findViewById(ResourceIds.ViewIds.verifyEdit);
        this.verifyEdit.addTextChangedListener(new WhitespaceStripWatcher(this.verifyEdit));
        String validateCode = "" + (new CodeGenerator()).nextCode();
        this.verifyCodeText.setText(validateCode);
        this.refreshVerifyCode();
        this.resetButton.setOnClickListener(new LoginClickListener(this));
        this.verifyTypeSpinner = (Spinner) this.findViewById(ResourceIds.ViewIds.verifyTypeSpinner);
        ArrayAdapter typeAdapter = new ArrayAdapter(this, 17367048, verifyTypeNames);
        typeAdapter.setDropDownViewResource(17367049);
        this.verifyTypeSpinner.setAdapter(typeAdapter);
        this.verifyTypeSpinner.setOnItemSelectedListener(new VerifyTypeSelectListener(this));
        this.verifyTypeSpinner.setSelection(GlobalState.verifyTypeIndex, true);
        TaskBar taskBar = (TaskBar) this.findViewById(ResourceIds.ViewIds.taskBar);
        taskBar.setLeftId(-1);
        taskBar.setRightId(-1);
        this.bottomFrame = (LXBottomFrame) this.findViewById(ResourceIds.ViewIds.bottomFrame);
    }

    private void setupRegionSpinner() {
        if (typeCodes == null && typeNames == null) {
            typeCodes = new String[this.defaultTypeCodes.length];
            typeNames = new String[this.defaultTypeNames.length];
            typeCodes = this.defaultTypeCodes;
            typeNames = this.defaultTypeNames;
        }

        ArrayAdapter regionAdapter = new ArrayAdapter(this, 17367048, typeNames);
        regionAdapter.setDropDownViewResource(17367049);
        this.regionSpinner.setAdapter(regionAdapter);
    }

    final boolean checkRegion() {
        boolean state = true;
        String regionStr = this.regionEdit.getText().toString();
        if (this.regionEdit.isShown() && regionStr.equals("")) {
            this.showInfoDialog("请点击选择营业部");
            state = false;
        }

        return state;
    }

    final boolean checkVerifyInput() {
        boolean state = false;
        String codeInput = this.verifyEdit.getText().toString();
        String verifyType = verifyTypeCodes[this.verifyTypeSpinner.getSelectedItemPosition()];
        if (verifyType.equals("6")) {
            String validateCode = this.verifyCodeText.getText().toString();
            if ("".equals(codeInput)) {
                this.showInfoDialog("验证码不能为空");
            } else if (codeInput.equals(validateCode)) {
                state = true;
            } else {
                this.showInfoDialog("验证码输入错误");
            }
        } else if (verifyType.equals("5")) {
            if (!codeInput.equals("")) {
                state = true;
            } else {
                this.showInfoDialog("动态口令密码不能为空");
            }
        } else if (verifyType.equals("0")) {
            if (!codeInput.equals("")) {
                state = true;
            } else {
                this.showInfoDialog("通讯密码不能为空");
            }
        }

        return state;
    }

    final void showPhoneError() {
        Toast.makeText(this, "手机号码错误", 500).show();
        this.finish();
    }

    final void refreshVerifyCode() {
        String validateCode = "" + (new CodeGenerator()).nextCode();
        this.verifyEdit.setText("");
        this.verifyCodeText.setText(validateCode);
    }

    final void updateRegionState() {
        if (this.fixedDepart) {
            this.regionEdit.setText(this.departName);
            this.regionEdit.setClickable(false);
            this.regionEdit.setOnClickListener(null);
        } else {
            this.regionEdit.setText("");
            this.regionEdit.setClickable(true);
            this.regionEdit.setHint("点击选择营业部");
            this.regionEdit.setOnClickListener(new RegionSelectClickListener(this));
        }

    }

    private void refreshAccountList() {
        if (TradeSession.accountRows != null) {
            int size = TradeSession.accountRows.length;
            this.typeZeroNames.removeAll(this.typeZeroNames);
            this.typeOneNames.removeAll(this.typeOneNames);

            int b;
            String t;
            for (b = 0; b < size; ++b) {
                t = TradeSession.accountRows[b][0];
                if (t.equals(String.valueOf(0))) {
                    this.typeZeroNames.add(TradeSession.accountRows[b][2]);
                } else if (t.equals(String.valueOf(1))) {
                    this.typeOneNames.add(TradeSession.accountRows[b][2]);
                }
            }

            if (loginType == 0) {
                this.accountDropdown.setItems(this.typeZeroNames);
            } else if (loginType == 1) {
                this.accountDropdown.setItems(this.typeOneNames);
            }
        }

    }

    final void reloadAccountList() {
        int size = TradeSession.accountRows.length;
        this.typeZeroNames.removeAll(this.typeZeroNames);
        this.typeOneNames.removeAll(this.typeOneNames);

        int b;
        String t;
        for (b = 0; b < size; ++b) {
            t = TradeSession.accountRows[b][0];
            if (t.equals(String.valueOf(0))) {
                this.typeZeroNames.add(TradeSession.accountRows[b][2]);
            } else if (t.equals(String.valueOf(1))) {
                this.typeOneNames.add(TradeSession.accountRows[b][2]);
            }
        }

        if (loginType == 0) {
            this.accountDropdown.setItems(this.typeZeroNames);
        } else if (loginType == 1) {
            this.accountDropdown.setItems(this.typeOneNames);
        }

        this.requestLoginInfo();
        this.accountInput.setText((CharSequence) null);
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void handleMenuItem(int item) {
    }

    private void resetForm() {
        this.regionEdit.setText(this.departName);
        this.accountInput.setText("");
        this.regionSpinner.setSelection(0);
        this.passwordEdit.setText("");
        this.refreshAccountList();
        register = false;
    }

    final void switchToTabOne() {
        this.clearInputs();
        this.refreshVerifyCode();
        this.tabOneButton.setBackgroundResource(ResourceIds.DrawableIds.tabSelected);
        this.tabOneButton.setPadding(10, 10, 10, 10);
        this.tabOneButton.setClickable(false);
        this.tabTwoButton.setBackgroundResource(ResourceIds.DrawableIds.tabNormal);
        this.tabTwoButton.setPadding(10, 10, 10, 10);
        this.tabTwoButton.setClickable(true);
        this.fillFromAccountType(0);
        this.accountDropdown.setItems(this.typeZeroNames);
        loginType = 0;
    }

    final void switchToTabTwo() {
        this.clearInputs();
        this.refreshVerifyCode();
        this.tabTwoButton.setBackgroundResource(ResourceIds.DrawableIds.tabSelected);
        this.tabTwoButton.setPadding(10, 10, 10, 10);
        this.tabTwoButton.setClickable(false);
        this.tabOneButton.setBackgroundResource(ResourceIds.DrawableIds.tabNormal);
        this.tabOneButton.setPadding(10, 10, 10, 10);
        this.tabOneButton.setClickable(true);
        this.fillFromAccountType(1);
        this.accountDropdown.setItems(this.typeOneNames);
        loginType = 1;
    }

    private void clearInputs() {
        this.accountInput.setText("");
        this.passwordEdit.setText("");
    }

    final void submitLogin() {
        try {
            String accountStr = this.accountInput.getText().toString();
            String passwordStr = this.passwordEdit.getText().toString();
            String typeCode = this.codeForLabel(this.regionSpinner.getSelectedItem().toString());
            String verificationCode = this.verifyEdit.getText().toString();
            String verifyType = verifyTypeCodes[this.verifyTypeSpinner.getSelectedItemPosition()];
            if (verifyType.equals("6")) {
                verificationCode = "";
                verifyType = "6";
            }

            TradeSession.queryFlag = "0";
            TradeResponse request = TradeRequestHelper.buildRequest(TradeParams.rewriteRequest(FundTransferHelper.offsetLeadingValueThree(
                    RiskInformation.appendFunctionId(TradeParamHelper.shiftRequestField(RepurchaseStore.shiftSerialField(FundKeyArrays.offsetLeadingValue(
                    RepurchaseRequests.fillRequest((new TradeResponse("11100"))
                    .put("1205", "13").put("1203", TradeSession.phoneCredentials[0])
                    .put("9006", GlobalState.clientType).put("1016", this.presetAccount == null ? accountStr : this.presetAccount)
                    .put("1019", this.presetAccount != null ? this.presetAccount : accountStr).put("1005", this.departId == null ? "" : this.departId)
                    .put("1030", passwordStr)
                    .put("1325", "23,11105,11133,11135,11141,11143,11137,11147,11151,11125,"
                            + "11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,11153,12557")
                    .put("1329", TradeSession.queryFlag).put("1330", "1")
                    .put("1021", typeCode).put("1202", "1.0").put("1332", verifyType).put("1324", verificationCode)))))))));
            TradePacket[] items = new TradePacket[]{new TradePacket(request.toBytes())};
            this.sendRequestWithProgress(new RequestPacket(items, 21000, 3002), 0);
        } catch (Exception e) {
            Log.e("TradeLogin", e.toString());
            this.showRetryDialog("无法连接到服务器", true);
        }

    }

    final void submitLoginAlt() {
        try {
            String accountStr = this.accountInput.getText().toString();
            String passwordStr = this.passwordEdit.getText().toString();
            String branchCode = this.codeForLabel(this.regionSpinner.getSelectedItem() != null ? this.regionSpinner.getSelectedItem().toString() : "");
            String inputCode = this.verifyEdit.getText().toString();
            String verifyCodeType = verifyTypeCodes[this.verifyTypeSpinner.getSelectedItemPosition()];
            String validateCode = verifyCodeType.equals("6") ? "" : inputCode;

            TradeSession.queryFlag = "0";

            // 登录请求组包
            TradeResponse request = (new TradeResponse("11100")).put("1205", "13").put("1203", TradeSession.phoneCredentials[0]).put("9006", GlobalState.clientType).put("1016", this.presetAccount == null ? accountStr : this.presetAccount).put("1019", this.presetAccount != null ? this.presetAccount : accountStr).put("1005", this.departId == null ? "" : this.departId).put("1030", passwordStr).
                    put("1325", "37,12133,12131,12139,12143,12123,12127,12029,12141,11125,12155,12153,12145,12051,12147,12149,12093,12097,12099,12181,12253,12255,12327,12323,12325,12321,11153,12353,12369,12371,12241,12243,12413,12559,12511,12243,12413,12351,").put("1329", TradeSession.queryFlag).put("1330", "1").put("1552", "1").put("1021", branchCode).put("1202", "1.0").put("1332", verifyCodeType).put("1324", validateCode);

            TradeParamShifter.shiftRequestFieldBy19(request);
            TradePacket[] items = new TradePacket[]{new TradePacket(request.toBytes())};
            this.sendRequestWithProgress(new RequestPacket(items, 21000, this.pageId), 0);
        } catch (Exception e) {
            Log.e("TradeLogin", e.toString());
            this.showInfoDialog("无法连接到服务器");
        }
    }

    public void startAuthHandshake() {
        this.phoneNumber = TradeSession.phoneCredentials[0];
        this.phonePassword = TradeSession.phoneCredentials[1];
        this.sendDHandshake();
    }

    private void sendDHandshake() {
        TradeHelper.clearSession();
        this.clientRandom = TradePacket.randomBytes(16);
        PacketBuffer carrier = new PacketBuffer();
        carrier.writeBytes(TradePacket.keyBytes("示例金融", 20));
        carrier.writeInt(0);
        carrier.writeBytes(TradePacket.keyBytes(this.phoneNumber, 20));
        carrier.writeBytes(this.clientRandom);
        int counter = TradePacket.randomId();
        int id = 2139062143;

        try {
            byte[] counterBytes = this.intToBytes(counter);

            // zero bytes are replaced by one
            for (int i = 0; i < counterBytes.length; ++i) {
                if (counterBytes[i] == 0) {
                    counterBytes[i] = 1;
                }
            }

            id = bytesToInt(counterBytes);
        } catch (Exception e) {
            // keep the default id
        }

        carrier.writeInt(id);
        TradePacket[] items = new TradePacket[]{new TradePacket(13, carrier.toByteArray())};
        this.sendRequestWithProgress(new RequestPacket(items, 20000, 3034), 6);
        ConnectionManager.showStatus(this, "发送D协议");
    }

    public void requestLoginInfo() {
        String phone = TradeSession.phoneCredentials[0];
        String validatePwd = TradeSession.phoneCredentials[1];
        TradeResponse p = (new TradeResponse("13008")).put("2000", "").put("2002", phone).put("2007", validatePwd).put("32003", "-1");
        TradePacket[] items = new TradePacket[]{new TradePacket(p.toBytes())};
        this.sendRequestWithProgress(new RequestPacket(items, 21000, 3034), 5);
    }

    public void requestRegionInfo() {
        TradeResponse p = (new TradeResponse("12010")).put("1205", "13").put("1208", "0");
        TradePacket[] items = new TradePacket[]{new TradePacket(p.toBytes())};
        this.sendRequestWithProgress(new RequestPacket(items, 21000, this.pageId), 4);
        ConnectionManager.showStatus(this, "请求 12010");
    }

    public void requestAuthCode() {
        this.accountInput.getText().toString();
        String branchCode = this.codeForLabel(this.regionSpinner.getSelectedItem().toString());
        TradeResponse request = (new TradeResponse("13006")).put("2002", TradeSession.phoneCredentials[0]).put("2007", TradeSession.phoneCredentials[1]).put("1021", branchCode).put("1016", this.presetAccount == null ? loginAccount : this.presetAccount).put("1019", this.presetAccount == null ? loginAccount : this.presetAccount).put("1005", this.departId);
        TradePacket[] items = new TradePacket[]{new TradePacket(request.toBytes())};
        this.sendRequestWithProgress(new RequestPacket(items, 21000, this.pageId), 2);
    }

    public void requestMarkInfo() {
        this.clearStaticLists();
        TradeResponse request = TradeHelper.createParams("12064").put("1325", "21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,");
        TradePacket[] items = new TradePacket[]{new TradePacket(request.toBytes())};
        this.sendRequestWithProgress(new RequestPacket(items, 21000, this.pageId), 3);
    }

    private void finishLogin() {
        if (rememberAccount) {
            this.saveAccountRecord();
        }

        register = false;
        TradeStatus.loginState = 0;
        this.startProtectorService();
        if (loginType == 1) {
            loggedInType = 1;
            this.launchScreen(MarginMenu.class);
        } else if (loginType == 0) {
            this.launchScreen(TradeMenu.class);
            loggedInType = 0;
        }

        this.finish();
    }

    // lets the listener classes open the private delete dialog
    static void requestDeleteAccount(TradeLogin login, String account) {
        login.confirmDeleteAccount(account);
    }

    private void showErrorDialog(String message) {
        new AlertDialog.Builder(this).setTitle(ResourceIds.StringIds.dialogTitle).setMessage(message)
                .setPositiveButton(ResourceIds.StringIds.ok, new ErrorDialogOkListener(this)).setOnCancelListener(new ErrorDialogCancelListener(this)).show();
    }

    private void confirmDeleteAccount(String account) {
        int index = 0;
        String[][] rest = new String[TradeSession.accountRows.length - 1][6];
        String typeName = "";
        for (int i = 0; i < TradeSession.accountRows.length; i++) {
            if (account.equals(TradeSession.accountRows[i][2])) {
                typeName = TradeSession.accountRows[i][5];
            } else {
                rest[index] = TradeSession.accountRows[i];
                index++;
            }
        }
        String shownAccount = hideAccount ? TradeHelper.maskMiddle(account) : account;
        new AlertDialog.Builder(this).setTitle("删除帐号")
                .setMessage("是否删除" + typeName + "--" + shownAccount)
                .setPositiveButton("确定", new AccountTypeDialogListener(this, rest)).setNegativeButton("取消", null).show();
    }

    private void fillFromAccountType(int type) {
        int typeIndex = 0;
        if (TradeSession.accountRows != null && !register) {
            this.refreshAccountList();
            int size = TradeSession.accountRows.length;
            for (int row = 0; row < size; row++) {
                if (TradeSession.accountRows[row][0].equals(String.valueOf(type))) {
                    String account = TradeSession.accountRows[row][2];
                    if (hideAccount) {
                        this.accountInput.setText(account);
                        this.accountInput.setInputType(129);
                    } else {
                        this.accountInput.setText(account);
                    }
                    String typeCode = TradeSession.accountRows[row][3];
                    if (typeCodes != null) {
                        int codeCount = typeCodes.length;
                        for (; typeIndex < codeCount; typeIndex++) {
                            if (typeCode.equals(typeCodes[typeIndex])) {
                                this.regionSpinner.setSelection(typeIndex);
                                this.typeSelected = true;
                                break;
                            }
                        }
                    }
                    String depart = TradeSession.accountRows[row][4];
                    this.regionEdit.setText(depart);
                    this.departId = TradeSession.accountRows[row][1];
                    if (TradeSession.accountRows[row].length == 7) {
                        int position = Integer.parseInt(TradeSession.accountRows[row][6]);
                        if (this.verifyTypeSpinner.getCount() > position) {
                            this.verifyTypeSpinner.setSelection(position);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    public void saveAccounts(String accountType, String account, TradeSession session) {
        int num = TradeSession.accountRows.length;
        String[][] rows = new String[num][3];

        int i;
        for (i = 0; i < rows.length; ++i) {
            if (accountType != null || TradeSession.accountRows[i][0] != null) {
                if (accountType.equals(TradeSession.accountRows[i][0]) && account.equals(TradeSession.accountRows[i][2])) {
                    rows[0] = TradeSession.accountRows[i];
                }
            } else if (account != null && account.equals(TradeSession.accountRows[i][2])) {
                rows[0] = TradeSession.accountRows[i];
                break;
            }
        }

        i = 1;

        for (int j = 0; j < rows.length; ++j) {
            if (accountType == null || !accountType.equals(TradeSession.accountRows[j][0]) || !account.equals(TradeSession.accountRows[j][2])) {
                rows[i] = TradeSession.accountRows[j];
                ++i;
            }
        }

        TradeSession.accountRows = rows;
        session.save(39);
        session.close();
    }

    public void saveAccountRecord() {
        if (TradeSession.accountRows != null) {
            TradeSession session = new TradeSession(this);
            session.close();
            for (int b = 0; b < TradeSession.accountRows.length; b++) {
                String account = this.accountInput.getText().toString();
                if (account.equals(TradeSession.accountRows[b][2]) && loginType == Integer.parseInt(TradeSession.accountRows[b][0])) {
                    TradeSession.accountRows[b] = new String[7];
                    String regionText = this.regionSpinner.getSelectedItem().toString();
                    String netCode = this.codeForLabel(regionText);
                    TradeSession.accountRows[b][0] = "" + loginType;
                    TradeSession.accountRows[b][1] = this.departId;
                    TradeSession.accountRows[b][2] = account;
                    TradeSession.accountRows[b][3] = netCode;
                    TradeSession.accountRows[b][4] = this.departName;
                    TradeSession.accountRows[b][5] = regionText;
                    TradeSession.accountRows[b][6] = "" + this.verifyTypeSpinner.getSelectedItemPosition();
                    this.saveAccounts(TradeSession.accountRows[b][0], TradeSession.accountRows[b][2], session);
                    return;
                }
            }

            List list = new ArrayList();

            for (int b = 0; b < TradeSession.accountRows.length; ++b) {
                list.add(TradeSession.accountRows[b]);
            }

            TradeSession.accountRows = new String[list.size() + 1][7];

            for (int b = 0; b < list.size() + 1; ++b) {
                if (b == 0) {
                    if (loginType == 0) {
                        TradeSession.accountRows[0][0] = String.valueOf(0);
                    } else if (loginType == 1) {
                        TradeSession.accountRows[0][0] = String.valueOf(1);
                    }

                    TradeSession.accountRows[0][1] = this.departId;
                    String account = this.accountInput.getText().toString();
                    TradeSession.accountRows[0][2] = account;
                    String regionText = this.regionSpinner.getSelectedItem().toString();
                    String region = this.codeForLabel(regionText);
                    this.departName = this.regionEdit.getText().toString();
                    TradeSession.accountRows[0][3] = region;
                    TradeSession.accountRows[0][4] = this.departName;
                    TradeSession.accountRows[0][5] = regionText;
                    TradeSession.accountRows[0][6] = "" + this.verifyTypeSpinner.getSelectedItemPosition();
                } else {
                    TradeSession.accountRows[b] = (String[]) list.get(b - 1);
                }
            }

            session.save(39);
            session.close();
            return;
        }

        TradeSession session = new TradeSession(this);
        session.close();
        TradeSession.accountRows = new String[1][7];
        if (loginType == 0) {
            TradeSession.accountRows[0][0] = String.valueOf(0);
        } else if (loginType == 1) {
            TradeSession.accountRows[0][0] = String.valueOf(1);
        }

        TradeSession.accountRows[0][1] = this.departId;
        String account = this.accountInput.getText().toString();
        TradeSession.accountRows[0][2] = account;
        String regionText = this.regionSpinner.getSelectedItem().toString();
        String netCode = this.codeForLabel(regionText);
        this.departName = this.regionEdit.getText().toString();
        TradeSession.accountRows[0][3] = netCode;
        TradeSession.accountRows[0][4] = this.departName;
        TradeSession.accountRows[0][5] = regionText;
        TradeSession.accountRows[0][6] = "" + this.verifyTypeSpinner.getSelectedItemPosition();
        session.save(39);
        session.close();
    }

    // stores the value and key arrays of one function code in the matching static fields
    private void assignParamArrays(String name, String[] values, String[] keys) {
        if (name.equals("11133")) {
            values11133 = values;
            keys11133 = keys;
        } else if (name.equals("11105")) {
            values11105 = values;
            keys11105 = keys;
        } else if (name.equals("11147")) {
            values11147 = values;
            keys11147 = keys;
        } else if (name.equals("11135")) {
            values11135 = values;
            keys11135 = keys;
        } else if (name.equals("11141")) {
            values11141 = values;
            keys11141 = keys;
        } else if (name.equals("11143")) {
            values11143 = values;
            keys11143 = keys;
        } else if (name.equals("11149")) {
            values11149 = values;
            keys11149 = keys;
        } else if (name.equals("11151")) {
            values11151 = values;
            keys11151 = keys;
        } else if (name.equals("11165")) {
            values11165 = values;
            keys11165 = keys;
        } else if (name.equals("11125")) {
            values11125 = values;
            keys11125 = keys;
        } else if (name.equals("11927")) {
            values11927 = values;
            keys11927 = keys;
        } else if (name.equals("11917")) {
            values11917 = values;
            keys11917 = keys;
        } else if (name.equals("12093")) {
            values12093 = values;
            keys12093 = keys;
        } else if (name.equals("12097")) {
            values12097 = values;
            keys12097 = keys;
        } else if (name.equals("12099")) {
            values12099 = values;
            keys12099 = keys;
        } else if (name.equals("11909")) {
            values11909 = values;
            keys11909 = keys;
        } else if (name.equals("11913")) {
            values11913 = values;
            keys11913 = keys;
        } else if (name.equals("11907")) {
            values11907 = values;
            keys11907 = keys;
        } else if (name.equals("11137")) {
            values11137 = values;
            keys11137 = keys;
        } else if (name.equals("12075")) {
            values12075 = values;
            keys12075 = keys;
        } else if (name.equals("12025")) {
            values12025 = values;
            keys12025 = keys;
        } else if (name.equals("11153")) {
            values11153 = values;
            keys11153 = keys;
        } else if (name.equals("12295")) {
            values12295 = values;
            keys12295 = keys;
        } else if (name.equals("12557")) {
            values12557 = values;
            keys12557 = keys;
        } else if (name.equals("12133")) {
            values12133 = values;
            keys12133 = keys;
        } else if (name.equals("12131")) {
            values12131 = values;
            keys12131 = keys;
        } else if (name.equals("12139")) {
            values12139 = values;
            keys12139 = keys;
        } else if (name.equals("12143")) {
            values12143 = values;
            keys12143 = keys;
        } else if (name.equals("12123")) {
            values12123 = values;
            keys12123 = keys;
        } else if (name.equals("12127")) {
            values12127 = values;
            keys12127 = keys;
        } else if (name.equals("12029")) {
            values12029 = values;
            keys12029 = keys;
        } else if (name.equals("12141")) {
            values12141 = values;
            keys12141 = keys;
        } else if (name.equals("12155")) {
            values12155 = values;
            keys12155 = keys;
        } else if (name.equals("12153")) {
            values12153 = values;
            keys12153 = keys;
        } else if (name.equals("12145")) {
            values12145 = values;
            keys12145 = keys;
        } else if (name.equals("12051")) {
            values12051 = values;
            keys12051 = keys;
        } else if (name.equals("12147")) {
            values12147 = values;
            keys12147 = keys;
        } else if (name.equals("12149")) {
            values12149 = values;
            keys12149 = keys;
        } else if (name.equals("12181")) {
            values12181 = values;
            keys12181 = keys;
        } else if (name.equals("12253")) {
            values12253 = values;
            keys12253 = keys;
        } else if (name.equals("12255")) {
            values12255 = values;
            keys12255 = keys;
        } else if (name.equals("12327")) {
            values12327 = values;
            keys12327 = keys;
        } else if (name.equals("12323")) {
            values12323 = values;
            keys12323 = keys;
        } else if (name.equals("12325")) {
            values12325 = values;
            keys12325 = keys;
        } else if (name.equals("12321")) {
            values12321 = values;
            keys12321 = keys;
        } else if (name.equals("12353")) {
            values12353 = values;
            keys12353 = keys;
        } else if (name.equals("12369")) {
            values12369 = values;
            keys12369 = keys;
        } else if (name.equals("12371")) {
            values12371 = values;
            keys12371 = keys;
        } else if (name.equals("12301")) {
            values12301 = values;
            keys12301 = keys;
        } else if (name.equals("12241")) {
            values12241 = values;
            keys12241 = keys;
        } else if (name.equals("12559")) {
            values12559 = values;
            keys12559 = keys;
        } else if (name.equals("12511")) {
            values12511 = values;
            keys12511 = keys;
        } else if (name.equals("12243")) {
            values12243 = values;
            keys12243 = keys;
        } else if (name.equals("12413")) {
            values12413 = values;
            keys12413 = keys;
        } else if (name.equals("12351")) {
            values12351 = values;
            keys12351 = keys;
        }
    }

    @Override
    public void onResponse(Response response) {
        TradePacket[] items = response.getItems();
        if (response.getAckCode() != -1369) {
            if (items == null) {
                if (response.getAckCode() == 0) {
                    TradeHelper.setParamProvider((TradeResponse) null);
                }
            } else {
                if (response.getAckCode() == 4) {
                    ConnectionManager.showStatus(this, "响应12010");
                    PacketBuffer.decodeString(items[0].getData());
                    TradeResponse dh = TradeResponse.parse(items[0].getData());
                    Log.d("test", "dh=" + dh);
                    if (!dh.isSuccess()) {
                        this.showInfoDialog(dh.getMessage());
                        typeCodes = new String[this.defaultTypeCodes.length];
                        typeNames = new String[this.defaultTypeNames.length];
                        typeCodes = this.defaultTypeCodes;
                        typeNames = this.defaultTypeNames;
                        ArrayAdapter defaultAdapter = new ArrayAdapter(this, 17367048, typeNames);
                        defaultAdapter.setDropDownViewResource(17367049);
                        this.regionSpinner.setAdapter(defaultAdapter);
                        return;
                    }

                    int count = dh.getRowCount();
                    typeCodes = new String[count];
                    typeNames = new String[count];

                    for (int i = 0; i < count; ++i) {
                        typeCodes[i] = dh.getString(i, "1021");
                        typeNames[i] = this.codeForLabel2(typeCodes[i]);
                    }

                    ArrayAdapter typeAdapter = new ArrayAdapter(this, 17367048, typeNames);
                    typeAdapter.setDropDownViewResource(17367049);
                    this.regionSpinner.setAdapter(typeAdapter);
                    if (register) {
                        this.resetForm();
                    } else if (loginType == 1) {
                        this.switchToTabTwo();
                    } else if (loginType == 0) {
                        this.switchToTabOne();
                    }
                }

                if (response.getAckCode() == 5) {
                    String text = PacketBuffer.decodeString(items[0].getData());
                    TradeResponse db = TradeResponse.parse(items[0].getData());
                    Log.d("test", "dh=" + db);
                    if (!db.isSuccess()) {
                        Toast toast = Toast.makeText(this, "　　验证失败。", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        GlobalState.loginFlag = null;
                        GlobalState.userPhone = null;
                        int firstIndex = text.indexOf("\u000132003=");
                        if (firstIndex != -1) {
                            firstIndex += 7;
                            int endIndex = text.indexOf("\u0001", firstIndex);
                            if (endIndex != -1 && endIndex > firstIndex) {
                                GlobalState.loginFlag = text.substring(firstIndex, endIndex).trim();
                            }
                        }

                        int secondIndex = text.indexOf("\u000132002=");
                        if (secondIndex != -1) {
                            secondIndex += 7;
                            int userPhoneIndex = text.indexOf("\u0001", secondIndex);
                            if (userPhoneIndex != -1 && userPhoneIndex > secondIndex) {
                                GlobalState.userPhone = text.substring(secondIndex, userPhoneIndex).trim();
                            }
                        }

                        if (GlobalState.loginFlag != null && GlobalState.loginFlag.equals("1")) {
                            String departCode = "";
                            if (!db.isSuccess()) {
                                Log.e("RegionTable", "!dh.isOk");
                            } else if (db.getRowCount() == 0) {
                                Log.e("RegionTable", "db.getRowCount =0 ");
                            } else {
                                departCode = db.getString(0, "1005");
                                if (departCode == null) {
                                    departCode = "";
                                }

                                db.getString(0, "1021");
                            }

                            this.departId = departCode;
                            sharedDepartId = departCode;
                            this.departName = "证券交易中心";
                            this.regionEdit.setText(this.departName);
                            this.regionEdit.setClickable(false);
                            this.regionEdit.setOnClickListener(null);
                            this.fixedDepart = true;
                        } else {
                            this.regionEdit.setText((CharSequence) null);
                            this.regionEdit.setHint("点击选择营业部");
                            this.regionEdit.setClickable(true);
                            this.fixedDepart = false;
                        }

                        if (this.skipRegionRequest) {
                            this.skipRegionRequest = false;
                        } else {
                            this.requestRegionInfo();
                        }
                    }
                } else if (response.getAckCode() == 6) {
                    ConnectionManager.showStatus(this, "响应 D 协议");
                    PacketBuffer buffer = new PacketBuffer(items[0].getData());
                    boolean serverOk = buffer.readBoolean();
                    byte[] serverRandom = buffer.readByteArray(16);
                    byte[] encryptedCheck = buffer.readByteArray(16);
                    int keyId = buffer.readInt();
                    if (serverOk) {
                        byte[] passwordBytes = this.phonePassword.getBytes();
                        byte[] combined = new byte[serverRandom.length + passwordBytes.length + this.clientRandom.length];
                        System.arraycopy(serverRandom, 0, combined, 0, serverRandom.length);
                        System.arraycopy(passwordBytes, 0, combined, serverRandom.length, passwordBytes.length);
                        System.arraycopy(this.clientRandom, 0, combined, passwordBytes.length + serverRandom.length, this.clientRandom.length);
                        byte[] localMd5 = Md5Digest.digest(combined);
                        if (!TradePacket.bytesEqual(serverRandom, AesCipher.decrypt(encryptedCheck, localMd5))) {
                            Functions.logDebug("TradeLogin", "本地MD5验证不通过");
                            this.showErrorDialog("　　验证失败，请重新注册。");
                        } else {
                            ConnectionManager.showStatus(this, " D 协议成功验证");
                            TradePacket.setSessionKey(localMd5, keyId);
                            if (typeCodes == null || typeNames == null || GlobalState.loginFlag == null) {
                                if (!register) {
                                    this.requestLoginInfo();
                                    return;
                                }
                                this.requestRegionInfo();
                                return;
                            }

                            ArrayAdapter typeAdapter = new ArrayAdapter(this, 17367048, typeNames);
                            typeAdapter.setDropDownViewResource(17367049);
                            this.regionSpinner.setAdapter(typeAdapter);
                            this.regionSpinner.setSelection(0, true);
                            if (GlobalState.loginFlag != null && GlobalState.loginFlag.equals("1")) {
                                this.departName = "证券交易中心";
                                this.regionEdit.setText(this.departName);
                                this.regionEdit.setClickable(false);
                                this.regionEdit.setOnClickListener(null);
                                this.fixedDepart = true;
                            } else {
                                this.regionEdit.setHint("点击选择营业部");
                                this.regionEdit.setClickable(true);
                                this.fixedDepart = false;
                            }

                            if (loginType == 1) {
                                this.switchToTabTwo();
                            } else {
                                this.switchToTabOne();
                            }
                        }

                        TradeHelper.riskChecked = true;
                    } else {
                        Functions.logDebug("TradeLogin", "服务器验证不通过");
                        this.showErrorDialog("　　验证失败，请重新注册。");
                    }
                } else if (response.getAckCode() == 7) {
                    TradeResponse dh = TradeResponse.parse(items[0].getData());
                    Log.d("test", "dh=" + dh);
                    if (!dh.isSuccess()) {
                        Toast.makeText(this, dh.getMessage(), 200).show();
                        TradeHelper.setParamProvider((TradeResponse) null);
                        this.finish();
                    } else {
                        String tranStr = dh.getValue("2007");
                        String phone = TradeSession.phoneCredentials[0];
                        String validatePwd = this.xorHexWithKey(tranStr, phone);
                        TradeSession.phoneCredentials[1] = validatePwd;
                        Functions.logDebug("@TradeLogin", "手机验证返回   手机号 : " + phone);
                        TradeSession.phoneCredentials[2] = "示例金融";
                        DzhHelper.savePreference(this, "phone_number", TradeSession.phoneCredentials[0]);
                        DzhHelper.savePreference(this, "phone_passwd", TradeSession.phoneCredentials[1]);
                        DzhHelper.savePreference(this, "phone_qsname", TradeSession.phoneCredentials[2]);
                        this.startAuthHandshake();
                    }
                } else if (response.getAckCode() == 0) {
                    String text = PacketBuffer.decodeString(items[0].getData());
                    TradeResponse dh = TradeResponse.parse(items[0].getData());
                    Log.d("test", "dh=" + dh);
                    if (!dh.isSuccess()) {
                        this.showInfoDialog(dh.getMessage());
                        TradeHelper.setParamProvider((TradeResponse) null);
                        this.clearPassword();
                    } else {
                        Log.d("test", "dh=" + dh);
                        GlobalState.loginTime = System.currentTimeMillis();
                        GlobalState.lastActiveTime = System.currentTimeMillis();
                        sessionId = dh.getString(0, "21010");
                        TradeHelper.setParamProvider((new TradeResponse(null)).put("21010", sessionId)
                                .put("1205", "13").put("1207", dh.getString(0, "1207")).put("1203", TradeSession.phoneCredentials[0])
                                .put("1005", dh.getString(0, "1005")).put("1016", dh.getString(0, "1016"))
                                .put("1030", this.passwordEdit.getText().toString()).put("1750", "2"));
                        TradeHelper.setCalendarDateTime(dh.getString(0, "1215"), dh.getString(0, "1216"));
                        loginAccount = this.accountInput.getText().toString();
                        loginPassword = this.passwordEdit.getText().toString();
                        this.departId = dh.getString(0, "1005");
                        RegisteredAuthentication.sessionToken = dh.getString(0, "1460");
                        // The login notices are the last 1249 rows, each [text, type].
                        int noticeCount = Math.max(dh.getInt(0, "1249"), 0);
                        String[][] loginRows = dh.getTable();
                        TradeLoginInfo.loginInfo = Arrays.copyOfRange(loginRows, loginRows.length - noticeCount, loginRows.length);
                        FundRiskEvaluation2.totalScore = dh.getInt(0, "1350");
                        FundRiskEvaluation2.evalType = dh.getInt(0, "1671");
                        FundMenu.riskType = dh.getString(0, "1336");
                        FundMenu.riskLevel = dh.getString(0, "1322");
                        FundMenu.score = dh.getString(0, "1393");
                        FundMenu.riskTestTime = dh.getString(0, "1580");
                        FundMenu.riskTestCode = dh.getString(0, "1337");
                        TradeParams.extraConfig = dh.getString(0, "1401");
                        TradeParams.listConfig = dh.getString(0, "1397");
                        TradeParams.dictConfig = dh.getString(0, "1398");
                        TransferQuiry.queryType = dh.getString(0, "1403");
                        if (TransferQuiry.queryType == null) {
                            TransferQuiry.queryType = "1";
                        }

                        int showFlag = dh.getInt(0, "1563");
                        if (showFlag != -1 && showFlag != 0) {
                            if (showFlag == 1) {
                                TransferMenu.showFlag = true;
                            }
                        } else {
                            TransferMenu.showFlag = false;
                        }

                        int menuMode = dh.getInt(0, "1562");
                        if (menuMode == 0) {
                            TransferMenu.menuMode = 0;
                        } else if (menuMode == 1) {
                            TransferMenu.menuMode = 1;
                        } else {
                            TransferMenu.menuMode = 1;
                        }

                        TransferMenu.transferType = dh.getString(0, "1570");
                        MarginWindowInfo.windowFlag = dh.getString(0, "1755");
                        MarginWindowInfo.windowInfo = dh.getString(0, "1756");
                        MarginWindowInfo.verifyFlag = dh.getString(0, "1831");
                        MarColVerify.verified = !MarginWindowInfo.hasVerifyFlag();
                        MarginWindowInfo.verifyInfo = dh.getString(0, "1832");
                        HistoryQuiry.queryMode = dh.getString(0, "1402");
                        if (HistoryQuiry.queryMode == null) {
                            HistoryQuiry.queryMode = "1";
                        }

                        Security.tradePassword = dh.getString(0, "9028");
                        Security.fundPassword = dh.getString(0, "9027");
                        Security.communicationPassword = dh.getString(0, "9029");
                        Security.identityNumber = dh.getString(0, "1204");
                        Security.phoneNumber = dh.getString(0, "1203");
                        Security.accountNumber = dh.getString(0, "9007");
                        String passwordLevel = dh.getString(0, "1677");
                        if (passwordLevel != null && !passwordLevel.equals("")) {
                            Security.passwordLevel = Integer.parseInt(passwordLevel);
                        }

                        String queryFlag = dh.getString(0, "1329");
                        if (queryFlag != null && !TradeSession.queryFlag.equals(queryFlag)) {
                            TradeSession storage = new TradeSession(this.getApplication());
                            storage.close();
                            TradeSession.queryFlag = queryFlag;
                            storage.save(29);
                            storage.close();
                        }

                        String paramFlag = dh.getString(0, "1331");
                        if (paramFlag != null && paramFlag.length() != 0) {
                            if (!paramFlag.substring(1, 2).equals("1")) {
                                for (int i = 0; i < TradeSession.paramNames.length; ++i) {
                                    String name = TradeSession.paramNames[i];
                                    String[] valueArray = TradeSession.paramValues[i];
                                    String[] keyArray = TradeSession.paramKeys[i];
                                    this.assignParamArrays(name, valueArray, keyArray);
                                    RepurchaseRequests.setFields(name, valueArray, keyArray);
                                    FundKeyArrays.storeSlotArrays(name, valueArray, keyArray);
                                    RepurchaseStore.storeArrays(name, valueArray, keyArray);
                                    TradeParamHelper.setGroupArrays(name, valueArray, keyArray);
                                    RiskInformation.setMenus(name, valueArray, keyArray);
                                    FundTransferHelper.storeSlotArraysThree(name, valueArray, keyArray);
                                    TradeParams.setOptions(name, valueArray, keyArray);
                                    TradeRequestHelper.storeLists(name, valueArray, keyArray);
                                    TradeParamShifter.setGroupArrays(name, valueArray, keyArray);
                                }

                                int firstIndex = text.indexOf("\u000121000=");
                                int tableSize;
                                if (firstIndex != -1) {
                                    firstIndex += 7;
                                    int startIndex = text.indexOf("\u000121000=", firstIndex) + 7;
                                    int endIndex = text.indexOf("\u0001", startIndex);
                                    if (endIndex != -1 && endIndex > startIndex) {
                                        tableSize = DrawUtil.parseIntSafe(text.substring(startIndex, endIndex).trim());
                                    } else {
                                        tableSize = 0;
                                    }
                                } else {
                                    tableSize = 0;
                                }

                                String[][] nameCodeTable = new String[tableSize][3];
                                String[][] codeTable = new String[tableSize][2];

                                for (int row = 0; row < tableSize; ++row) {
                                    nameCodeTable[row][0] = dh.getString(row + 1, "1021");
                                    nameCodeTable[row][1] = dh.getString(row + 1, "1019");
                                    nameCodeTable[row][2] = dh.getString(row + 1, "1394");
                                }

                                TradeHelper.nameCodeTable = nameCodeTable;
                                this.finishLogin();
                            } else {
                                int firstIndex = text.indexOf("\u000121000=");
                                int tableSize;
                                if (firstIndex != -1) {
                                    firstIndex += 7;
                                    int startIndex = text.indexOf("\u000121000=", firstIndex) + 7;
                                    int endIndex = text.indexOf("\u0001", startIndex);
                                    if (endIndex != -1 && endIndex > startIndex) {
                                        tableSize = DrawUtil.parseIntSafe(text.substring(startIndex, endIndex).trim());
                                    } else {
                                        tableSize = 0;
                                    }
                                } else {
                                    tableSize = 0;
                                }

                                int paramCount = dh.getRowCount() - tableSize - 1 - noticeCount;
                                TradeSession.paramNames = new String[paramCount];
                                TradeSession.paramValues = new String[paramCount][];
                                TradeSession.paramKeys = new String[paramCount][];

                                for (int row = 0; row < paramCount; ++row) {
                                    String fieldText = dh.getString(row + tableSize + 1, "1326");
                                    int commaIndex = fieldText.indexOf(",");
                                    String name = fieldText.substring(0, commaIndex);
                                    String rest = fieldText.substring(commaIndex + 1);
                                    int countIndex = rest.indexOf(",");
                                    int fieldCount = Integer.parseInt(rest.substring(0, countIndex));
                                    String fields = rest.substring(countIndex + 1);
                                    String[] valueArray = new String[fieldCount];
                                    String[] keyArray = new String[fieldCount];

                                    for (int j = 0; j < fieldCount; ++j) {
                                        int offset = fields.indexOf("=");
                                        int codeIndex = fields.indexOf(":");
                                        int nextIndex = fields.indexOf(",");
                                        valueArray[j] = "";
                                        keyArray[j] = "";
                                        String key = fields.substring(0, offset);
                                        valueArray[j] = this.stripWhitespace(fields.substring(offset + 1, codeIndex));
                                        keyArray[j] = key;
                                        fields = fields.substring(nextIndex + 1);
                                    }

                                    this.assignParamArrays(name, valueArray, keyArray);
                                    RepurchaseRequests.setFields(name, valueArray, keyArray);
                                    FundKeyArrays.storeSlotArrays(name, valueArray, keyArray);
                                    RepurchaseStore.storeArrays(name, valueArray, keyArray);
                                    TradeParamHelper.setGroupArrays(name, valueArray, keyArray);
                                    RiskInformation.setMenus(name, valueArray, keyArray);
                                    FundTransferHelper.storeSlotArraysThree(name, valueArray, keyArray);
                                    TradeParams.setOptions(name, valueArray, keyArray);
                                    TradeRequestHelper.storeLists(name, valueArray, keyArray);
                                    TradeParamShifter.setGroupArrays(name, valueArray, keyArray);
                                    TradeSession.paramNames[row] = name;
                                    TradeSession.paramValues[row] = valueArray;
                                    TradeSession.paramKeys[row] = keyArray;
                                }

                                this.tradeSession.save(30);
                                this.tradeSession.close();
                                this.tradeSession.save(31);
                                this.tradeSession.close();
                                this.tradeSession.save(32);
                                this.tradeSession.close();
                                String[][] nameCodeTable = new String[tableSize][3];
                                String[][] codeTable = new String[tableSize][2];

                                for (int row = 0; row < tableSize; ++row) {
                                    nameCodeTable[row][0] = dh.getString(row + 1, "1021");
                                    nameCodeTable[row][1] = dh.getString(row + 1, "1019");
                                    nameCodeTable[row][2] = dh.getString(row + 1, "1394");
                                }

                                TradeHelper.nameCodeTable = nameCodeTable;
                                this.finishLogin();
                            }
                        } else {
                            this.pendingParamRequest = true;
                        }
                    }
                } else if (response.getAckCode() == 3) {
                    PacketBuffer.decodeString(items[0].getData());
                    TradeResponse dh = TradeResponse.parse(items[0].getData());
                    Log.d("test", "dh=" + dh);
                    if (!dh.isSuccess()) {
                        this.showInfoDialog(dh.getMessage());
                    } else {
                        int rowCount = dh.getRowCount();

                        for (int row = 0; row < rowCount; ++row) {
                            String fieldText = dh.getString(row, "1326");
                            int commaIndex = fieldText.indexOf(",");
                            String name = fieldText.substring(0, commaIndex);
                            String rest = fieldText.substring(commaIndex + 1);
                            int countIndex = rest.indexOf(",");
                            int fieldCount = Integer.parseInt(rest.substring(0, countIndex));
                            String fields = rest.substring(countIndex + 1);
                            String[] valueArray = new String[fieldCount];
                            String[] keyArray = new String[fieldCount];

                            for (int j = 0; j < fieldCount; ++j) {
                                int offset = fields.indexOf("=");
                                int codeIndex = fields.indexOf(":");
                                int nextIndex = fields.indexOf(",");
                                valueArray[j] = "";
                                keyArray[j] = "";
                                String key = fields.substring(0, offset);
                                valueArray[j] = this.stripWhitespace(fields.substring(offset + 1, codeIndex));
                                keyArray[j] = key;
                                fields = fields.substring(nextIndex + 1);
                            }

                            if (name.equals("11133")) {
                                values11133 = valueArray;
                                keys11133 = keyArray;
                            } else if (name.equals("11105")) {
                                values11105 = valueArray;
                                keys11105 = keyArray;
                            } else if (name.equals("11147")) {
                                values11147 = valueArray;
                                keys11147 = keyArray;
                            } else if (name.equals("11135")) {
                                values11135 = valueArray;
                                keys11135 = keyArray;
                            } else if (name.equals("11141")) {
                                values11141 = valueArray;
                                keys11141 = keyArray;
                            } else if (name.equals("11143")) {
                                values11143 = valueArray;
                                keys11143 = keyArray;
                            } else if (name.equals("11149")) {
                                values11149 = valueArray;
                                keys11149 = keyArray;
                            } else if (name.equals("11151")) {
                                values11151 = valueArray;
                                keys11151 = keyArray;
                            } else if (name.equals("11165")) {
                                values11165 = valueArray;
                                keys11165 = keyArray;
                            } else if (name.equals("11125")) {
                                values11125 = valueArray;
                                keys11125 = keyArray;
                            } else if (name.equals("11927")) {
                                values11927 = valueArray;
                                keys11927 = keyArray;
                            } else if (name.equals("11917")) {
                                values11917 = valueArray;
                                keys11917 = keyArray;
                            } else if (name.equals("11909")) {
                                values11909 = valueArray;
                                keys11909 = keyArray;
                            } else if (name.equals("11913")) {
                                values11913 = valueArray;
                                keys11913 = keyArray;
                            } else if (name.equals("11907")) {
                                values11907 = valueArray;
                                keys11907 = keyArray;
                            } else if (name.equals("11137")) {
                                values11137 = valueArray;
                                keys11137 = keyArray;
                            } else if (name.equals("12075")) {
                                values12075 = valueArray;
                                keys12075 = keyArray;
                            } else if (name.equals("12025")) {
                                values12025 = valueArray;
                                keys12025 = keyArray;
                            } else if (name.equals("11153")) {
                                values11153 = valueArray;
                                keys11153 = keyArray;
                            } else if (name.equals("12295")) {
                                values12295 = valueArray;
                                keys12295 = keyArray;
                            } else if (name.equals("12557")) {
                                values12557 = valueArray;
                                keys12557 = keyArray;
                            } else if (name.equals("12133")) {
                                values12133 = valueArray;
                                keys12133 = keyArray;
                            } else if (name.equals("12131")) {
                                values12131 = valueArray;
                                keys12131 = keyArray;
                            } else if (name.equals("12139")) {
                                values12139 = valueArray;
                                keys12139 = keyArray;
                            } else if (name.equals("12143")) {
                                values12143 = valueArray;
                                keys12143 = keyArray;
                            } else if (name.equals("12123")) {
                                values12123 = valueArray;
                                keys12123 = keyArray;
                            } else if (name.equals("12127")) {
                                values12127 = valueArray;
                                keys12127 = keyArray;
                            } else if (name.equals("12029")) {
                                values12029 = valueArray;
                                keys12029 = keyArray;
                            } else if (name.equals("12141")) {
                                values12141 = valueArray;
                                keys12141 = keyArray;
                            } else if (name.equals("12155")) {
                                values12155 = valueArray;
                                keys12155 = keyArray;
                            } else if (name.equals("12153")) {
                                values12153 = valueArray;
                                keys12153 = keyArray;
                            } else if (name.equals("12145")) {
                                values12145 = valueArray;
                                keys12145 = keyArray;
                            } else if (name.equals("12051")) {
                                values12051 = valueArray;
                                keys12051 = keyArray;
                            } else if (name.equals("12147")) {
                                values12147 = valueArray;
                                keys12147 = keyArray;
                            } else if (name.equals("12149")) {
                                values12149 = valueArray;
                                keys12149 = keyArray;
                            } else if (name.equals("12181")) {
                                values12181 = valueArray;
                                keys12181 = keyArray;
                            } else if (name.equals("12253")) {
                                values12253 = valueArray;
                                keys12253 = keyArray;
                            } else if (name.equals("12255")) {
                                values12255 = valueArray;
                                keys12255 = keyArray;
                            } else if (name.equals("12327")) {
                                values12327 = valueArray;
                                keys12327 = keyArray;
                            } else if (name.equals("12323")) {
                                values12323 = valueArray;
                                keys12323 = keyArray;
                            } else if (name.equals("12325")) {
                                values12325 = valueArray;
                                keys12325 = keyArray;
                            } else if (name.equals("12321")) {
                                values12321 = valueArray;
                                keys12321 = keyArray;
                            } else if (name.equals("12353")) {
                                values12353 = valueArray;
                                keys12353 = keyArray;
                            } else if (name.equals("12369")) {
                                values12369 = valueArray;
                                keys12369 = keyArray;
                            } else if (name.equals("12371")) {
                                values12371 = valueArray;
                                keys12371 = keyArray;
                            } else if (name.equals("12301")) {
                                values12301 = valueArray;
                                keys12301 = keyArray;
                            } else if (name.equals("12241")) {
                                values12241 = valueArray;
                                keys12241 = keyArray;
                            } else if (name.equals("12559")) {
                                values12559 = valueArray;
                                keys12559 = keyArray;
                            } else if (name.equals("12511")) {
                                values12511 = valueArray;
                                keys12511 = keyArray;
                            } else if (name.equals("12243")) {
                                values12243 = valueArray;
                                keys12243 = keyArray;
                            } else if (name.equals("12413")) {
                                values12413 = valueArray;
                                keys12413 = keyArray;
                            }

                            RepurchaseRequests.setFields(name, valueArray, keyArray);
                            FundKeyArrays.storeSlotArrays(name, valueArray, keyArray);
                            RepurchaseStore.storeArrays(name, valueArray, keyArray);
                            TradeParamHelper.setGroupArrays(name, valueArray, keyArray);
                            RiskInformation.setMenus(name, valueArray, keyArray);
                            FundTransferHelper.storeSlotArraysThree(name, valueArray, keyArray);
                            TradeParams.setOptions(name, valueArray, keyArray);
                            TradeRequestHelper.storeLists(name, valueArray, keyArray);
                            TradeParamShifter.setGroupArrays(name, valueArray, keyArray);
                        }
                    }
                } else if (response.getAckCode() == 2) {
                    PacketBuffer.decodeString(items[0].getData());
                    TradeResponse dh = TradeResponse.parse(items[0].getData());
                    Log.d("test", "dh=" + dh);
                    if (!dh.isSuccess()) {
                        this.showInfoDialog(dh.getMessage());
                        TradeHelper.setParamProvider((TradeResponse) null);
                    } else {
                        this.finishLogin();
                    }
                }
            }
        }

    }

    @Override
    public void onError(Exception exception) {
        if (this.skipRegionRequest) {
            this.skipRegionRequest = false;
        }

    }

    @Override
    public void showPopupWindow() {
    }

    @Override
    public void initData() {
        if (this.pendingAuthRequest) {
            this.requestAuthCode();
            this.pendingAuthRequest = false;
        }

        if (this.pendingParamRequest) {
            this.requestMarkInfo();
            this.pendingParamRequest = false;
        }

    }

    @Override
    public void releaseResources() {
        if (!TradeHelper.hasParamProvider()) {
            TradeHelper.riskChecked = false;
        }

    }

    public String codeForLabel(String label) {
        String code = "无";

        for (int i = 0; i < this.accountTypeTable.length; ++i) {
            if (this.accountTypeTable[i][0].equals(label) || this.accountTypeTable[i][1].equals(label)) {
                code = this.accountTypeTable[i][0];
                break;
            }
        }

        return code;
    }

    public String codeForLabel2(String label) {
        String code = "无";

        for (int i = 0; i < this.accountTypeTable.length; ++i) {
            if (this.accountTypeTable[i][0].equals(label) || this.accountTypeTable[i][1].equals(label)) {
                code = this.accountTypeTable[i][1];
                break;
            }
        }

        return code;
    }

    public String stripWhitespace(String text) {
        return text.trim().replaceAll("\\r\\n", "").replace("\\t", "").replace(" ", "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (DzhHelper.confirmExit) {
                    DzhHelper.confirmExit(this);
                    break;
                }
                this.finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.accountDropdown != null) {
            int lineNum = 1;
            if (loginType == 0) {
                lineNum = this.typeZeroNames.size();
            } else if (loginType == 1) {
                lineNum = this.typeOneNames.size();
            }

            int temp = lineNum * this.dropdownAnchor.getHeight() + 30;
            int width = this.dropdownAnchor.getWidth();
            if (temp < 50) {
                temp = 50;
            }

            this.accountDropdown.setPopupHeight(temp);
            this.accountDropdown.setPopupWidth(width);
        }

    }
}
