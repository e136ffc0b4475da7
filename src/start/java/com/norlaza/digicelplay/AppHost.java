package com.norlaza.digicelplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlaza.digicelplay.utils.Confi;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import epg.EpgServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would, with Robolectric as its host and the EPG stand-in
 * serving stubs/epg/sample.json, and prints each screen's visible text. No test: main runs it
 * through JUnit's runner, which is how Robolectric's sandbox is had.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        EpgServer server = new EpgServer(new File("stubs/epg/sample.json"), 0);
        Confi.channelUrlBase = server.channelUrlBase();
        Confi.programUrlBase = server.programUrlBase();
        try {
            Activity splash = launch();
            print(splash);
            String country = System.getProperty("country", "");
            if (country.isEmpty()) {
                System.out.println("(give a country, e.g. -Dcountry=Tonga, to tap it)");
                return;
            }
            tap(splash, country);
            print(ShadowDialog.getLatestDialog());
            tapOk();
            Activity main = follow();
            print(main);
            main.findViewById(R.id.head).performClick();
            idle();
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            System.out.println("== channel popup ==");
            for (String text : visibleText(popup.getContentView()))
                System.out.println(text);
        } finally {
            server.stop();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest's launcher intent names. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and the app's background work until the app asks for an activity,
     * handling each service intent on the way, then starts that activity.
     */
    public static Activity follow() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            runServices();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null)
                return start(next);
        }
        throw new IllegalStateException("the app started no activity");
    }

    /** Hands each service intent that the app has sent to a new instance of its service. */
    public static void runServices() {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            try {
                Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
                Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of the activity that shows this text. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static boolean tap(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tap(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Presses Ok on the dialog on top. */
    public static void tapOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts that the views under this one show, in the order that they stand. */
    public static List<String> visibleText(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(visibleText(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static void print(Activity activity) {
        idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String text : visibleText(activity.getWindow().getDecorView()))
            System.out.println(text);
    }

    private static void print(Dialog dialog) {
        System.out.println("== dialog ==");
        for (String text : visibleText(dialog.getWindow().getDecorView()))
            System.out.println(text);
    }
}
