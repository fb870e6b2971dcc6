// Stand-in for the app's backend (used by tests and the start command): reports and business (part F).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class ReportEndpoints {
    private ReportEndpoints() { }

    static void register(BackendStub s) {
    }
}
