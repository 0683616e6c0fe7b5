package com.android.dazhihui.net2;

import com.android.dazhihui.net.Response;

/**
 * 通讯监听器
 */
public interface NetListener {
    /**
     * 返回数据
     * 
     * @param socketHandler
     */
    public void onResponse(SocketHandler socketHandler);

    /**
     * 请求
     */
    public void onRequest(Response response);

    /**
     * 错误返回
     * 
     * @param e
     */
    public void onError(Exception e, SocketHandler socketHandler);

    /**
     * 超时回调
     */
    public void onTimeout(SocketHandler socketHandler);
}
