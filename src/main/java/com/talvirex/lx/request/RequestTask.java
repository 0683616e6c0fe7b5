/*
 * Abstract ResponseHandler that carries an int code fixed at construction; subclasses build the
 * request Bundle.
 */
package com.talvirex.lx.request;

import android.os.Bundle;

abstract public class RequestTask implements ResponseHandler {
    private int     code = 0;

    public RequestTask(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    abstract public Bundle createBundle();
}
