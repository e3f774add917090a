/*
 * Shows a dialog whose layout follows the system language and whose message reports the mobile
 * data connection each time it appears. The constructor fixes the layout and makes OK dismiss the
 * dialog. onStart reads TelephonyManager's data state and writes the matching Korean or English
 * message into text_t7, a view that both layouts must contain.
 */
package com.talsanix.MyPhoneDoctor;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Diagnoses the mobile-data call, and points to the APN settings when it is not connected.
 */
public class DIagData_CustomDialog extends Dialog {
    public DIagData_CustomDialog(Context context) {
        super(context);
        // This must run before setContentView, because Android throws when a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only the language code ko picks the Korean layout; any other language gets the English
        // one.
        if (MyPhoneDoctor.sysLocale.getLanguage().equals("ko")) {
            setContentView(R.layout.apn_dialog);
        } else {
            setContentView(R.layout.apn_dialog_en);
        }

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Runs at each show, as the activity keeps this dialog and shows it again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Only DATA_CONNECTED counts as connected; DATA_CONNECTING, DATA_SUSPENDED and
        // DATA_DISCONNECTED all give the not-connected message.
        boolean connected = tm.getDataState() == TelephonyManager.DATA_CONNECTED;
        String t_str;

        if (MyPhoneDoctor.sysLocale.getLanguage().equals("ko")) {
            t_str = connected ? "\ub370\uc774\ud130 \ud1b5\ud654\uac00 \uc815\uc0c1\uc785\ub2c8\ub2e4."
                : "\ub370\uc774\ud130 \ud1b5\ud654\uac00 \uc5f0\uacb0\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \n\uc124\uc815\uc5d0\uc11c APN(\uc811\uc18d \ud3ec\uc778\ud2b8 \uc774\ub984)\uc744 \ud655\uc778\ud558\uc5ec \uc8fc\uc2ed\uc2dc\uc624.";
        } else {
            t_str = connected ? "Data call is normal."
                : "Data call is not connected. \nPlease check the APN settings.";
        }
        ((TextView) findViewById(R.id.text_t7)).setText(t_str);
    }
}
