/*
 * Shows a confirmation alert chosen by a numeric dialog type. The constructor loads the title,
 * message and button text for that type, fills format arguments into the message, and shows the
 * dialog at once. The positive button goes through TipDialogClickListener to onConfirm, which asks
 * the host screen to refresh. Subclasses can override onConfirm and onDismiss to change what the
 * buttons do.
 */
package com.android.dazhihui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvirex.lx.mobile.page.R;

public class TipDialog {
    /**
     * Set to "确认" (confirm) by default; some dialog types replace it with their own action word.
     */
    private String positiveText;
    private boolean cancelable;
    private int dialogType;
    /**
     * The Context given to the constructor, cast to WindowsManager; it is used for string
     * resources, building the dialog and the refresh on confirm.
     */
    private WindowsManager host;
    private String message;
    private String title;

    /**
     * Passing a Context that is not a WindowsManager throws ClassCastException. The dialog is
     * shown before the constructor returns, so no setup can happen after construction.
     */
    public TipDialog(Context c, int dialog_type, Object... args) {
        this.positiveText = "确认";
        this.cancelable = true;
        this.host = (WindowsManager) c;
        this.dialogType = dialog_type;
        // Content must be loaded before formatting because the format step works on the loaded
        // message.
        loadContent();
        // With no extra arguments, args is an empty array, not null, so String.format still runs.
        // A literal percent sign in the resource text must be written as %%. For example, a
        // message "...%s..." with args ("600000") puts that code in place of %s.
        if (!(args == null || this.message == null)) {
            this.message = String.format(this.message, args);
        }
        show();
    }

    /**
     * Maps each known dialog type to a title, a message resource and, for some types, a button
     * label. For example, 3054 gives the title "委托撤单" (cancel order), the button "撤单" and
     * R.string.cancelOrderTip.
     */
    private void loadContent() {
        switch (this.dialogType) {
            case 1101:
                this.title = "删除自选";
                this.message = this.host.getString(R.string.deleteSelfStockTip);
                return;
            case 3005:
                this.title = "删除账号";
                this.message = this.host.getString(R.string.deleteAccountTip);
                return;
            case 3054:
                this.title = "委托撤单";
                this.positiveText = "撤单";
                this.message = this.host.getString(R.string.cancelOrderTip);
                return;
            case 3065:
                this.title = "基金撤单提示";
                this.positiveText = "撤单";
                this.message = this.host.getString(R.string.fundCancelTip);
                return;
            case 3074:
                this.title = "银行转证券";
                this.positiveText = "转账";
                this.message = this.host.getString(R.string.transferTip);
                return;
            case 3075:
                this.title = "证券转银行";
                this.positiveText = "转账";
                // Types 3074 and 3075 share the transfer text and differ only in title, which
                // gives the direction of the transfer.
                this.message = this.host.getString(R.string.transferTip);
                return;
            case 3076:
                this.title = "认购提示";
                this.message = this.host.getString(R.string.fundSubscribeTip);
                return;
            case 3077:
                this.title = "申购提示";
                this.message = this.host.getString(R.string.fundPurchaseTip);
                return;
            case 3078:
                this.title = "赎回提示";
                this.message = this.host.getString(R.string.fundRedeemTip);
                return;
            case 3079:
                this.title = "场内申购提示";
                this.message = this.host.getString(R.string.exchangePurchaseTip);
                return;
            case 3080:
                this.title = "场内赎回提示";
                this.message = this.host.getString(R.string.exchangeRedeemTip);
                return;
            case 3081:
                this.title = "场内认购提示";
                this.message = this.host.getString(R.string.exchangeSubscribeTip);
                return;
            case 3084:
                this.title = "分红方式提示";
                this.message = this.host.getString(R.string.fundDividendTip);
                return;
            case 3085:
                this.title = "基金转换提示";
                this.message = this.host.getString(R.string.fundConvertTip);
                return;
            case 3089:
                this.title = "权证行权";
                this.positiveText = "行权";
                this.message = this.host.getString(R.string.warrantExerciseTip);
                return;
            case 6076:
                this.title = "认购提示";
                this.message = this.host.getString(R.string.productSubscribeTip);
                return;
            case 6077:
                this.title = "申购提示";
                this.message = this.host.getString(R.string.productPurchaseTip);
                return;
            case 6078:
                this.title = "赎回提示";
                this.message = this.host.getString(R.string.productRedeemTip);
                return;
            case 6084:
                this.title = "分红方式提示";
                this.message = this.host.getString(R.string.productDividendTip);
                return;
            case 6085:
                this.title = "产品转换提示";
                this.message = this.host.getString(R.string.productConvertTip);
                return;
            default:
                // An unknown type leaves title and message null, so formatting is skipped and the
                // dialog shows with only the button.
                return;
        }
    }

    private void show() {
        // The positive button always calls onConfirm, through TipDialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.host).setTitle(this.title).setMessage(this.message)
                .setPositiveButton(this.positiveText, new TipDialogClickListener(this));
        // When cancelable, a "取消" (cancel) button is added. Otherwise there is no negative button
        // and back or outside taps cannot close the dialog.
        if (this.cancelable) {
            builder.setNegativeButton("取消", new DelegatingClickListener(this));
        } else {
            builder.setCancelable(false);
        }
        builder.show();
    }

    /**
     * By default, confirming only asks the host screen for an empty refresh.
     */
    protected void onConfirm(DialogInterface dialog, int which) {
        this.host.onEmptyRefresh();
    }

    /**
     * Dismisses the dialog it is given.
     */
    protected void onDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
