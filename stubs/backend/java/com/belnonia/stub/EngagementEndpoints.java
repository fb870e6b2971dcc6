// Stand-in for the app's backend (used by tests and the start command): wall, quizzes, files, presentations, support, events, samples and camps (part G).
package com.belnonia.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;

final class EngagementEndpoints {
    private EngagementEndpoints() { }

    static void register(BackendStub s) {
        s.on("mobileapp/appTutorialApi", EngagementEndpoints::appTutorials);
        s.on("mobileappv2/fetchSampleAndGiftWithChallan", EngagementEndpoints::challanItems);
        s.on("mobileappv2/acknowledgeSampleAndGiftWithChallan", EngagementEndpoints::acknowledgeChallanItem);
    }

    /** The tutorial videos; opCode 0 when there are none. */
    static Object appTutorials(Request r, BackendStub s) {
        List<Map<String, Object>> rows = s.table("app_tutorial");
        return map("opCode", rows.isEmpty() ? 0 : 1, "data", rows);
    }

    /** The employee's sample and gift challan rows (emp_id = empid). */
    static Object challanItems(Request r, BackendStub s) {
        List<Map<String, Object>> rows = s.where("sample_gift_challan", "emp_id", r.param("empid"));
        return map("numResults", rows.size(), "results", rows);
    }

    /** Marks one challan row acknowledged; opcode 0 for an unknown or already acknowledged id. */
    static Object acknowledgeChallanItem(Request r, BackendStub s) {
        Map<String, Object> row = s.find("sample_gift_challan", "id", r.param("id"));
        if (row == null || !same(row.get("acknowledge_status"), "0")) return map("opcode", 0, "msg", "Nothing to acknowledge");
        row.put("acknowledge_status", "1");
        row.put("acknowledged_at", now());
        return map("opcode", 1, "msg", "Acknowledged successfully");
    }
}
