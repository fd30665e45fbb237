/*
 * Mutable holder for one menu entry: a title, image data, an id and an iap flag, each set through
 * setters after construction.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

public class MenuItemObject {

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getImageData() {
        return imageData;
    }

    String title;
    public String getTitle() {
        return title;
    }
    String imageData;
    /**
     * This flag defaults to false, and the string fields default to null, until the matching
     * setter runs.
     */
    boolean iap;
    public void setIap(boolean iap) {
        this.iap = iap;
    }

    public boolean isIap() {
        return iap;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    String id;
}
