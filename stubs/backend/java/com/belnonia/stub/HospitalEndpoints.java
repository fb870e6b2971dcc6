// Stand-in for the app's backend (used by tests and the start command): hospitals: master list, hospital visits (part B7-B9).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class HospitalEndpoints {
    private HospitalEndpoints() { }

    static void register(BackendStub s) {
    }
}
