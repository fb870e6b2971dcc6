// Stand-in for the app's backend (used by tests and the start command): team, profile, leave dashboard, quiz, support and presentations.
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class PeopleEndpoints {
    private PeopleEndpoints() { }

    static void register(BackendStub s) {
    }
}
