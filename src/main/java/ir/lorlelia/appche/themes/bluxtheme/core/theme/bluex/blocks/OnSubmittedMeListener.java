/*
 * Abstract callback whose subclasses must implement a single void, no-argument onSubmitted method.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

public abstract class OnSubmittedMeListener {
    public abstract void onSubmitted();
}
