/*
 * Reacts to connectivity broadcasts: once a network is up, it reads the app's manifest meta-data
 * to decide whether payment handling applies, and if it does, it starts a ServerAsync task. When
 * no database id is stored yet, it first calls BlockComponent.submitMe and runs the task from that
 * call's callback, so registration comes before the server call.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.OnSubmittedMeListener;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments.ServerAsync;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments.UserDataStore;

public class BluxInternetBroadcast extends BroadcastReceiver {

    boolean connected;
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // A receiver running in the package named here returns at once and does nothing.
        if (context.getPackageName().equals("ir.lorlelia.appche")){
            return;
        }

        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getActiveNetworkInfo();
        // If no active network is reported and the intent lacks the no-connectivity extra, neither
        // branch runs, so execution goes on with connected left unchanged.
        if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {

            connected = false;
            return;
        }
        boolean isNotFree = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // If metaData is null or has no "pstr" key, this line throws, the exception is caught
            // below and the method ends.
            if (!bundle.getString("pstr").equals("nnp")) {
                isNotFree = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (isNotFree) {
            // Goes on only when stored payments exist or the device has no database id yet.
            if (new UserDataStore(context).getPayments(true).size() != 0 || BlockData.getMyDbId(context) == null) {
                if (BlockData.getMyDbId(context) != null) {
                    new ServerAsync(context, false).execute();
                } else {
                    BlockComponent.submitMe(context, BlockData.getAppDbId(context), new OnSubmittedMeListener() {
                        @Override
                        public void onSubmitted() {
                            new ServerAsync(context, false).execute();
                        }
                    });

                }
            }
        }
    }
}
