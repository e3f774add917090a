/*
 * Runs a single-screen phone diagnostics activity. Its buttons analyze recent incoming calls
 * against start times and durations stored in the MYPD shared preferences, report the service
 * state saved there, toggle airplane mode, and open two custom dialogs. A static mInProgress flag
 * (0 idle, 1 airplane cycle, 2 cure) gates the two timed actions, blocks the back key, and tells
 * onPause and onDestroy what to roll back. Each timed action shows a managed ProgressDialog built
 * in onCreateDialog, and one 8-second runnable on mHandler then dismisses it and restores state.
 * Below API 17 the code writes the airplane-mode system setting directly; otherwise it opens the
 * settings screen for the user.
 */
package com.talsanix.MyPhoneDoctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyPhoneDoctor extends Activity {

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog. The first two build progress
	 * dialogs, which go with mInProgress values 1 and 2.
	 */
	private static final int DIALOG_HDVOICE = 0;
	private static final int DIALOG_CURE = 1;
	private static final int DIALOG_SPEEDUP = 2;
	private static final int DIALOG_DIAGDATA = 3;
	static int f_first = 0;

	static int f_skt_lte = 0;

	static ProgressDialog mProgressDialog = null;
	static TextView diag_result = null;

	private ArrayAdapter mBandListAdapter=null;
	/**
	 * Static, so every instance of this activity shares it. 0 means idle, 1 means an airplane-mode
	 * cycle is pending, and 2 means a cure timeout is pending. The click handlers return early
	 * while it is nonzero.
	 */
	private static int mInProgress = 0;

	private TelephonyManager mTelephonyManager = null;

	private ListView mListView=null;

	private Button callActivityButton = null;
	private Button cureButton = null;
	
	PackageManager pmanager = null;
	public Context mContext = null;
	ListView mLV = null;
	LinearLayout mLL = null;
	String[] pkgname_timer = null;
	int[] timer_h = null;
	int[] timer_m = null;
	int size_of_list;
	int numTimer;
	Button Apps_button = null;
	Button hisview_button = null;
	Button diag_recv_button = null;
	Button diagstatus_button = null;
	Button speedup_button = null;
	Button diagAPN_button = null;
	String str_svcState = null;
	ArrayList<InfoClass> list, list_calllog;
	static ActivityManager mAmanager ;
	SharedPreferences pref;

	/**
	 * Chooses which raw request byte array the cure button sends. onCreate sets it from the model
	 * name and OS version, and it stays 0 when nothing matches.
	 */
	private static int phone_type = 0;
	
	private static final int RECV_DEBUG = 0;

	static Locale sysLocale;

	private static boolean IsConnectedDataCall = false;

	private FactoryPhone mFactoryPhone = null;
	
	CustomArrayadapter adapter;

	int mPause_End;
	int mUI_list;
	int mSelected;
	int mHomekey_down;
	int mHour, mMinute;

	private DialogInterface mProgressPanel;
	
	private SettingListItem mTargetBand = null;

	/**
	 * Created on the UI thread during construction, so delayed runnables posted here run on the UI
	 * thread and may touch views and dialogs.
	 */
	private Handler mHandler = new Handler();	
	private Handler mHandler2;

	/**
	 * Resets the shared progress flag whenever a new instance is constructed, so a state left by
	 * an earlier instance does not block the buttons.
	 */
	public MyPhoneDoctor() {
		mInProgress = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHomekey_down = 0;
		mPause_End = 0;
		f_first = 0;
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mContext = getApplicationContext();

		f_skt_lte = 0;


		String model_name = android.os.Build.MODEL;


		if (model_name.contains("SHV-E160S") || model_name.contains("SHV-E250S")
				|| model_name.contains("SHV-E300S"))
			f_skt_lte = 1;


		if (model_name.contains("SHV-E110S") || model_name.contains("SHV-E120S")
				|| model_name.contains("SHV-E210S") || model_name.contains("SHV-E220S"))
			f_skt_lte = 1;
		
		
		f_skt_lte = 0;

		

		// mFactoryPhone and the band adapter exist only when f_skt_lte is 1. The cure handler and
		// onDestroy check the same flag before they touch mFactoryPhone.
		if (f_skt_lte == 1) {
			mFactoryPhone = new FactoryPhone(this);
			mBandListAdapter = new ArrayAdapter(this,
					android.R.layout.simple_list_item_single_choice);
		}

		phone_type = 0;

		// Later checks overwrite earlier ones. For version "4.1.2" the first three characters are
		// "4.1", so a matching model gets phone_type 1 unless a later model check replaces it.
		String os_ver = Build.VERSION.RELEASE;
		if ((model_name.contains("SHV-E120") || model_name.contains("SHV-E160"))
				&& (os_ver.substring(0,3).contains("4.1") || os_ver.substring(0,3).contains("4.2")))
			phone_type = 1;

		if (model_name.contains("SHV-E210") || model_name.contains("SHV-E220")
				|| model_name.contains("SHV-E250"))
			phone_type = 2;

		if (model_name.contains("SHV-E300") || model_name.contains("SHV-E330"))
			phone_type = 3;

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Captured once here. Every handler compares its language with "ko" to choose Korean or
		// English text.
		sysLocale = getResources().getConfiguration().locale;

		if (sysLocale.getLanguage().equals("ko")) {
			setContentView(R.layout.main);
			setTitle("\ub9c8\uc774\ud3f0 \ub2e5\ud130 (\uc2a4\ub9c8\ud2b8\ud3f0\uc758 \uc810\uac80 \ubc0f \uc9c4\ub2e8 \ub3c4\uc6b0\ubbf8)");
		} else {
			setContentView(R.layout.main_en);
			setTitle("My phone Doctor (for Telephony and Data function)");
		}



		mLV = new ListView(this);
		list = new ArrayList();

		// Starts the background service when none from this package is running.
		this.check_running_services(this);


		pref = getApplicationContext().getSharedPreferences("MYPD", MODE_PRIVATE);

		// Slots are read under zero-padded keys, so i = 7 reads STTIME007 and DISDUR007. A missing
		// key yields 0, so all 1000 list entries always exist and the matcher below can index 0 to
		// 999.
		for (int i = 0; i < 1000; i++) {
			InfoClass tmp_info = new InfoClass();
			String t_str_num = String.format("%03d", i);
			tmp_info.st_Time = pref.getLong("STTIME"+t_str_num, 0);
			tmp_info.dis_dur = pref.getLong("DISDUR"+t_str_num, 0);
			tmp_info.index = i;
			list.add(tmp_info);
			
		}
		
		diag_result = (TextView) findViewById(R.id.diag_board);

		diag_recv_button = (Button) findViewById(R.id.diag_receive);
		diag_recv_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int abnorm_recv = 0, norm_recv = 0;


	  			ContentResolver cr = getContentResolver();
				final String[] strFields = {
					CallLog.Calls.TYPE,     
					CallLog.Calls.DATE,     
					CallLog.Calls.DURATION
				};
				// Types 1, 3, 4 and 5 are incoming, missed, voicemail and rejected calls, so
				// outgoing calls (type 2) are never analyzed.
				String strSelect  = CallLog.Calls.TYPE + " =1 OR " + CallLog.Calls.TYPE + " =3 OR "+
					CallLog.Calls.TYPE + " =4 OR "+ CallLog.Calls.TYPE + " =5";
				final String strOrderBy = CallLog.Calls.DEFAULT_SORT_ORDER;
  				Cursor cur = cr.query(CallLog.Calls.CONTENT_URI, strFields, strSelect, null, strOrderBy);

  				int col_type = cur.getColumnIndex(CallLog.Calls.TYPE);
  				int col_date = cur.getColumnIndex(CallLog.Calls.DATE);
  				int col_dur = cur.getColumnIndex(CallLog.Calls.DURATION);

  				// On an empty result getCount is 0, so the loop body never runs and the
  				// normal-result message is shown.
  				cur.moveToFirst();
  				Calendar c = Calendar.getInstance(); 
  				Date cur_time = c.getTime();
  				// Current wall-clock time in milliseconds, the same unit as the log DATE column.
  				long l_time = cur_time.getTime();

				// Match call log entries of the last week with the recorded call starts
				for (int i=0; i<cur.getCount(); i++) {
  					Long t_stTime_log = cur.getLong(col_date) ;
  					// Call log rows arrive newest first (the default sort is by date descending),
  					// so the first entry older than one week ends the scan. The week is
  					// 1000*60*60*24*7 = 604,800,000 ms.
  					if ((l_time - t_stTime_log) > 1000*60*60*24*7) {
  						break;
  					}

  					// A stored slot matches when its start time is 0 to 3999 ms after the log
  					// date. For example, a log date of 1,000,000 matches a slot start of 1,002,500
  					// but not 999,000 or 1,004,000. The first matching slot wins, so each log row
  					// is counted at most once.
  					for (int j=0; j < 1000; j++) {
  						if (list.get(j).st_Time - t_stTime_log < 4000
  							&& list.get(j).st_Time - t_stTime_log >= 0) {
  							InfoClass tmp_info = list.get(j);
  							// The matched log values are written back into the InfoClass object
  							// held in list.
  							tmp_info.call_type = cur.getInt(col_type);
  							tmp_info.disDur_log = cur.getLong(col_dur);
  							tmp_info.stTime_log = cur.getLong(col_date);

  							
  							// A stored duration below 900 counts as abnormal. For example, with 2
  							// such matches and 5 others, the mixed-result message below reports 2.
  							if (tmp_info.dis_dur < 900) {
  								abnorm_recv = abnorm_recv + 1;
							} else {
								norm_recv = norm_recv + 1;
							}
							

							break;
						}
					}

					cur.moveToNext();
				}
				cur.close();
				
				String t_str ;
				
  				// Message choice: some abnormal and no normal matches gives the all-abnormal text,
  				// and a mix gives the count text. Zero abnormal matches, including no matches at
  				// all, gives the normal text.
  				if (sysLocale.getLanguage().equals("ko")) {
					if (abnorm_recv > 0) {
						if (norm_recv == 0) {
							t_str = "\ucd5c\uadfc \ud1b5\ud654 \uc218\uc2e0\uc758 \ubaa8\ub4e0 \uacbd\uc6b0\uac00 \ubaa8\ub450 \ube44\uc815\uc0c1\uc801\uc73c\ub85c \uc2e4\ud328\ub41c \uac83\uc73c\ub85c \ubd84\uc11d\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \n\ud3f0\uc758 \uc5c5\uadf8\ub808\uc774\ub4dc\ub098 \ucd94\uac00\uc810\uac80\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.";
						} else {
							String t_str0_ko = "\ucd5c\uadfc \ud1b5\ud654 \uc218\uc2e0\uacbd\uc6b0\uc911 %d \uac74\uc774 \ube44\uc815\uc0c1\uc801\uc778 \uc218\uc2e0 \uc2e4\ud328\ub85c \ubd84\uc11d\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \n\ube44\uc815\uc0c1 \uac74\uc218\uac00 \ub9ce\uac8c\ub418\uba74, \ud3f0\uc758 \uc5c5\uadf8\ub808\uc774\ub4dc\ub098 \ucd94\uac00\uc810\uac80\uc744 \uace0\ub824\ud560 \ud544\uc694\uac00 \uc788\uc2b5\ub2c8\ub2e4.";
							t_str = String.format(t_str0_ko, (abnorm_recv));
						}
					} else {
						 t_str = "\ucd5c\uadfc \ud1b5\ud654 \uc218\uc2e0\uc774 \ubaa8\ub450 \uc815\uc0c1\uc801\uc778 \uc218\uc2e0\uc73c\ub85c \ubd84\uc11d\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \n\uc0c1\ub2e8\uc5d0 \uc601\uc0c1\ud1b5\ud654 \ub9c8\ud06c\uac00 \uc5c6\ub294 \uacbd\uc6b0\ub294 \uc601\uc0c1\ud1b5\ud654 \ub3c4\uc6b0\ubbf8 \ubc84\ud2bc\uc744 \ub20c\ub7ec\uc11c \uc810\uac80\uac00\ub2a5\ud558\uc2ed\ub2c8\ub2e4.";
					}
				} else {
					if (abnorm_recv > 0) {
						if (norm_recv == 0) {
							t_str = "All recent incoming calls were analyzed as abnormal case. \nYou need to consider upgrading the firmware of phone or initializing it.";
						} else {
							String t_str0 = "The %d recent incoming calls were analyzed as abnormal case.\n.If you have many abnormal calls. You need to consider upgrading the firmware or initializing this phone.";
							t_str = String.format(t_str0, (abnorm_recv));
						}
					} else {
						 t_str = "All recent incoming calls were normal. \n If you have the problem with HD Voice or Video call, you can use the Diag button of HD Voice & Video call";
					}
				}

				diag_result.setText(t_str);
			
			}
		});

		diagstatus_button = (Button) findViewById(R.id.diag_callfunc);
		diagstatus_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Re-read on each click so the latest stored state is shown. The default 0 equals
				// ServiceState.STATE_IN_SERVICE, so a missing key falls to the default branch and
				// reports normal.
				pref = getApplicationContext().getSharedPreferences("MYPD", MODE_PRIVATE);
				int mSvc_state = pref.getInt("SVCSTATE", 0);

				if (sysLocale.getLanguage().equals("ko")) {
					// Out-of-service, emergency-only and power-off share one abnormal message; any
					// other value is reported as normal.
					switch (mSvc_state) {
						case ServiceState.STATE_OUT_OF_SERVICE:
							str_svcState = "\ud3f0\uc758 \ud1b5\ud654\uae30\ub2a5\uc774 \ube44\uc815\uc0c1\uc0c1\ud0dc\uc774\ubbc0\ub85c, \uc804\ud30c\uc7a1\uae30 \uc0c1\ud0dc\uc774\uc0c1 \uace0\uce68 \ubc84\ud2bc\uc744 \ub20c\ub7ec \uc810\uac80 \uac00\ub2a5\ud558\uc2ed\ub2c8\ub2e4.";
							break;
	
						case ServiceState.STATE_EMERGENCY_ONLY:
							str_svcState = "\ud3f0\uc758 \ud1b5\ud654\uae30\ub2a5\uc774 \ube44\uc815\uc0c1\uc0c1\ud0dc\uc774\ubbc0\ub85c, \uc804\ud30c\uc7a1\uae30 \uc0c1\ud0dc\uc774\uc0c1 \uace0\uce68 \ubc84\ud2bc\uc744 \ub20c\ub7ec \uc810\uac80 \uac00\ub2a5\ud558\uc2ed\ub2c8\ub2e4.";
							break;
	
						case ServiceState.STATE_POWER_OFF:
							str_svcState = "\ud3f0\uc758 \ud1b5\ud654\uae30\ub2a5\uc774 \ube44\uc815\uc0c1\uc0c1\ud0dc\uc774\ubbc0\ub85c, \uc804\ud30c\uc7a1\uae30 \uc0c1\ud0dc\uc774\uc0c1 \uace0\uce68 \ubc84\ud2bc\uc744 \ub20c\ub7ec \uc810\uac80 \uac00\ub2a5\ud558\uc2ed\ub2c8\ub2e4.";
							break;
	
						default:
							str_svcState = "\ud3f0\uc758 \ud1b5\ud654\uae30\ub2a5\uc774 \uc591\ud638\ud569\ub2c8\ub2e4. \n\n\ud1b5\ud654 \uc218\uc2e0 \uae30\ub2a5 \uc810\uac80\uc744 \uc704\ud574\uc11c\ub294 \uc218\uc2e0\uae30\ub2a5 \uc810\uac80 \ubc84\ud2bc\uc744 \ub20c\ub7ec \uc8fc\uc2dc\uae30 \ubd80\ud0c1\ub4dc\ub9bd\ub2c8\ub2e4.";
							break;
					}
				} else {
					switch (mSvc_state) {
						case ServiceState.STATE_OUT_OF_SERVICE:
							str_svcState = "Telephony function is abnormal, You can try to fix it by push the cure button";
							break;
	
						case ServiceState.STATE_EMERGENCY_ONLY:
							str_svcState = "Telephony function is abnormal, You can try to fix it by push the cure button";
							break;
	
						case ServiceState.STATE_POWER_OFF:
							str_svcState = "Telephony function is abnormal, You can try to fix it by push the cure button";
							break;
	
						default:
							str_svcState = "Telephony function is Normal. \n\nYou can diag the telephony reception function by push the button of reception function diag";
							break;
		
					}
				}
				diag_result.setText(str_svcState);
			}
		});

		cureButton = (Button) findViewById(R.id.freq_fix);
		cureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ignores clicks while either timed action is pending, so only one progress dialog
				// and one timeout exist at a time.
				if (mInProgress != 0) {
					return;
				}
				// showDialog runs onCreateDialog, which stores the dialog in mProgressDialog; the timeout
				// below dismisses it.
				showDialog(DIALOG_CURE);
				// Value 2 makes onPause and onDestroy dismiss the cure dialog without touching
				// airplane mode.
				mInProgress = 2;

				if (f_skt_lte == 1) {
					// A message with what 200, targeted at mHandler, is given to mFactoryPhone as
					// the reply target of the raw request.
					Message attachResp = mHandler.obtainMessage(200);

					// Raw OEM RIL request, depending on the model family
					if (phone_type == 0) {
						byte request[] =
						{(byte)0x02, (byte)0x08, (byte)0x00, (byte)0x05, (byte)0x00};
						mFactoryPhone.invokeOemRilRequestRaw(request, attachResp);
					} else if (phone_type == 1 || phone_type == 2) {
						byte request[] =
							{(byte)0x02, (byte)0x08, (byte)0x00, (byte)0x08, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
						mFactoryPhone.invokeOemRilRequestRaw(request, attachResp);
					} else if (phone_type == 3) {
						byte request[] =
							{(byte)0x16, (byte)0x13, (byte)0x00, (byte)0x08, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
						mFactoryPhone.invokeOemRilRequestRaw(request, attachResp);
					}
				}

				// Clears any earlier runnable or message before arming the 8000 ms timeout, so at
				// most one timeout is pending.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// Dismiss comes before removeDialog so that the next
						// showDialog(DIALOG_CURE) runs onCreateDialog again and stores a fresh
						// dialog in mProgressDialog.
						mProgressDialog.dismiss();
						removeDialog(DIALOG_CURE);
						mInProgress = 0;

						// Below API 17 the app turns airplane mode off itself and broadcasts the
						// change. From API 17 on it opens the airplane-mode settings screen and
						// asks the user with a toast instead.
						if (getAndroidVersionCheck()) {
							Settings.System.putInt(mContext.getContentResolver(),
									Settings.System.AIRPLANE_MODE_ON, 0);
							Intent intent = new Intent(
									Intent.ACTION_AIRPLANE_MODE_CHANGED);
							intent.putExtra("state", 0);
							mContext.sendBroadcast(intent);
							diag_result.setText(R.string.cure);

						} else {
							Intent intent2 = new Intent(
									Settings.ACTION_AIRPLANE_MODE_SETTINGS);
							startActivity(intent2);
							if (sysLocale.getLanguage().equals("ko")) {
								Toast.makeText(
										getApplicationContext(),
									"\ube44\ud589\uae30 \ud0d1\uc2b9\ubaa8\ub4dc\ub97c \ud574\uc81c\ud558\uc154\uc57c \uc804\ud654\ud1b5\ud654\uac00 \uac00\ub2a5\ud558\uc2ed\ub2c8\ub2e4.",
									Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										getApplicationContext(),
										"You have to turn the airplane-mode off for telephony function.",
										Toast.LENGTH_LONG).show();
							}
						}

						return;
					}
				}, 8000);
			}
		});

		callActivityButton = (Button) findViewById(R.id.hdv_video_help);
		callActivityButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mInProgress != 0) {
					return;
				}

				// From API 17 on, this handler writes no setting and sets no progress state. It
				// only sends the user to the settings screen with a hint to toggle airplane mode.
				if (!getAndroidVersionCheck()) {

					Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					startActivity(intent);

					if (sysLocale.getLanguage().equals("ko")) {
						Toast.makeText(getApplicationContext(),
							"\ube44\ud589\uae30 \ud0d1\uc2b9\ubaa8\ub4dc\ub97c \uc124\uc815\ud558\uc2e0 \ub2e4\uc74c\uc5d0, \ud574\uc81c\ub97c \ud558\uc2dc\uba74 \ub3c4\uc6c0\uc774 \ub418\uc2ed\ub2c8\ub2e4.",
							Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"Turning the airplane-mode on and off helps!.",
								Toast.LENGTH_LONG).show();
					}

					diag_result.setText(R.string.hdv);
				} else {
					// The state is set to 1 before the setting is written, so if the activity
					// pauses during the 8000 ms wait, onPause turns airplane mode back off.
					showDialog(DIALOG_HDVOICE);
					mInProgress = 1;

					Settings.System.putInt(mContext.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 1);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", 1);
					mContext.sendBroadcast(intent);

					mHandler.removeCallbacksAndMessages(null);
					mHandler.postDelayed(new Runnable() {
						public void run() {
							// After 8000 ms airplane mode is written back to 0 and broadcast
							// before the dialog is dismissed, so the setting is restored before
							// the UI becomes usable again.
							Settings.System.putInt(mContext.getContentResolver(),
									Settings.System.AIRPLANE_MODE_ON,0);
							Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
							intent.putExtra("state", 0);
							mContext.sendBroadcast(intent);
							mProgressDialog.dismiss();
							removeDialog(DIALOG_HDVOICE);
							mInProgress = 0;
							diag_result.setText(R.string.hdv);

							return;
						}
					}, 8000);
				}
			}
		});
		speedup_button = (Button) findViewById(R.id.dialer_speedup);
		speedup_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_SPEEDUP);
			}
		});
		diagAPN_button = (Button) findViewById(R.id.diag_apn);
		diagAPN_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_DIAGDATA);
			}
		});
		new SettingListItem(0, "test");

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * While a timed action is pending, the back key is consumed by returning true, so the action
	 * cannot be abandoned mid-cycle. When idle, back finishes the activity. Every other key, and
	 * back when idle, returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mInProgress != 0) {
				return true;
			}

			finish();
		}

		return false;
	}

	/**
	 * Rolls back a pending action: state 1 also restores airplane mode to off, while state 2 only
	 * closes the dialog. The pending timeout is then removed so it cannot fire on a dismissed
	 * dialog.
	 */
	public void onPause() {
		super.onPause();

		if (mInProgress == 1) {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", 0);
			mContext.sendBroadcast(intent);

			mProgressDialog.dismiss();
			removeDialog(DIALOG_HDVOICE);
			mInProgress = 0;
		} else if (mInProgress == 2) {
			mProgressDialog.dismiss();
			removeDialog(DIALOG_CURE);
			mInProgress = 0;
		}

		mHandler.removeCallbacksAndMessages(null);

	}

	/**
	 * Repeats the onPause rollback. It then disconnects mFactoryPhone only when f_skt_lte is 1,
	 * the same condition under which onCreate created it.
	 */
	public void onDestroy() {
		if (mInProgress == 1) {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", 0);
			mContext.sendBroadcast(intent);

			mProgressDialog.dismiss();
			removeDialog(DIALOG_HDVOICE);
			mInProgress = 0;
		} else if (mInProgress == 2) {
			mProgressDialog.dismiss();
			removeDialog(DIALOG_CURE);
			mInProgress = 0;
		}

		if (f_skt_lte == 1) {
			mFactoryPhone.disconnectFromRilService();
		}

		mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_HDVOICE: {
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setTitle(R.string.hdvoice_title);
				dialog.setMessage(getResources().getString(R.string.hdvoice_dialog));

				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				mProgressDialog = dialog;
				break;
			}

			case DIALOG_CURE: {
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setTitle(R.string.cure_title);
				dialog.setMessage(getResources().getString(R.string.cure_dialog));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				mProgressDialog = dialog;

				break;
			}

			case DIALOG_SPEEDUP: {
				return new DelLog_CustomDialog(this);
			}

			case DIALOG_DIAGDATA: {
				return new DIagData_CustomDialog(this);
			}
		}

		// Progress dialogs return the instance just built; an unknown id returns whatever mProgressDialog
		// currently holds.
		return mProgressDialog;
	}

	/**
	 * Asks ActivityManager for up to 100 running services and looks for one whose package name
	 * matches this app's. If none is found it starts the service by its action string, with
	 * setPackage limiting the intent to this package.
	 */
	public void check_running_services(Context context) {
		mAmanager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rsinfo = mAmanager
				.getRunningServices(100);
		int flag_found = 0;
		int size_of_svclist = rsinfo.size();
		for (int i = 0; i < size_of_svclist; i++) {
			if (rsinfo.get(i).service.getPackageName().equals(
					"com.talsanix.MyPhoneDoctor")) {
				flag_found = 1;
			}
		}

		if (flag_found != 1) {
			Intent myintent = new Intent("com.talsanix.MyPhoneDoctor.service");
			myintent.setPackage(context.getPackageName());
			context.startService(myintent);
		}
		
	}


	private void goToAirplaneModeSettings() {
		Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		startActivity(intent);
	}

	/**
	 * Returns true only below API 17 (JELLY_BEAN_MR1). Callers use it to decide whether to write
	 * Settings.System.AIRPLANE_MODE_ON themselves or send the user to the settings screen.
	 */
	private boolean getAndroidVersionCheck() {
		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return true;
		}

		return false;

	}

	
}
