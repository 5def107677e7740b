package com.cyrizo.concierge.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Starts the example host app under Robolectric (the host here), as a user would: launches
 * {@link ExampleActivity}, follows the activities it starts, then taps the views whose texts are
 * given in -Dexample.taps (comma separated; a check box or switch is named by its state and text,
 * e.g. "[ ]" or "[x] Notifications"). Two steps are no texts: "back" presses the back key,
 * and "push:CONTENT_ID" hands a content push to the example's messaging service and opens the
 * notification it shows. After each step it writes a screenshot PNG and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
public class RunExample {

    /** The screens below the one in front, as the system keeps them: paused and stopped. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * The controller of the screen in front; open() and settle() keep it in step with screens.
     */
    private ActivityController<? extends Activity> front;

    @Test
    public void run() throws Exception {
        // the device is online: WorkManager runs the preloading only on a validated network
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // setup() takes the activity through create, start and resume, as a launch would.
        front = Robolectric.buildActivity(ExampleActivity.class).setup();
        Activity screen = settle(front.get());
        show(screen, 0, "start");
        // With no property the single empty step is skipped, so only the start screen is shown.
        String taps = System.getProperty("example.taps", "");
        int step = 0;
        // Steps are split on commas, so a tap text cannot hold a comma.
        for (String tap : taps.split(",")) {
            tap = tap.trim();
            if (tap.isEmpty()) continue;
            if (tap.equals("back")) {
                screen.onBackPressed();
            } else if (tap.startsWith("push:")) {
                Map<String, String> message = new HashMap<>();
                message.put("type", "content");
                // The content id is what follows "push:"; e.g. "push:42" gives "42".
                message.put("contentId", tap.substring(5));
                message.put("title", "New for you");
                message.put("body", "Tap to see it");
                // A new service instance per push; create() runs its onCreate before the message
                // is handed over.
                Robolectric.buildService(ExampleMessagingService.class).create().get().onMessageReceived(message);
                NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                List<Notification> shown = shadowOf(manager).getAllNotifications();
                // The newest notification is taken as the one just shown; with none shown this
                // throws. The saved intent is the one the PendingIntent would start.
                Intent open = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
                // The notification's activity is opened over the current screen, as tapping it
                // would.
                screen = open(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
            } else {
                View target = find(topView(screen), tap);
                if (target == null) throw new AssertionError("Nothing to tap shows the text: " + tap);
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                target.performClick();
            }
            screen = settle(screen);
            show(screen, ++step, tap);
        }
    }

    /** Lets the main looper and background work run, and brings up each activity started meanwhile. */
    private Activity settle(Activity screen) throws Exception {
        // 60 rounds of 50 ms give background work about 3 seconds per step to post back to the
        // main looper.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Starts made outside an activity, such as from the service, land on the application;
            // they are checked first.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(screen).getNextStartedActivity();
            // An intent with no component, an implicit one, is not resolved; it is only printed.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = open(type, next);
            } else if (next != null) {
                System.out.println("[example] outside the app: " + next);
            }
            // The bottom screen stays in front even when finishing, as nothing is below it.
            if (screen.isFinishing() && !screens.isEmpty()) {
                // the finished screen goes; the one below comes back to the front
                front.pause().stop().destroy();
                front = screens.pop();
                screen = front.restart().resume().get();
            }
            Thread.sleep(50);
        }
        // A last idle runs what background threads posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Starts a screen in front of the current one, which is paused and stopped below it. */
    private Activity open(Class<? extends Activity> type, Intent intent) {
        // A screen already finishing is not kept below, since it would never be brought back.
        if (!front.get().isFinishing()) screens.push(front.pause().stop());
        front = Robolectric.buildActivity(type, intent).setup();
        return front.get();
    }

    private static View topView(Activity screen) {
        // A dialog still showing is what the user sees, so taps and screenshots go to it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return screen.getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        // Hidden or gone views and all their children are skipped; the first match in child order
        // wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matching ignores case and uses label(), so a check box is named with its state.
        if (view instanceof TextView && text.equalsIgnoreCase(label((TextView) view))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void show(Activity screen, int step, String what) throws Exception {
        View root = topView(screen);
        // The folder must exist; FileOutputStream does not create it.
        File shot = new File(System.getProperty("shot.dir", "target"), "example-screen-" + step + ".png");
        // createBitmap rejects a zero size, which a view not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] step " + step + " (" + what + "): " + screen.getClass().getSimpleName()
                + ", screenshot " + shot.getAbsolutePath());
        printTexts(root, "  ");
    }

    /** A view's text; a check box or switch shows its state first, "[x]" or "[ ]". */
    private static String label(TextView view) {
        // E.g. a checked switch "Notifications" gives "[x] Notifications"; an unchecked box
        // without text gives "[ ]" after the trim.
        String box = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
        return (box + view.getText()).trim();
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Views with no label are left out of the print.
        if (view instanceof TextView && !label((TextView) view).isEmpty()) {
            System.out.println("[example] " + indent + label((TextView) view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
