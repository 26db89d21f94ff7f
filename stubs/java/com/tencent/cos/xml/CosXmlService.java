// Replacement for the COS client and its storage server: stores uploads in a local folder standing for the bucket.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.sign.CosXmlCredentialProvider;
import com.tencent.qcloud.network.exception.QCloudException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlService {
    private final File root;
    private final CosXmlServiceConfig config;
    private final CosXmlCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, CosXmlCredentialProvider credentialProvider) {
        this.root = new File(context.getFilesDir(), "cos");
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CosXmlResult result = new CosXmlResult();
                try {
                    // The signature pair is fetched only so a QCloudException can fail the upload;
                    // it is never sent, unlike COS, which signs requests with it.
                    credentialProvider.signaturePair();
                    File dest = put(request);
                    // Gives a local file: URI, unlike COS, which uploads to the bucket's server
                    // and gives that object's URL.
                    result.accessUrl = dest.toURI().toString();
                    listener.onSuccess(request, result);
                } catch (QCloudException e) {
                    result.error = new CosXmlResult.Error("AccessDenied", e.getMessage());
                    listener.onFail(request, result);
                } catch (IOException e) {
                    result.error = new CosXmlResult.Error("ClientIOError", e.getMessage());
                    listener.onFail(request, result);
                }
            }
        }, "cos-put").start();
    }

    private File put(PutObjectRequest request) throws IOException {
        File src = new File(request.srcPath);
        if (!src.isFile()) {
            throw new IOException("source file not found: " + request.srcPath);
        }
        File dest = new File(root, config.region + "/" + request.bucket + "/" + request.cosPath);
        dest.getParentFile().mkdirs();
        long max = src.length();
        long progress = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                progress += n;
                if (request.progressListener != null) {
                    request.progressListener.onProgress(progress, max);
                }
            }
        }
        return dest;
    }
}
