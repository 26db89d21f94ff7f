// Replacement for the COS client's result: the stored object's URL, or the error that stopped it.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
    public Error error;

    public static class Error {
        public final String code;
        public final String message;

        public Error(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
