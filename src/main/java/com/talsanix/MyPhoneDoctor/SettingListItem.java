/*
 * Pairs an integer setting value with a name, which toString returns for display.
 */
package com.talsanix.MyPhoneDoctor;

public class SettingListItem
{
	private int mValue;
	private String mName;
	
	public SettingListItem(int value, String name)
	{
		mValue = -1;
		mValue = value;
		mName = name;
	}

	public int getValue()
	{
		return mValue;
	}
	
	public String toString()
	{
		return mName;
	}
}
