/*
 * Shared string constants plus DEFAULT_PAGE_SIZE, an int of 20; being interface fields they are
 * implicitly static final and copied into users at compile time.
 */
package com.evronia.administrator.absclient.application.http;

public interface ParamsTag {

    String MSG = "msg";
    String DATA = "data";
    String SUCCESS = "success";
    String ABSCHINAPP = "abschinapp://";
    int DEFAULT_PAGE_SIZE = 20;
    String PAGE = "page";
    String PAGE_SIZE = "pageSize";
    String USERID = "userId";
    String EXTERNAL_BROWSER = "external=browser";
    String AUTH = "auth";
    String USPID = "uspId";
    String USPCODE = "pspcode";

}
