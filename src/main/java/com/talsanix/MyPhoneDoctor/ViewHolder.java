/*
 * Groups six TextView references for one row: index, call type, and start-time and duration
 * fields.
 */
package com.talsanix.MyPhoneDoctor;

import android.widget.TextView;

public class ViewHolder {
    public TextView index;
    public TextView tv_call_type;
    public TextView tv_stTime;
    public TextView tv_disDur;	
    public TextView tv_stTime_log;
    public TextView tv_disDur_log;
}
