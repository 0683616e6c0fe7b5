/*
 * Keeps an EditText free of whitespace. After each text change it strips all whitespace from the
 * field's contents and, if anything was removed, rewrites the field and moves the cursor to the
 * end.
 */
package com.android.dazhihui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

public class WhitespaceStripWatcher implements TextWatcher {
    private EditText editText;

    public WhitespaceStripWatcher(EditText et) {
        this.editText = et;
    }

    public String stripWhitespace(String originalText) {
        // [^\S] matches any whitespace character; trim then also drops leading or trailing control
        // characters that \s does not match.
        return Pattern.compile("[^\\S]").matcher(originalText).replaceAll("").trim();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String originalString = this.editText.getText().toString();
        String newString = stripWhitespace(originalString.toString());
        // If this watcher is registered on the same field, setText calls it again; this check ends
        // that second pass because the stripped text no longer changes.
        if (!originalString.equals(newString)) {
            this.editText.setText(newString);
            this.editText.setSelection(newString.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
