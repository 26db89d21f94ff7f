// Replacement for the COS client's result listener.
package com.tencent.cos.xml.model;

public interface CosXmlResultListener {
    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosXmlResult result);
}
