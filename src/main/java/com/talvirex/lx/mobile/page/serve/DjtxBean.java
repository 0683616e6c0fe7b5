/*
 * Carries one entry made of a code, title, URL, index and name across Parcel boundaries.
 * writeToParcel writes the fields in a fixed order, and DjtxBeanCreator must read them back in
 * that same order.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Parcel;
import android.os.Parcelable;

public class DjtxBean implements Parcelable{
    
	private String code;
	
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	private String title;
	private String url;
	private int index;
	private String name;
	
	
	@Override
	public int describeContents()
	{
		
		// 0 declares that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order is code, title, url, index, name; reading them in any other order mixes
		// up the fields.
		dest.writeString(this.code);
		dest.writeString(this.title);
		dest.writeString(this.url);
		dest.writeInt(this.index);
		dest.writeString(this.name);
	}
	
	/**
	 * Android locates this public static CREATOR field by name when it rebuilds a DjtxBean from a
	 * Parcel.
	 */
	public static final Parcelable.Creator CREATOR=new DjtxBeanCreator();

	
}
