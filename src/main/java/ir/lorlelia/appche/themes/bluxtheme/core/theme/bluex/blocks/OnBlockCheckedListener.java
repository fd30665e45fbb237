/*
 * Abstract callback type whose subclasses supply one void, no-argument method for callers to
 * invoke.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

public abstract class OnBlockCheckedListener {
    public abstract void onBlockChecked();
}
