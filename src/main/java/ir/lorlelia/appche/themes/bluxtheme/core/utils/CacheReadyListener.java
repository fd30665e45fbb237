/*
 * Callback interface whose single method receives a path string.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

public interface CacheReadyListener {

    void onImageReady(String path);

}
