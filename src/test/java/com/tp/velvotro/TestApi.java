package com.tp.velvotro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

// The replacement API server on a free 127.0.0.1 port, with the app's API setting pointed at it.
public class TestApi extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 asks the OS for any free port, so the URL written below must come from the
        // running server.
        server = ApiServer.start(0);
        // Runs before each test builds an activity, so every screen reads this server's address.
        AppConfig.setSPStringValue(RuntimeEnvironment.getApplication(), Constants.strApiUrl, server.getBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    // runs the main looper until the background requests have answered and done is true (5 s at most)
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // 250 rounds of 20 ms make the 5 s limit; a timeout returns quietly and leaves the
            // caller's asserts to fail.
            Thread.sleep(20);
        }
    }
}
