/*
 * Supplies a fixed signature pair for cloud object storage. The secret ID goes to the base
 * provider, and every signaturePair call returns the secret key and the "start;end" key time
 * captured at construction.
 */
package com.tencent.mxycq.android;

import com.tencent.cos.xml.sign.CosXmlCredentialProvider;
import com.tencent.cos.xml.sign.CosXmlSignaturePair;
import com.tencent.qcloud.network.exception.QCloudException;

public class MSafeCredentialProvider extends CosXmlCredentialProvider {
    private String _signKey = "";
    private String _keyTime = "";

    public MSafeCredentialProvider(String secretId, String secretKey, String keyTime) {
        super(secretId);
        _signKey = secretKey;
        _keyTime = keyTime;
    }

    @Override
    public CosXmlSignaturePair signaturePair() throws QCloudException {
        return new CosXmlSignaturePair(_signKey, _keyTime);
    }
}
