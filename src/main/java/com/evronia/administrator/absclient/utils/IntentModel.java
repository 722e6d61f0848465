/*
 * Serializable bean with five public string fields and no behaviour.
 */
package com.evronia.administrator.absclient.utils;

import java.io.Serializable;

public class IntentModel implements Serializable {

    public String url;
    public String title;
    public String id;
    public String utm;
    public String utm_source;
}
