/*
 * Callback pair that takes either a result string in onResult or an exception in onException.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

public interface ServerResultListener {
    void onResult(String res);
    void onException(Exception e);

}
