/*
 * Holds a display name paired with an action URI string, set either through the two-argument
 * constructor or through the setters after the no-argument constructor.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

public class Action {
    String name;
    String actionUri;

    public Action(){};

    public Action(String name,String actionUri){
        this.name = name;
        this.actionUri = actionUri;
    };

    public void setName(String name) {
        this.name = name;
    }

    public void setActionUri(String actionUri) {
        this.actionUri = actionUri;
    }

    public String getName() {
        return name;
    }

    public String getActionUri() {
        return actionUri;
    }
}
