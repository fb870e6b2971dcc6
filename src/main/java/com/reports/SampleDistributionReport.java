package com.reports;

import com.reports.sample_adapter.SampleDistributionExcel;

/** The dashboard's sample distribution tile ("PSO REPORT"): the sample distribution report with its file. */
public class SampleDistributionReport extends SampleDistributionExcel {
}
