// Replacement for the COS client's credential provider: the secret id and the signature pair it gives.
package com.tencent.cos.xml.sign;

import com.tencent.qcloud.network.exception.QCloudException;

public abstract class CosXmlCredentialProvider {
    protected final String secretId;

    public CosXmlCredentialProvider(String secretId) {
        this.secretId = secretId;
    }

    public abstract CosXmlSignaturePair signaturePair() throws QCloudException;
}
