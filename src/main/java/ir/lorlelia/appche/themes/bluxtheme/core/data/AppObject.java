/*
 * Carries one app record: database id, display name, package name, icon path, version code and
 * name, a theme id and a build time. Values come from the eight-argument constructor in field
 * order, or from the setters after the empty constructor.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

public class AppObject {
    /**
     * Row id of the record; stays 0 when the empty constructor is used and setDbId is never
     * called.
     */
    long dbId;
    String name;
    String packageName;
    String iconPath;
    /**
     * Starts at 0 so a record built with the empty constructor reports version code 0 until
     * setVersionCode is called.
     */
    int versionCode = 0;
    String versionName;
    /**
     * Id of the theme this app record is tied to, stored as given and not checked here.
     */
    long themeId;
    /**
     * Build time is kept as a raw long; its unit is not fixed by this class.
     */
    long buildTime;

    public AppObject(){};

    /**
     * Arguments map one-to-one onto fields in declaration order, so swapping two long or two
     * String arguments compiles silently but stores wrong values.
     */
    public AppObject(
            long dbId,
            String name,
            String packageName,
            String iconPath,
            int versionCode,
            String versionName,
            long themeId,
            long buildTime){

        this.dbId = dbId;
        this.name = name;
        this.packageName = packageName;
        this.iconPath = iconPath;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.themeId = themeId;
        this.buildTime = buildTime;
    };

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
