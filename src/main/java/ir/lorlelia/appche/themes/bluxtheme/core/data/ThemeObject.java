/*
 * Holds one theme's fields for passing between other code, with no checks and no defaults, so
 * every String and list stays null until its setter runs. The list getters and setters hand over
 * the very list object, not a copy, so a caller who changes a returned list changes this object
 * too.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import java.util.ArrayList;

public class ThemeObject {

    private long dbId;
    private String name;
    private String desc;
    private String packageName;
    private String thumbPath;
    /**
     * Each element is a String, for example a path to one picture; the order of the list is kept
     * as given.
     */
    private ArrayList<String> screenShots;
    private ArrayList<Action> actions;

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public ArrayList<String> getScreenShots() {
        return screenShots;
    }

    public void setScreenShots(ArrayList<String> screenShots) {
        this.screenShots = screenShots;
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public void setActions(ArrayList<Action> actions) {
        this.actions = actions;
    }
}
