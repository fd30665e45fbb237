// Stand-in for the Adad ad network's banner view: an empty view, shown only while banner ads are on.
package ir.adad.client;

import android.content.Context;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!Adad.bannerAdsEnabled) {
            setVisibility(GONE);
        }
    }
}
