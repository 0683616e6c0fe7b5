package com.android.dazhihui.trade;

public class TradeStorage {
}
