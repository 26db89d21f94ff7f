/*
 * Data holder for one sample's results, passed as msg.obj with MainHandler code 1 to
 * GSDKSystem.startSample.
 */
package com.tencent.gsdk.api;

public final class SampleInfo {
    String	 label;
    float	 ratio;
    int 	 success;
    int 	 failed;
    int 	 total;
    int 	 timeout;
    int 	 minValue;
    int 	 maxValue;
    String	 detail;

    /**
     * Fields are package-private, so only classes in this package read them.
     */
    public SampleInfo(String label, float ratio, int success, int failed, int total, int timeout, int minValue, int maxValue, String detail) {
        this.label 		= label;
        this.ratio 		= ratio;
        this.total 		= total;
        this.success 	= success;
        this.failed 	= failed;
        this.minValue 	= minValue;
        this.maxValue 	= maxValue;
        this.timeout 	= timeout;
        this.detail 	= detail;
    }
}
