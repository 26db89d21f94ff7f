// Stand-in for the payment SDK core's data report: logs each record (tag "APDataReport").
package com.tencent.midas.oversea.comm;

public class APDataReportManager {
    private static final APDataReportManager instance = new APDataReportManager();

    public static APDataReportManager getInstance() {
        return instance;
    }

    public void insertData(String name, int value, String extra1, String extra2, String extra3) {
        APLog.d("APDataReport", name + "|" + value + "|" + extra1 + "|" + extra2 + "|" + extra3);
    }
}
