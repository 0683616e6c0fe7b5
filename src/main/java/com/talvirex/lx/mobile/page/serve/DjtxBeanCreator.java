/*
 * Rebuilds a DjtxBean from a Parcel by reading code, title, url, index and name one after another.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Parcel;
import android.os.Parcelable;

/**  
 * DjtxBean 的 Parcelable 创建器
 *  
 */  
class DjtxBeanCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readBean(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newBeanArray(size);
	}
	
	/**
	 * Parcel reads are positional, so this order of string, string, string, int, string must match
	 * the order the bean was written in, or values land in the wrong fields.
	 */
	public DjtxBean readBean(Parcel data) {  
			DjtxBean DjtxBean = new DjtxBean();
			DjtxBean.setCode(data.readString());  
			DjtxBean.setTitle(data.readString());
			DjtxBean.setUrl(data.readString());
			DjtxBean.setIndex(data.readInt());
			DjtxBean.setName(data.readString());
            return DjtxBean;  
    }
	public DjtxBean[] newBeanArray(int size) {  
            return null;  
    } 
}
