/*
 * Runs in the background, watching call-state and network service-state changes. It records in the
 * "MYPD" shared preferences the time gap between call events. onStart registers a single listener
 * and, on first run (COUNT absent), fills a 1000-slot store of STTIME/DISDUR entries. The
 * listener's call callbacks drive the static igotcall phase and call Calc_dur_disconn, which
 * measures from the shared static prevMillis and writes an entry at ENDPOINT. The service-state
 * callback saves the latest state as SVCSTATE, and onDestroy unregisters the listener.
 */
package com.talsanix.MyPhoneDoctor;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MyPhoneDoctorService extends Service
{
	TelephonyManager mgr;
	PhoneStateListener mListener = null;

	SharedPreferences pref;
	
	Handler mhandler1 = null;
	Handler mhandler2 = null;

	/**
	 * Static, so the phase and timestamps persist across callbacks; prevMillis is set in onStart
	 * and must hold a value before Calc_dur_disconn subtracts from it.
	 */
	static Long curMillis, prevMillis;
	// 0: idle, 1: ringing, 2: answered after ringing
	static int igotcall;
	static String selected_app;
	static int p_id;
	static long ellapse_time;
	static String str_time;
	Long dur_diconn;
	/**
	 * Cached copies of the COUNT, STPOINT and ENDPOINT preferences; 3333 is the default read back
	 * when COUNT has never been written.
	 */
	int mCount = 0;
	int mSt_Point = 0;
	int mEnd_Point = 0;
	
	public IBinder onBind(Intent arg1)
	{
		return null;
	}

	public void onStart(Intent intent, int startId)
	{		
		super.onStart(intent, startId);
		
		igotcall = 0;
		Calendar c = Calendar.getInstance();
		
		prevMillis = c.getTime().getTime();
		
		// A new listener is built on every onStart, but it is registered only while mListener is
		// null, so repeated starts keep the first one.
		PhoneStateListener PSlistener = new PhoneStateListener()
		{
			int mSvc_state =0;
			
			public void onCallStateChanged(int state, String incomingNumber)
			{
				// With igotcall already 1, Calc_dur_disconn stores nothing here and only moves
				// prevMillis to the ring time.
				if(state == TelephonyManager.CALL_STATE_RINGING)
				{
					igotcall = 1;
					Calc_dur_disconn(incomingNumber);
					
				}
		
				else if(state == TelephonyManager.CALL_STATE_IDLE)
				{
					// Both branches clear igotcall first so Calc_dur_disconn stores; offhook never
					// calls it, so a ring at 10000 ms and idle at 25000 ms stores STTIME 10000 and
					// DISDUR 15000.
					if(igotcall == 1) // Ringing ended without the call being answered.
					{
						igotcall = 0;
						
						Calc_dur_disconn(incomingNumber);
					}
					else if(igotcall == 2) // End of an answered call.
					{
						igotcall = 0;
						
						Calc_dur_disconn(incomingNumber);
					}
						
					// Idle after an outgoing call (igotcall 0) matches neither branch and stores
					// nothing.
					igotcall = 0;
					
				}
				else if(state == TelephonyManager.CALL_STATE_OFFHOOK)
				{
					// Only a ringing call becomes answered; offhook from idle leaves igotcall at
					// 0.
					if(igotcall == 1)
						igotcall = 2;
				}
			}
			
			public void onServiceStateChanged(ServiceState serviceState)
			{
				mSvc_state = serviceState.getState();
				// Each service-state change overwrites SVCSTATE; commit writes synchronously.
				pref = getApplicationContext().getSharedPreferences("MYPD", MODE_PRIVATE);
				SharedPreferences.Editor e = pref.edit();
				e.putInt("SVCSTATE", mSvc_state);
				e.commit();
			}
		};

		mgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if(mgr != null && mListener == null)
		{
			mListener = PSlistener;
			mgr.listen(PSlistener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
		}
		pref = getSharedPreferences("MYPD", MODE_PRIVATE);
		mCount = pref.getInt("COUNT", 3333);
		
		if(mCount == 3333)
		{	
			mCount = 0;
			mSt_Point = 0;
			mEnd_Point = 0;
			
			pref = getApplicationContext().getSharedPreferences("MYPD", MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putInt("COUNT", mCount);
			e.putInt("STPOINT", mSt_Point);
			e.putInt("ENDPOINT", mEnd_Point);
			e.putInt("SVCSTATE", 0);
			
			for(int i = 0; i < 1000; i++)
			{
				// %03d pads the index, giving keys STTIME000 through DISDUR999.
				String t_str_num = String.format("%03d", i);
				e.putLong("STTIME"+t_str_num, 0); // Start time
				e.putLong("DISDUR"+t_str_num, 0); // Disconnection duration
			}
			e.commit();
		}
	}
	

	public void onDestroy()
	{
		if(mgr != null && mListener != null)
			mgr.listen(mListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	public void Calc_dur_disconn(String incomingNumber)
	{
		Calendar c = Calendar.getInstance();
		
		curMillis = c.getTime().getTime();
	
		int mYear = c.get(Calendar.YEAR); // current year
		int mMonth = c.get(Calendar.MONTH); // current month
		int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
		int mHour = c.get(Calendar.HOUR_OF_DAY); // current hour 
		int mAmpm = c.get(Calendar.AM_PM); // AM, PM
		int mMin = c.get(Calendar.MINUTE); // current minute
		int mSec = c.get(Calendar.SECOND); // current second
		
		dur_diconn = curMillis - prevMillis; // Time elapsed since the previous call state event
		
		// The ringing event is skipped so the stored interval begins at the ring rather than the
		// previous event.
		if(igotcall != 1) // Only store when the ringing phase is over
		{		
			pref = getSharedPreferences("MYPD", MODE_PRIVATE);
			mCount = pref.getInt("COUNT", 3333);
			
			if(mCount != 3333)
			{
				mSt_Point = pref.getInt("STPOINT", 0);
				mEnd_Point = pref.getInt("ENDPOINT", 0);
				
				// ENDPOINT advances one slot per stored entry and wraps 999 to 1, so slot 000 is
				// written only by initialisation.
				mEnd_Point++;
				if(mEnd_Point >= 1000)
				{
					mEnd_Point = 1;
				}

				String t_str_num = String.format("%03d", mEnd_Point);
				
				SharedPreferences.Editor e = pref.edit();
				e.putLong("STTIME"+t_str_num, prevMillis);
				e.putLong("DISDUR"+t_str_num, dur_diconn);
				e.putInt("ENDPOINT", mEnd_Point);			
				e.commit();	
			}
			else // Phone ringing is detected, but mPD database has not been created before
			{
				Log.d("mPD", "Ringing, but no DB has not been created before");
			}
		}
		// Updated on every call, so the next interval always starts at this event.
		prevMillis = curMillis;
	}
	
	public void requestKillProcess(final Context context)
	{
		// Below Froyo, restartPackage is called directly; otherwise a thread named "Process
		// Killer" keeps rescanning running processes for this app's process name.
		if ( Integer.parseInt( Build.VERSION.SDK ) < Build.VERSION_CODES.FROYO )
		{
            ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
            am.restartPackage( getPackageName() );
        }
        else
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    String name = getApplicationInfo().processName;
                    while ( true )
                    {
                    	List <ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                        Iterator <ActivityManager.RunningAppProcessInfo> i = list.iterator();

                        while ( i.hasNext() )
                        {
                            ActivityManager.RunningAppProcessInfo apps = i.next();
                            if ( apps.processName.equals( name ) )
                            {
                                // At background importance or lower, the entry is marked empty,
                                // its background processes killed and the package restarted;
                                // otherwise the thread yields and rescans.
                                if ( apps.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND )
                                {
                                    apps.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;

                                    am.killBackgroundProcesses( apps.processName );

                                    am.restartPackage( getPackageName() );
                                    break;
                                }
                                else
                                {
                                    Thread.yield();
                                    break;
                                }
                            }
                        }
                    } // end while
                }
            }, "Process Killer"
			) .start();
        }
    }

}
