// Stand-in for the app's backend (used by tests and the start command): wall, quizzes, files, presentations, support, events, samples and camps (part G).
package com.belnonia.stub;

import static com.belnonia.stub.BackendStub.*;

final class EngagementEndpoints {
    private EngagementEndpoints() { }

    static void register(BackendStub s) {
    }
}
