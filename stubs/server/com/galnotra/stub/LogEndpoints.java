package com.galnotra.stub;

import org.json.JSONObject;

/**
 * The SDK's log service (stand-in): POST /log/track with one JSON record as the body (see
 * AliLogTrackInteriorManager). Every record is kept by StubBackend (received("/log/track")); the
 * body's "logstore" says track or error store, "event_name"/"module" what was logged.
 */
final class LogEndpoints {
    private LogEndpoints() {
    }

    static void register(StubBackend backend) {
        backend.route("/log/track", request -> {
            new JSONObject(request.body);
            return StubBackend.ok(null);
        });
    }
}
