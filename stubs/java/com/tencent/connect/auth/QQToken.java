// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): the open id and access token of a QQ session.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    String openId;
    String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isSessionValid() {
        return openId != null && accessToken != null;
    }
}
