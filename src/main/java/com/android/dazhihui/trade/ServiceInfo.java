/*
 * Asks the server for service information and shows the reply as text. setupViews sets the page id
 * and finds the text view, then initPopup sends one packet with function id 1903, made from two
 * phone credential strings, inside a request tagged 1904. onResponse reads one string from the
 * first returned packet when its id is 1903, stores it in a static field and displays it. A reply
 * with no entry list shows a centered "read failed" toast.
 */
package com.android.dazhihui.trade;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.trade.checksum.Packet;
import com.android.dazhihui.trade.checksum.PacketBuffer;

public class ServiceInfo extends WindowsManager {

    /** 显示服务器返回的信息 **/
    private TextView textView;
    /** 保存服务器返回的信息 **/
    private static String message;
    private TradeSession storage;

    /**
     * 请求服务信息.
     */
    private void initPopup() {
        // 32 is the starting capacity; the two strings are written in credential order, [0] then
        // [1].
        final PacketBuffer tpb = new PacketBuffer(32);
        tpb.writeString(TradeSession.phoneCredentials[0]);
        tpb.writeString(TradeSession.phoneCredentials[1]);
        final byte[] data = tpb.toByteArray();
        final Packet[] dataPackets = { new Packet(1903, data), };
        // Carries pageId, so setupViews must set pageId before this runs.
        final RequestPacket request = new RequestPacket(dataPackets, 1904,
                pageId);
        sendRequestAndWait(request);
    }

    @Override
    public void setupViews() {
        storage = new TradeSession(this);
        pageId = 3083;
        setContentView(R.layout.layout_service_query);
        this.textView = (TextView) findViewById(R.id.test_text);
        this.textView.setTextSize(20.0f);
        this.textView.setTextColor(Color.WHITE);
        // Runs last so textView is ready when the reply arrives in onResponse.
        initPopup();

    }

    @Override
    public void handleMenuItem(int action) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {

        // A null entry list is shown as a read failure.
        final Packet[] packets = response.getEntries();
        if (packets == null) {
            final Toast toast = Toast.makeText(this, "读取失败", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {

            // Only the first packet is examined. An empty, non-null array would throw here.
            final Packet dataPacket = packets[0];

            final int functionId = dataPacket.getFunctionId();
            // A first packet with any other function id is ignored and the text stays unchanged.
            if (functionId == 1903) {
                final byte[] data = dataPacket.getData();
                final PacketBuffer pb = new PacketBuffer(data);
                message = pb.readString();
                this.textView.setText(message);
            }
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

}
