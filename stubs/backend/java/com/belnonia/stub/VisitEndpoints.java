// Stand-in for the app's backend (used by tests and the start command): visits, calendar and tour plan (part A).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class VisitEndpoints {
    private VisitEndpoints() { }

    static void register(BackendStub s) {
    }
}
