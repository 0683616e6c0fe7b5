/*
 * Callback for a view event carrying the view, an index, a bundle and a single RecordTable.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.view.View;

import com.talvirex.numeric.RecordTable;

public  interface ViewEventListener
{
	public  void onViewEvent(View view,int index,Bundle bundle,RecordTable info);
}
