// Replacement for the COS client's signature pair: the sign key and its "start;end" key time.
package com.tencent.cos.xml.sign;

public class CosXmlSignaturePair {
    public final String signKey;
    public final String keyTime;

    public CosXmlSignaturePair(String signKey, String keyTime) {
        this.signKey = signKey;
        this.keyTime = keyTime;
    }
}
