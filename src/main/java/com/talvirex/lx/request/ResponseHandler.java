/*
 * Callbacks for a request's result, error and dialog dismissal.
 */
package com.talvirex.lx.request;

import android.os.Bundle;

import com.talvirex.numeric.RecordTable;

public interface ResponseHandler {
    // true  表示已经处理了
    boolean handleResult(RecordTable[] results, Bundle etInfo);
    /**
     * Returning false lets RequestMessageHandler apply its function id fallback.
     */
    boolean handleError(String msg);

    // 在对话框被dismiss时调用
    void onDismiss();
}
