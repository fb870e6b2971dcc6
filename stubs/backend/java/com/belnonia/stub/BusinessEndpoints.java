// Stand-in for the app's backend (used by tests and the start command): business entry, planning, graphs and referrals (part F).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class BusinessEndpoints {
    private BusinessEndpoints() { }

    static void register(BackendStub s) {
    }
}
