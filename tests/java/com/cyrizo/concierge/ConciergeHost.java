package com.cyrizo.concierge;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.concierge.repository.category.CategoryDatabase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.robolectric.RuntimeEnvironment;

/**
 * Brings the concierge into the states a host app brings it to: initialized with a platform data
 * file of the test's own, authenticated, opted in. The concierge and the categories database are
 * process-wide singletons, so each test starts from a fresh one.
 */
public final class ConciergeHost {

    /** Two categories, and a text content labelled for the first. */
    static final String PLATFORM = "{\"contents\":[{\"id\":\"t1\",\"type\":\"ctn-cyrizo-concierge-text\","
            + "\"labels\":[\"news\"],\"createdAt\":1700000000,\"experienceId\":\"e1\","
            + "\"data\":{\"header\":{\"value\":\"Hello\"},\"body\":{\"value\":\"World\"}}}],"
            + "\"settings\":{\"sdk-categories\":{\"categories\":["
            + "{\"name\":\"News\",\"labels\":[\"news\"]},{\"name\":\"Events\",\"labels\":[\"events\"]}]}}}";

    private ConciergeHost() {
    }

    static Context context() {
        // Robolectric creates a new application for each test, so this context differs from one
        // test to the next.
        return RuntimeEnvironment.getApplication();
    }

    /** A new, uninitialized concierge. */
    static CyrizoConcierge fresh() throws Exception {
        // Reflection clears the private static INSTANCE, so with() below does not reuse the
        // previous test's concierge.
        Field instance = CyrizoConcierge.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // The fragment's static scope and the categories database are cleared too, so neither
        // carries state into this test.
        ConciergeFragment.cyrizoScope = null;
        CategoryDatabase.Companion.destroyInstance();
        return CyrizoConcierge.with(context());
    }

    /** Writes the platform data to a file and returns its URL. */
    static String platformUrl(File folder, String json) throws IOException {
        // The name is fixed, so a second call with the same folder overwrites the first file.
        File file = new File(folder, "platform.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // File.toURI gives the single-slash form, e.g. "file:/tmp/junit1/platform.json".
        return file.toURI().toString();
    }

    /** A fresh concierge initialized as a host does, with the given platform data. */
    static CyrizoConcierge initialized(File folder, String json) throws Exception {
        CyrizoConcierge concierge = fresh();
        concierge.initialize(new ConciergeConfiguration("test-project", platformUrl(folder, json), 15L));
        return concierge;
    }

    /** Signs in anonymously and waits for the answer. */
    static CyrizoConcierge authenticated(File folder, String json) throws Exception {
        CyrizoConcierge concierge = initialized(folder, json);
        concierge.authenticate(new AnonymousIDP());
        // The sign-in answer is posted to the main looper, so it only lands once idle() runs the
        // queue.
        idle();
        return concierge;
    }

    /** Signs in and opts the user in. */
    static CyrizoConcierge optedIn(File folder, String json) throws Exception {
        CyrizoConcierge concierge = authenticated(folder, json);
        concierge.optIn(new BasicResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onException(CyrizoException exception) {
                // The AssertionError is thrown on the main looper during idle(), which fails the
                // calling test.
                throw new AssertionError(exception);
            }
        });
        idle();
        return concierge;
    }

    /** A file URL of a one-pixel PNG image written under the name, for the cards' image loads. */
    public static String image(File folder, String name) throws IOException {
        File file = new File(folder, name + ".png");
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        return Uri.fromFile(file).toString();
    }

    /** Runs what is queued on the main thread. */
    static void idle() {
        // Only tasks due at the current clock run; delayed posts stay queued.
        shadowOf(getMainLooper()).idle();
    }
}
