package com.talsanix.MyPhoneDoctor;

/**
 * One recorded call slot, and the call-log entry matched to it.
 */
public class InfoClass {
    public long st_Time;
    public long dis_dur;
    public int index;
    public int call_type;
    public long disDur_log;
    public long stTime_log;
}
