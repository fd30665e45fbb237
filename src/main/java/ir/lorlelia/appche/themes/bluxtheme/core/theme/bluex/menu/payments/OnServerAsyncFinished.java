/*
 * Callback that ServerAsync invokes once its background sync has ended.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments;

public abstract class OnServerAsyncFinished {

    public abstract void onFinished();
}
