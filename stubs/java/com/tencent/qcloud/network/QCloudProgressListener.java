// Stand-in for the QCloud network library's progress listener, as the COS replacement calls it.
package com.tencent.qcloud.network;

public interface QCloudProgressListener {
    void onProgress(long progress, long max);
}
