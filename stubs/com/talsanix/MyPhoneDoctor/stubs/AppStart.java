package com.talsanix.MyPhoneDoctor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app on its host, Robolectric, and does the phone's part: registers the call-log
 * stand-in, launches the MAIN/LAUNCHER activity, starts the service that the activity asked for,
 * presses the buttons named in -Dpress (comma-separated ids) and prints what shows after each,
 * then draws the screen into target/screen.png. Not a test: run it with
 * mvn -q test -Dtest=AppStart -Dpress=diag_callfunc,diag_receive
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();

        Intent asked = shadowOf(app).getNextStartedService();
        String serviceName = app.getPackageManager().resolveService(asked, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(serviceName).asSubclass(Service.class), asked)
                .create().startCommand(0, 1);

        System.out.println("title: " + activity.getTitle());
        printTexts("screen", activity.findViewById(android.R.id.content));

        for (String name : System.getProperty("press", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View button = dialog != null && dialog.isShowing()
                    ? dialog.findViewById(id) : activity.findViewById(id);
            if (button == null) {
                System.out.println("cannot press " + name + ": it is not on the screen");
                continue;
            }
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("pressed " + name);
            printTexts("board", activity.findViewById(com.talsanix.MyPhoneDoctor.R.id.diag_board));
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog title: " + shadowOf(dialog).getTitle());
                printTexts("dialog", dialog.getWindow().getDecorView());
            }
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f,
                    (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    private static void printTexts(String where, View view) {
        if (view instanceof TextView) {
            System.out.println(where + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(where, group.getChildAt(i));
            }
        }
    }
}
