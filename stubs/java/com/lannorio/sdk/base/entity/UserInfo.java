// Stand-in for the Oasis platform SDK's signed-in user: uid, token, login type and operation ("1" login, "2" switch).
package com.lannorio.sdk.base.entity;

public class UserInfo {
    public String uid;
    public String token;
    public int type;
    private final String operation;

    public UserInfo(String uid, String token, int type, String operation) {
        this.uid = uid;
        this.token = token;
        this.type = type;
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }
}
