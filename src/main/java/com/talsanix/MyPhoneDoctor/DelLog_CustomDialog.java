/*
 * Offers five age limits as buttons, deletes the call-log rows dated before the chosen limit,
 * shows a toast saying whether any were found and closes. BUTTONS, DAYS, DELETED and NOT_FOUND are
 * parallel arrays read at the same index, so they must keep the same length and order. The
 * constructor gives each button its index, and deleteOlderThan uses that index for both the
 * cut-off and the message.
 */
package com.talsanix.MyPhoneDoctor;

import android.app.Dialog;
import android.content.Context;
import android.provider.CallLog;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * Speeds the dialer up by deleting call-log rows older than the period of the pressed button.
 */
public class DelLog_CustomDialog extends Dialog {
    /**
     * This is 86,400,000 ms, held as a long so that DAYS[period] * ONE_DAY is computed in long: 90
     * days is 7,776,000,000 ms, beyond int range.
     */
    private static final long ONE_DAY = 1000L * 60 * 60 * 24;

    private static final int[] BUTTONS =
        {R.id.btn_week, R.id.btn_2week, R.id.btn_month, R.id.btn_2month, R.id.btn_3month};
    private static final int[] DAYS = {7, 14, 30, 60, 90};
    private static final int[] DELETED = {R.string.del_oneweek, R.string.del_twoweek,
        R.string.del_thirtydays, R.string.del_sixtydays, R.string.del_ninetydays};
    private static final int[] NOT_FOUND = {R.string.notfound_oneweek, R.string.notfound_twoweek,
        R.string.notfound_thirtydays, R.string.notfound_sixtydays, R.string.notfound_ninetydays};

    public DelLog_CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (MyPhoneDoctor.sysLocale.getLanguage().equals("ko")) {
            setContentView(R.layout.custom_dialog);
        } else {
            setContentView(R.layout.custom_dialog_en);
        }

        for (int i = 0; i < BUTTONS.length; i++) {
            // A final copy of i that the listener can capture.
            final int period = i;
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    deleteOlderThan(period);
                }
            });
        }
    }

    private void deleteOlderThan(int period) {
        // For example, the 30-day button gives now minus 2,592,000,000 ms.
        long cutOff = System.currentTimeMillis() - DAYS[period] * ONE_DAY;
        // The number of deleted rows, not the rows themselves, decides between the DELETED and
        // NOT_FOUND toasts.
        int deleted = getContext().getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                CallLog.Calls.DATE + " < ?", new String[] {String.valueOf(cutOff)});

        Toast.makeText(getContext(), deleted > 0 ? DELETED[period] : NOT_FOUND[period],
                Toast.LENGTH_LONG).show();
        dismiss();
    }
}
