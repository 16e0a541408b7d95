/*
 * Checks that, once the agent is started on the application, an exception escaping a background
 * thread still reaches the default handler set before the start, and that its message ends up in a
 * file under the app's files directory.
 */
package com.welvilio.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvilio.agent.android.Welvilio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Both apps start the agent; a crash is then kept by the agent and still handed on to the previous handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {
    @Test
    public void crashIsKeptAndChainedToPreviousHandler() throws Exception {
        // A one-slot array lets the lambda store the exception, since a lambda can only capture
        // effectively final locals.
        final Throwable[] chained = new Throwable[1];
        // This must be set before the agent starts, because the assertion below expects the crash
        // to be handed on to this handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> chained[0] = e);
        Application app = RuntimeEnvironment.getApplication();
        Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN").start(app);

        RuntimeException crash = new RuntimeException("boom in worker");
        Thread worker = new Thread(() -> { throw crash; }, "worker");
        worker.start();
        // join returns only after the dying thread has run its uncaught-exception handling, so
        // chained[0] is already set when it is read below.
        worker.join();

        // assertSame requires the very same object, not a wrapped or copied exception.
        assertSame(crash, chained[0]);
        File kept = new File(app.getFilesDir(), "welvilio-upload.txt");
        assertTrue(kept.exists()
                && new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8).contains("boom in worker"));
    }
}
