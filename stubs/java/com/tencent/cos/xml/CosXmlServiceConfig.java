// Replacement for the COS client's service config: the app id and the region whose store is used.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    final String appid;
    final String region;

    public CosXmlServiceConfig(String appid, String region) {
        this.appid = appid;
        this.region = region;
    }
}
