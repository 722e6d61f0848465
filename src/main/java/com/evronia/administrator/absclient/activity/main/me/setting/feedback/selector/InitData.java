/*
 * Serializable picker options sent as the "initData" extra. The defaults are multi mode, camera
 * shown, count 9 and no preselected paths.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector;

import java.io.Serializable;
import java.util.ArrayList;

public class InitData implements Serializable{
    public boolean mode_multi = true;
    public boolean show_camera = true;
    public int select_count = 9;
    public ArrayList<String> selected_list = new ArrayList<String>();
}
