/*
 * Two constant button texts for the confirm and cancel actions.
 */
package com.android.dazhihui.resource.strings;

/**
 * Button texts of the confirm dialogs.
 */
public class DialogLabels {
    public static final String confirmText = "确定";
    public static final String cancelText = "取消";
}
