package com.reports;

import com.reports.daily_work_reports.DailyWorkReportsActivity;

/** The dashboard's "DAILY WORK REPORT" tile: the team daily work report. */
public class DailyWorkReport extends DailyWorkReportsActivity {
}
