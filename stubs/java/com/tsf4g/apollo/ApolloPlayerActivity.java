// Stand-in for the Apollo engine's player activity: a plain Activity that keeps the permission flag.
package com.tsf4g.apollo;

import android.app.Activity;

public class ApolloPlayerActivity extends Activity {
    protected boolean mEnableRequestPermission = true;

    public void setEnableRequestPermission(boolean enable) {
        mEnableRequestPermission = enable;
    }
}
