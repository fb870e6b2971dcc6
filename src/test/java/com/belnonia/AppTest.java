package com.belnonia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnonia.stub.BackendStub;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh backend stand-in on a free port for each test, with the app's
 * server setting pointed at it, and a wait for replies that come back on the main looper.
 */
public abstract class AppTest {
    protected BackendStub backend;

    @Before
    public void startBackend() {
        // each test's stand-in is a new server: no pooled connection may outlive the one before
        System.setProperty("http.keepAlive", "false");
        backend = BackendStub.start(0);
        LoginActivity.setServer(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until done holds (background calls finish on their own threads). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
