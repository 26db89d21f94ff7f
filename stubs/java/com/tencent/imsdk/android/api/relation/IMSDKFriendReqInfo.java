// Stand-in for the login/social SDK core's share request: type (3 link, 5 image) and its content.
package com.tencent.imsdk.android.api.relation;

public class IMSDKFriendReqInfo {
    public int type;
    public String link;
    public String imagePath;
    public String title;
    public String content;

    @Override
    public String toString() {
        return "IMSDKFriendReqInfo{type=" + type + ", link=" + link + ", imagePath=" + imagePath
                + ", title=" + title + ", content=" + content + "}";
    }
}
