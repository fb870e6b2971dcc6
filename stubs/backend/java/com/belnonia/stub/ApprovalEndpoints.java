// Stand-in for the app's backend (used by tests and the start command): approvals and team admin (part E).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class ApprovalEndpoints {
    private ApprovalEndpoints() { }

    static void register(BackendStub s) {
    }
}
