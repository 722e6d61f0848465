// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.WbConnectErrorMessage): why an authorization failed.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
