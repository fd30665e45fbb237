/*
 * Declares an empty class with no fields or methods.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

public class DisplayImageOptions {
}
