package com.quavivik.ralnotor.business.person.object;

import java.io.Serializable;

/**
 * A reason a user can be reported for.
 */
public class ReportTypeItem implements Serializable {
    private int reportType;
    private String reportName;

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}
