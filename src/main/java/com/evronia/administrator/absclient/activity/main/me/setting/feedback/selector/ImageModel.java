/*
 * Serializable record of one picture, passed through intents between the picker and the preview
 * screen. Equality compares paths ignoring case, and hashCode folds case the same way, so equal
 * models hash alike. isSelected is the flag the grid and the picker toggle.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector;

import java.io.Serializable;

public class ImageModel implements Serializable{

    private static final long serialVersionUID = 1L;
    public String path;
    public boolean isSelected = false;
    public long time;
    public String name;

    public ImageModel(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
        isSelected = false;
    }

    /**
     * Models built from a path alone start selected, while the full constructor starts them
     * unselected.
     */
    public ImageModel(String path){
        this.path =path;
        isSelected =true;
    }

    @Override
    public boolean equals(Object o) {
        try {
            // A non-ImageModel argument fails the cast, and comparison falls back to identity.
            ImageModel other = (ImageModel) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        if (path == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
            // Folding each character through upper and then lower case matches the comparison
            // equalsIgnoreCase makes, so "A.JPG" and "a.jpg" get the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }

}
