/*
 * Callback for a view event carrying the view, an index, a bundle and an array of RecordTable
 * rows.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.view.View;

import com.talvirex.numeric.RecordTable;

public  interface ViewEventArrayListener
{
	public   void onViewEventArray(View view,int index,Bundle bundle,RecordTable[] recs);
}
