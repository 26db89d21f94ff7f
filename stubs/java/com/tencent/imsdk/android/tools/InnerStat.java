// Stand-in for the login/social SDK core's inner statistics: reportEvent logs the event (tag "InnerStat").
package com.tencent.imsdk.android.tools;

import android.content.Context;
import android.util.Log;

public class InnerStat {
    private final String line;

    private InnerStat(String line) {
        this.line = line;
    }

    public void reportEvent() {
        Log.i("InnerStat", line);
    }

    public static class Builder {
        private final String channelVersion;
        private final String sdkVersion;
        private String method;
        private String stage;
        private String result;

        public Builder(Context ctx, String channelVersion, String sdkVersion) {
            this.channelVersion = channelVersion;
            this.sdkVersion = sdkVersion;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setStage(String stage) {
            this.stage = stage;
            return this;
        }

        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        public InnerStat create() {
            return new InnerStat(channelVersion + "/" + sdkVersion + " " + method + " " + stage + " " + result);
        }
    }
}
