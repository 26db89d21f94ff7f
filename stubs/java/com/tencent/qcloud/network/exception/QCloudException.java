// Stand-in for the QCloud network library's checked exception.
package com.tencent.qcloud.network.exception;

public class QCloudException extends Exception {
    public QCloudException(String message) {
        super(message);
    }
}
