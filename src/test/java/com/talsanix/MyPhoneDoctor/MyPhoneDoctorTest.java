/*
 * Checks MyPhoneDoctor end to end under Robolectric. It covers launching through the launcher
 * intent, the English and Korean resources, and starting the service only when it is not running.
 * It also covers the receive diagnosis over call-log rows and recorded slots, the delayed cure and
 * the help button that open airplane-mode settings, and the speed-up and APN dialogs. setUp
 * registers CallLogProvider for CallLog.AUTHORITY, so the app and the helpers addCall and
 * callCount share one in-memory call table. record() writes STTIME and DISDUR slots straight into
 * the MYPD preferences that the service fills. press() clicks a view, runs the main looper's
 * pending work and returns the diag_board text.
 */
package com.talsanix.MyPhoneDoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import com.talsanix.MyPhoneDoctor.stubs.CallLogProvider;
import java.time.Duration;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPhoneDoctorTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;
    private long now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Taken once, so every row in a test is dated from the same instant.
        now = System.currentTimeMillis();
    }

    private MyPhoneDoctor launch() {
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MyPhoneDoctor.class, main).setup().get();
    }

    private void addCall(int type, long date, long duration) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, "0101234567");
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.DATE, date);
        row.put(CallLog.Calls.DURATION, duration);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    private void record(int slot, long start, long duration) {
        // %03d pads the slot number, so slot 5 writes STTIME005 and DISDUR005.
        app.getSharedPreferences("MYPD", 0).edit()
            .putLong(String.format("STTIME%03d", slot), start)
            .putLong(String.format("DISDUR%03d", slot), duration).commit();
    }

    private String board(MyPhoneDoctor activity) {
        return ((TextView) activity.findViewById(R.id.diag_board)).getText().toString();
    }

    private String press(MyPhoneDoctor activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work that the click posted to the main thread before the board text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return board(activity);
    }

    private int callCount() {
        // A null projection and selection count every row in the table.
        Cursor cur = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        int count = cur.getCount();
        cur.close();
        return count;
    }

    @Test
    public void startShowsEnglishScreenAndStartsTheService() {
        MyPhoneDoctor activity = launch();

        assertEquals("My phone Doctor (for Telephony and Data function)", activity.getTitle());
        assertEquals("Reception function diag",
            ((Button) activity.findViewById(R.id.diag_receive)).getText().toString());
        Intent asked = shadowOf(app).getNextStartedService();
        // Resolving the intent checks the target class whether the activity named it explicitly or
        // by action.
        assertEquals(MyPhoneDoctorService.class.getName(),
            app.getPackageManager().resolveService(asked, 0).serviceInfo.name);
    }

    @Test
    @Config(qualifiers = "ko")
    public void startShowsKoreanScreen() {
        MyPhoneDoctor activity = launch();

        assertEquals("\ub9c8\uc774\ud3f0 \ub2e5\ud130 (\uc2a4\ub9c8\ud2b8\ud3f0\uc758 \uc810\uac80 \ubc0f \uc9c4\ub2e8 \ub3c4\uc6b0\ubbf8)", activity.getTitle());
        assertEquals("\uc218\uc2e0\uae30\ub2a5 \uc810\uac80",
            ((Button) activity.findViewById(R.id.diag_receive)).getText().toString());
    }

    @Test
    public void startDoesNotStartARunningService() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyPhoneDoctorService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The activity sees the service as already running, so no start is expected.
        shadowOf(am).setServices(Collections.singletonList(running));

        launch();

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void diagReceiveCountsAMissedCallThatTheServiceRecorded() {
        MyPhoneDoctorService service = Robolectric.buildService(MyPhoneDoctorService.class)
            .create().startCommand(0, 1).get();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
        // There is no pause between RINGING and IDLE, so the ring recorded in slot 1 is close to 0
        // ms.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "0101234567");
        // Dating the MISSED row at STTIME001 makes it line up exactly with the recorded slot.
        addCall(CallLog.Calls.MISSED_TYPE,
            app.getSharedPreferences("MYPD", 0).getLong("STTIME001", 0), 0);

        assertEquals("All recent incoming calls were analyzed as abnormal case. \n"
            + "You need to consider upgrading the firmware of phone or initializing it.",
            press(launch(), R.id.diag_receive));
    }

    @Test
    public void diagReceiveCountsOnlyLastWeeksIncomingCalls() {
        long start = now - 60000;
        // Rows and slots pair by time. Slot 1 starts 1000 ms after its INCOMING row and rang 500
        // ms. Slot 2 starts 3999 ms after its REJECTED row and rang 5000 ms. Slot 3 matches an
        // OUTGOING row, and slot 4 a MISSED row eight days old. Exactly one call must come out
        // abnormal.
        addCall(CallLog.Calls.INCOMING_TYPE, start, 30);
        record(1, start + 1000, 500);
        addCall(CallLog.Calls.REJECTED_TYPE, start - 60000, 0);
        record(2, start - 60000 + 3999, 5000);
        addCall(CallLog.Calls.OUTGOING_TYPE, start - 120000, 10);
        record(3, start - 120000, 100);
        addCall(CallLog.Calls.MISSED_TYPE, now - 8 * DAY, 0);
        record(4, now - 8 * DAY, 100);

        assertEquals("The 1 recent incoming calls were analyzed as abnormal case.\n.If you have many "
            + "abnormal calls. You need to consider upgrading the firmware or initializing this phone.",
            press(launch(), R.id.diag_receive));
    }

    @Test
    public void diagReceiveIsNormalWithoutShortRings() {
        addCall(CallLog.Calls.VOICEMAIL_TYPE, now - 60000, 0);
        // Slot 5 rang 900 ms against a VOICEMAIL row. Slot 6 starts 4000 ms after its MISSED row,
        // one millisecond more than slot 2's offset in the previous test. No call may come out
        // abnormal.
        record(5, now - 60000, 900);
        addCall(CallLog.Calls.MISSED_TYPE, now - 120000, 0);
        record(6, now - 120000 + 4000, 100);

        assertEquals("All recent incoming calls were normal. \n If you have the problem with HD Voice "
            + "or Video call, you can use the Diag button of HD Voice & Video call",
            press(launch(), R.id.diag_receive));
    }

    @Test
    public void diagCallfuncTellsTheServiceState() {
        MyPhoneDoctor activity = launch();

        // Nothing has written SVCSTATE yet, since Robolectric only records the service start, and
        // a missing value reads as normal; 1 is ServiceState.STATE_OUT_OF_SERVICE.
        assertTrue(press(activity, R.id.diag_callfunc).startsWith("Telephony function is Normal."));
        app.getSharedPreferences("MYPD", 0).edit().putInt("SVCSTATE", 1).commit();
        assertEquals("Telephony function is abnormal, You can try to fix it by push the cure button",
            press(activity, R.id.diag_callfunc));
    }

    @Test
    public void cureWaitsEightSecondsThenOpensAirplaneModeSettings() {
        MyPhoneDoctor activity = launch();
        press(activity, R.id.freq_fix);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Cure", shadowOf(progress).getTitle());

        // A press while the progress dialog shows must not open a second one.
        press(activity, R.id.freq_fix);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Back is consumed while the cure waits: onKeyDown returns true and the activity does not
        // finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Advancing the clock 8 s runs the delayed cure, which dismisses the dialog, opens
        // airplane-mode settings and shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(progress.isShowing());
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS,
            shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("You have to turn the airplane-mode off for telephony function.",
            ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseCancelsAPendingCure() {
        ActivityController<MyPhoneDoctor> controller =
            Robolectric.buildActivity(MyPhoneDoctor.class).setup();
        MyPhoneDoctor activity = controller.get();
        press(activity, R.id.freq_fix);
        Dialog progress = ShadowDialog.getLatestDialog();

        // Pausing must drop the pending cure: after 8 s nothing has started and the dialog is
        // gone.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        assertFalse(progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        press(activity, R.id.freq_fix);
        // A second dialog is counted, so a press after the pause starts a fresh cure.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void hdvHelpOpensAirplaneModeSettings() {
        MyPhoneDoctor activity = launch();

        assertEquals(app.getString(R.string.hdv), press(activity, R.id.hdv_video_help));
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS,
            shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Turning the airplane-mode on and off helps!.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speedupDeletesCallsOlderThanThePeriod() {
        // The rows are 6, 8 and 40 days old, so the one-week button deletes two and leaves one.
        addCall(CallLog.Calls.INCOMING_TYPE, now - 6 * DAY, 30);
        addCall(CallLog.Calls.OUTGOING_TYPE, now - 8 * DAY, 30);
        addCall(CallLog.Calls.MISSED_TYPE, now - 40 * DAY, 0);
        MyPhoneDoctor activity = launch();

        press(activity, R.id.dialer_speedup);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_week).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, callCount());
        assertEquals(app.getString(R.string.del_oneweek), ShadowToast.getTextOfLatestToast());

        press(activity, R.id.dialer_speedup);
        // The 90-day cut-off is older than the remaining 6-day row, so nothing is deleted and the
        // not-found toast shows.
        dialog.findViewById(R.id.btn_3month).performClick();
        assertEquals(1, callCount());
        assertEquals(app.getString(R.string.notfound_ninetydays), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "ko")
    public void speedupShowsKoreanDialog() {
        press(launch(), R.id.dialer_speedup);

        assertEquals("1\uc8fc\uc77c \uc774\uc804 \ud1b5\ud654\uae30\ub85d \uc0ad\uc81c", ((Button) ShadowDialog.getLatestDialog()
            .findViewById(R.id.btn_week)).getText().toString());
        // This reads the resource directly, so it checks the ko string values rather than the
        // dialog.
        assertEquals("1\uc8fc\uc77c \uc774\uc804\uc758 \ud1b5\ud654\uae30\ub85d\uc744 \uc0ad\uc81c\ud588\uc2b5\ub2c8\ub2e4.", app.getString(R.string.del_oneweek));
    }

    @Test
    public void diagApnTellsWhetherTheDataCallIsConnected() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
        MyPhoneDoctor activity = launch();

        press(activity, R.id.diag_apn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Data call is normal.",
            ((TextView) dialog.findViewById(R.id.text_t7)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        shadowOf(tm).setDataState(TelephonyManager.DATA_DISCONNECTED);
        press(activity, R.id.diag_apn);
        // This is read through the first dialog reference, so it holds only while the activity
        // shows that same dialog again.
        assertEquals("Data call is not connected. \nPlease check the APN settings.",
            ((TextView) dialog.findViewById(R.id.text_t7)).getText().toString());
    }
}
