package com.galnotra.stub;

/**
 * Registers SDK API commands on the stand-in backend: the SDK sends command N as an HTTP POST
 * form to /api/N (BaseProtoHandler.sendHttpsRequest). Endpoints answer with StubBackend.reply/ok.
 */
public final class ApiRoutes {
    private ApiRoutes() {
    }

    public static void cmd(StubBackend backend, int cmd, StubBackend.Endpoint endpoint) {
        backend.route("/api/" + cmd, endpoint);
    }
}
