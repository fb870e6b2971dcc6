// Stand-in for the app's backend (used by tests and the start command): clients and hospitals (part B).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class ClientEndpoints {
    private ClientEndpoints() { }

    static void register(BackendStub s) {
    }
}
