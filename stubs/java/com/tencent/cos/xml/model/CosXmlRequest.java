// Replacement for the COS client's request base class.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
