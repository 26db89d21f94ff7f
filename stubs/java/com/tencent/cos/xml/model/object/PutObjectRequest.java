// Replacement for the COS client's upload request: the bucket, the object key and the local file.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.qcloud.network.QCloudProgressListener;

import java.util.Set;

public class PutObjectRequest extends CosXmlRequest {
    public String bucket;
    public String cosPath;
    public String srcPath;
    public long signDuration;
    public QCloudProgressListener progressListener;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setSign(long signDuration, Set<String> headerKeys, Set<String> queryParameterKeys) {
        // The key sets are ignored, unlike COS, which signs those headers and parameters.
        this.signDuration = signDuration;
    }

    public void setProgressListener(QCloudProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
