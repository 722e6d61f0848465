package com.evronia.administrator.absclient.widget.home.product_type;

/**
 * One entry of the home page menu. Entries from the server carry data (name, icon, link); the
 * built-in fallback entries only have a title. hasNew marks an entry with new content.
 */
public class TypeModel {

    private String title;
    private String subtitle;
    private boolean hasNew;
    private Data data;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public Data getData() {
        return data;
    }

    /**
     * The menu entry as the server sends it.
     */
    public static class Data {
        private String title;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
