package ir.lorlelia.appche.themes.bluxtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments.PaymentEvent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments.UserDataStore;
import ir.lorlelia.appche.themes.bluxtheme.stubs.MakerApi;
import ir.lorlelia.appche.themes.bluxtheme.stubs.StandInServer;

/** M5: a recorded purchase is sent to the maker's API when the connection changes, for a paid tier only. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void connectivityChangeSendsRecordedPurchasesForPaidTiers() throws Exception {
        // The call returns at once if a server is already up, so every test can make it. It still
        // needs bitsart.ir to resolve locally and port 80 to be free, and throws
        // IllegalStateException otherwise.
        StandInServer.start();
        Device.prepare();
        Context app = RuntimeEnvironment.getApplication();
        // MakerApi files uploaded payments under this appDbId, and the last assertion reads them
        // back by that id.
        BlockData.storeAppDbId(app, "m5"); // as the RELEASE splash does from val.db
        PaymentEvent purchase = new PaymentEvent(app);
        purchase.setOrderId("order-m5");
        purchase.setPayload("payload");
        purchase.setSku("blux_gold");
        purchase.setAmount("1000");
        purchase.setTime(System.currentTimeMillis());
        // The payment is stored before any broadcast, so the receiver finds exactly one payment
        // waiting.
        new UserDataStore(app).storePayment(purchase);

        connectivityChanged(app); // tier nnp
        // The assertion expects myDbId to stay null for the whole 500 ms window, so no
        // registration happens at this tier.
        assertFalse(Device.within(500, () -> BlockData.getMyDbId(app) != null));
        // The payment must still be listed under false, not dropped.
        assertEquals(1, new UserDataStore(app).getPayments(false).size());

        Device.setTier("pyp");
        connectivityChanged(app);
        // The upload can only succeed after registration, because MakerApi rejects an unknown
        // myDbId with MK3, hence the longer wait.
        assertTrue(Device.within(5000, () -> new UserDataStore(app).getPayments(false).isEmpty()));
        assertEquals(1, new UserDataStore(app).getPayments(true).size());
        // MakerApi keeps each payment JSON as the app sent it, so orderId is the app's own field
        // name.
        assertEquals("order-m5", MakerApi.INSTANCE.payments("m5").get(0).getString("orderId"));
    }

    /** Android delivers the broadcast to the receivers the manifest registers for it. */
    private static void connectivityChanged(Context app) throws Exception {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Under Robolectric this query reads the manifest, so the assertion also checks that
        // exactly one receiver is declared for CONNECTIVITY_ACTION. That receiver then needs an
        // accessible no-argument constructor, and it runs synchronously on the test thread.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
    }
}
