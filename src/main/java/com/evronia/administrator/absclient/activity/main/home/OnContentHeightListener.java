/*
 * Callback pair reporting a new content height and a received JSON response.
 */
package com.evronia.administrator.absclient.activity.main.home;

import org.json.JSONObject;

public interface OnContentHeightListener {
    void onHeightCahange(int height);
    void onResponse(JSONObject json);
}
