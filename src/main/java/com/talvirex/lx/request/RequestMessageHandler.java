/*
 * Dispatches messages posted for a PushClient request, reading the request info from msg.obj and
 * flags from the message bundle. Message 0 delivers result records to the request's
 * ResponseHandler, message 1 shows or hides the records dialog through the owning PushClient, and
 * message 2 routes an error message. For a fixed list of function ids, errors are dropped
 * silently. For login-related ids while the context is Activity_login_check, the static
 * bypassLogin flag is set instead of reporting the error.
 */
package com.talvirex.lx.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.Activity_login_check;
import com.talvirex.numeric.RecordTable;

class RequestMessageHandler extends Handler {

    /**
     * The PushClient that created this handler; it is used only to show the records dialog for
     * message 1.
     */
    private final PushClient owner;

    RequestMessageHandler(PushClient owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        Bundle 					bundle 	= msg.getData();
        // msg.obj must be a PushClient.RequestInfo, or the cast throws ClassCastException.
        PushClient.RequestInfo info 	= (PushClient.RequestInfo) msg.obj;
        Context					context = info.getContext();
        ResponseHandler 		handler = info.getHandler();
        RecordTable records[] = info.getRecords();

        int index = bundle.getInt("index");

        switch (msg.what) {
            case 0:
                // Only the first table's error flag decides failure; records without that error
                // always reach handleResult with a null extra bundle.
                if(records[0].isError()) {
                    String functionId=info.getFunctionId();
                    Logger.log("WEI","functionId="+functionId+"   error  0");

                    Logger.log("WEI","url="+info.getUrl());
                    // For these function ids an error in records[0] is dropped and the handler is
                    // never called.
                    if(functionId.equals("202.1")||functionId.equals("202.4")||functionId.equals("202.7")||functionId.equals("191.4")||
                            functionId.equals("3100.2")||functionId.equals("")||functionId.equals("802.9")||functionId.equals("565.26")||functionId.equals("1100.8")||functionId.equals("1100.17")){

                    }else if(functionId.equals("100.1")){
                        // On the login check screen a failed "100.1" result only sets bypassLogin;
                        // elsewhere it goes to handleResult like any other error.
                        if(context instanceof Activity_login_check){
                            Activity_login_check.bypassLogin=true;
                        }else{
                            handler.handleResult(records, null);
                        }
                    } else{
                        handler.handleResult(records, null);
                    }
                } else {
                    handler.handleResult(records, null);
                }
                break;

            case 1:
                boolean isShow = bundle.getBoolean("isShow");
                // A false isShow means the dialog is closing, so onDismiss runs before the dialog
                // call gets the same flag.
                if (!isShow) {
                    handler.onDismiss();
                }
                // Without a target the dialog step is skipped and only logged.
                if(info.getTarget() == null) {
                    Logger.log("aaa", "==null");
                } else {
                    owner.showRecordsDialog(context, info.getTarget(), isShow);
                    Logger.log("aaa", "!=null");
                }
                break;

            case 2:
                    // The handler gets the first chance; only when handleError returns false does
                    // the function id fallback run, and other ids then do nothing.
                    if (!handler.handleError(bundle.getString("errorMsg"))) {
                        String functionId=info.getFunctionId();
                        Logger.log("WEI","functionId="+functionId+"   error   2");

                        Logger.log("WEI","url="+info.getUrl());
                        if(functionId.equals("202.1")||functionId.equals("202.4")||functionId.equals("202.7")||functionId.equals("191.4")||
                                functionId.equals("3100.2")||functionId.equals("")||functionId.equals("802.9")||functionId.equals("565.26")||functionId.equals("1100.8")||functionId.equals("1100.17")){

                        }else if(functionId.equals("100.1")){
                            if(context instanceof Activity_login_check){
                                Activity_login_check.bypassLogin=true;
                            }
                        }else if(functionId.equals("100.4")){
                            // Unlike message 0, where a "100.4" error reaches handleResult, here
                            // it also opens the home page on the login activity.
                            if(context instanceof Activity_login_check){
                                Activity_login_check.bypassLogin=true;
                                ((Activity_login_check) context).enterHomePage();
                            }
                        }
                    }

                break;
        }
    }
}
