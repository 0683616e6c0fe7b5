/*
 * Empty abstract base class with only a public no-argument constructor.
 */
package com.talvirex.lx.request;

public abstract class RequestBase {

    public RequestBase() {
    }
}
