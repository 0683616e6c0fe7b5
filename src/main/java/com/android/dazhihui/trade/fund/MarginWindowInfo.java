package com.android.dazhihui.trade.fund;

public class MarginWindowInfo {
}
