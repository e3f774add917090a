/*
 * Drives MyPhoneDoctorService under Robolectric by setting call and service states on the shadow
 * TelephonyManager. It then reads back what the service stores in the MYPD preferences: COUNT,
 * STPOINT, ENDPOINT, SVCSTATE, and per-slot STTIME and DISDUR keys with three-digit slot numbers.
 * Most tests start the service with start(), which creates it and delivers one start command. They
 * then feed states through call(), whose sleeps set the lower bounds on recorded durations.
 */
package com.talsanix.MyPhoneDoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MyPhoneDoctorServiceTest {
    private SharedPreferences pref;
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("MYPD", 0);
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private void start() {
        Robolectric.buildService(MyPhoneDoctorService.class).create().startCommand(0, 1);
    }

    private void call(int... states) throws InterruptedException {
        for (int state : states) {
            phone.setCallState(state, "0101234567");
            // Each state is followed by 20 ms, so RINGING, OFFHOOK, IDLE spans at least 40 ms from
            // ringing to hang-up.
            Thread.sleep(20);
        }
    }

    @Test
    public void firstStartInitializesTheRecords() {
        start();

        // The unlikely default 3333 makes this check fail if COUNT was never written.
        assertEquals(0, pref.getInt("COUNT", 3333));
        assertEquals(0, pref.getInt("STPOINT", -1));
        assertEquals(0, pref.getInt("ENDPOINT", -1));
        assertEquals(0, pref.getInt("SVCSTATE", -1));
    }

    @Test
    public void missedCallIsRecordedInTheNextSlot() throws InterruptedException {
        start();
        long before = System.currentTimeMillis();
        call(TelephonyManager.CALL_STATE_RINGING);
        long after = System.currentTimeMillis();
        call(TelephonyManager.CALL_STATE_IDLE);

        assertEquals(1, pref.getInt("ENDPOINT", 0));
        long start = pref.getLong("STTIME001", 0);
        // before and after bracket the RINGING change, so STTIME001 must be the moment ringing
        // began.
        assertTrue(start >= before && start <= after);
        long rang = pref.getLong("DISDUR001", 0);
        assertTrue(rang >= 20 && rang < 900);
    }

    @Test
    public void answeredCallIsRecordedFromRingingToHangUp() throws InterruptedException {
        start();
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK,
            TelephonyManager.CALL_STATE_IDLE);

        assertEquals(1, pref.getInt("ENDPOINT", 0));
        assertTrue(pref.getLong("DISDUR001", 0) >= 40);
    }

    @Test
    public void outgoingCallIsNotRecorded() throws InterruptedException {
        start();
        // With no RINGING state first, the call never enters a slot.
        call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);

        assertEquals(0, pref.getInt("ENDPOINT", -1));
        assertEquals(0, pref.getLong("STTIME001", 0));
    }

    @Test
    public void secondStartAddsNoListenerAndDestroyStopsRecording() throws InterruptedException {
        Robolectric.buildService(MyPhoneDoctorService.class).create().startCommand(0, 1)
            .startCommand(0, 2).destroy();
        // The second start command must not add a second listener, and destroy must remove the
        // listener, so this ringing call leaves ENDPOINT at 0.
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);

        assertEquals(0, pref.getInt("ENDPOINT", -1));
    }

    @Test
    public void serviceStateIsStored() {
        start();
        ServiceState state = new ServiceState();
        state.setState(ServiceState.STATE_OUT_OF_SERVICE);
        // The shadow passes the new state to registered listeners at once, so SVCSTATE can be
        // checked without waiting.
        phone.setServiceState(state);

        assertEquals(ServiceState.STATE_OUT_OF_SERVICE, pref.getInt("SVCSTATE", 0));
    }

    @Test
    public void endPointWrapsFrom999To1() throws InterruptedException {
        // A COUNT that is already present skips the first-start reset, as the check against 999
        // shows; the next call then wraps to slot 1 rather than 1000.
        pref.edit().putInt("COUNT", 0).putInt("ENDPOINT", 999).commit();
        start();
        assertEquals(999, pref.getInt("ENDPOINT", 0));

        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);

        assertEquals(1, pref.getInt("ENDPOINT", 0));
        assertTrue(pref.getLong("STTIME001", 0) > 0);
    }
}
