// Stand-in for the app's backend (used by tests and the start command): navigation: dashboard, drawer, notifications, profile PIN, commands (part N).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class NavEndpoints {
    private NavEndpoints() { }

    static void register(BackendStub s) {
    }
}
