/*
 * Watches the search field. Each change stores the new text on SearchStockScreen, then marks a
 * search as pending and records the time of the edit. TextWatcher calls beforeTextChanged,
 * onTextChanged and afterTextChanged in that order for each edit, so searchText is set before the
 * flag and the timestamp.
 */
package com.android.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * Text watcher for the SearchStockScreen EditText
 */
class SearchTextWatcher implements TextWatcher {
    final SearchStockScreen searchScreen;

    SearchTextWatcher(SearchStockScreen screen) {
        searchScreen = screen;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Log.w(searchScreen.logTag, "afterTextChanged");
        searchScreen.searchPending = true;
        // Each keystroke moves lastSearchTime forward to the time of that edit.
        searchScreen.lastSearchTime = System.currentTimeMillis();
        Log.w(searchScreen.logTag, "mLastSearchTime = " + searchScreen.lastSearchTime);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        Log.w(searchScreen.logTag, "beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        Log.w(searchScreen.logTag, "onTextChanged");
        searchScreen.searchText = text;
    }
}
