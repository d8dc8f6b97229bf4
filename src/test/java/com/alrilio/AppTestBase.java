package com.alrilio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Runs the stand-in server of stubs/server for a test class, from before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static File videos;
    static File backend;
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        videos = Files.createTempDirectory("videos").toFile();
        backend = File.createTempFile("backend", ".json");
        Files.copy(new File("stubs/server/backend.json").toPath(), backend.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new StandInServer(videos, backend);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetStandIns() throws Exception {
        for (File file : videos.listFiles()) {
            file.delete();
        }
        Files.copy(new File("stubs/server/backend.json").toPath(), backend.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The ad SDK would otherwise get a null binder from Robolectric for this service.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Runs the main looper until the condition holds; false after the time is up. */
    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }
}
