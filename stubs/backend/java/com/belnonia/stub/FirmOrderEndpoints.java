// Stand-in for the app's backend (used by tests and the start command): firms, orders, stock and RCPA (part C).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class FirmOrderEndpoints {
    private FirmOrderEndpoints() { }

    static void register(BackendStub s) {
    }
}
