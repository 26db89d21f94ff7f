// Stand-in for the Oasis platform SDK's payment callback interface.
package com.lannorio.sdk;

import java.util.Map;

public interface OASISPlatformInterfaceForPayment {
    void paymentCallback(String channel, int statusCode, String hgStatusCode);

    void getExtendValue(String ch, String serviceCode, String serviceName, String productId, OasisCallback callback);

    void decideProductsVisibility(Map<String, Boolean> displayMap, OasisCallback callback);
}
