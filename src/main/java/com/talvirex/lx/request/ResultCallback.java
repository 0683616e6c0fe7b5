/*
 * Single result callback with the same signature as ResponseHandler.handleResult.
 */
package com.talvirex.lx.request;

import android.os.Bundle;

import com.talvirex.numeric.RecordTable;

public interface ResultCallback {
    // true  表示已经处理了
    boolean handleResult(RecordTable[] results, Bundle etInfo);
}
