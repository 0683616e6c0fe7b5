/*
 * Handler that, on any message, opens the file named by the fragment's fileName in the "lxzq"
 * folder of external storage, using an intent from FileIntentUtils. PdfFragment sends it a message
 * after saving a file.
 */
package com.talvirex.lx.mobile.page.information;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.talvirex.utils.FileIntentUtils;

class OpenFileHandler extends Handler{
	final PdfFragment fragment;
	OpenFileHandler(PdfFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		// open the downloaded file
    	
			Intent intent = FileIntentUtils.getFileIntent(Environment.getExternalStorageDirectory()+"/lxzq/"+fragment.fileName);
			
			fragment.startActivity(intent);
		
	};
}
