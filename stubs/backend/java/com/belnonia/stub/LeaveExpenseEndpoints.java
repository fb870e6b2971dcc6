// Stand-in for the app's backend (used by tests and the start command): leave, attendance, expenses, claims and routes (part D).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class LeaveExpenseEndpoints {
    private LeaveExpenseEndpoints() { }

    static void register(BackendStub s) {
    }
}
