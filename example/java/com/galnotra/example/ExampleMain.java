package com.galnotra.example;

import com.galnotra.stub.StubBackend;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The example host's start: the stand-in backend, then ExampleActivity under Robolectric. */
public class ExampleMain {
    public static void main(String[] args) throws Exception {
        StubBackend.start();
        System.out.println("[example] stand-in backend on " + StubBackend.BASE_URL);
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[example] failed: " + failure.getTrace());
        }
        // ExampleActivity printed its result inside Robolectric's sandbox (its own class loader).
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
