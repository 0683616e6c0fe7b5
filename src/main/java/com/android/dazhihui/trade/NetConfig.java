/*
 * Shows an editable form for the quote and trade server addresses, held in GlobalState. onCreate
 * first copies the four GlobalState values into this class's static fields and then builds the
 * form from those fields. The form is made in code as two rows, each with a label, a host field
 * and a port field, plus a button whose listener gets all four fields. saveConfig writes new
 * values back to GlobalState and shows a toast. It does not update the static fields here; they
 * change only on the next loadConfig.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.trade.fund.TradeUtils;

public class NetConfig extends Activity {
    /**
     * Snapshot of GlobalState taken by loadConfig and read by createContentView to prefill the
     * fields.
     */
    public static String quoteHost;
    public static int quotePort;
    public static String tradeHost;
    public static int tradePort;

    public void loadConfig() {
        quoteHost = GlobalState.serverHost;
        quotePort = GlobalState.serverPort;
        tradeHost = GlobalState.tradeHost;
        tradePort = GlobalState.tradePort;
    }

    /**
     * The arguments are quote host, quote port, trade host and trade port, in the same order as
     * the GlobalState fields they replace.
     */
    public void saveConfig(String str, int i, String str2, int i2) {
        GlobalState.serverHost = str;
        GlobalState.serverPort = i;
        GlobalState.tradeHost = str2;
        GlobalState.tradePort = i2;
        Toast.makeText(this, "修改成功", 300).show();
    }

    /**
     * True only when each of the four strings passes TradeUtils.isNumeric; the first failure skips
     * the rest.
     */
    public boolean isValid(String str, String str2, String str3, String str4) {
        return TradeUtils.isNumeric(str) && TradeUtils.isNumeric(str2) && TradeUtils.isNumeric(str3) && TradeUtils.isNumeric(str4);
    }

    public View createContentView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView = new TextView(this);
        textView.setText("行情");
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        EditText editText = new EditText(this);
        // The same input type is used for all four fields.
        editText.setInputType(112);
        // Weight 1 makes the host field take the row width left over after the label and the port
        // field.
        editText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0f));
        EditText editText2 = new EditText(this);
        editText2.setInputType(112);
        editText2.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        linearLayout2.addView(textView);
        linearLayout2.addView(editText);
        linearLayout2.addView(editText2);
        editText.setText(quoteHost);
        // The int port is turned into text, since setText(int) would treat the number as a
        // resource id.
        editText2.setText(new StringBuilder(String.valueOf(quotePort)).toString());
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView2 = new TextView(this);
        textView2.setText("委托");
        textView2.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        EditText editText3 = new EditText(this);
        editText3.setInputType(112);
        editText3.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0f));
        EditText editText4 = new EditText(this);
        editText4.setInputType(112);
        editText4.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        linearLayout3.addView(textView2);
        linearLayout3.addView(editText3);
        linearLayout3.addView(editText4);
        editText3.setText(tradeHost);
        editText4.setText(new StringBuilder(String.valueOf(tradePort)).toString());
        Button button = new Button(this);
        button.setText("修改");
        // The listener keeps the four fields so it can read their text when the button is pressed.
        button.setOnClickListener(new NetConfigSaveClickListener(this, editText, editText2, editText3, editText4));
        linearLayout.addView(linearLayout2);
        linearLayout.addView(linearLayout3);
        linearLayout.addView(button);
        return linearLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before createContentView, which reads the static fields that this call fills.
        loadConfig();
        setContentView(createContentView());
    }
}
