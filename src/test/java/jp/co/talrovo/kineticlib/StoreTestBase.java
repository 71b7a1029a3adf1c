package jp.co.talrovo.kineticlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import iaistore.IaiStoreServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.talrovo.vaanigemalib.ApiConfig;

/** Runs the app against the item store stand-in on 127.0.0.1. */
public abstract class StoreTestBase extends EngineTestBase {
    private final List<IaiStoreServer> stores = new ArrayList<>();
    protected IaiStoreServer store;

    @After
    public void stopStores() {
        stores.forEach(IaiStoreServer::stop);
    }

    protected IaiStoreServer startStore() throws IOException {
        IaiStoreServer server = new IaiStoreServer(new File("stubs/store/catalogue.json"));
        server.start();
        stores.add(server);
        return server;
    }

    /** Points every store URL at base, as ApiConfig builds them from its base URL. */
    protected static void pointStoreAt(String base) {
        ApiConfig.baseUrl = base;
        ApiConfig.chargeUrl = base + "charge/";
        ApiConfig.apiUrl = base + "api/";
        ApiConfig.nonceUrl = ApiConfig.apiUrl + "iai/3/nonce";
        ApiConfig.versionUpUrl = ApiConfig.apiUrl + "iai/3/version_up";
        ApiConfig.purchaseProductUrl = ApiConfig.apiUrl + "iai/3/purchase/product";
        ApiConfig.checkPurchaseItemUrl = ApiConfig.apiUrl + "iai/3/purchase/in_app_item";
        ApiConfig.inAppItemsUrl = ApiConfig.apiUrl + "iai/3/in_app_items";
        ApiConfig.purchaseItemUrl = ApiConfig.apiUrl + "iai/3/purchase/in_app_item";
        ApiConfig.consumeItemUrl = ApiConfig.apiUrl + "iai/3/purchase/in_app_item/consume";
    }

    /** Starts a store, launches the app pointed at it and gives the app the store's key. */
    protected void launchWithStore() throws IOException {
        store = startStore();
        pointStoreAt(store.baseUrl());
        launch();
        AppConfig.sessionToken = store.publicKey();
        ShadowKineticNativeInterface.reset();
    }

    /** Waits for the dialog that says message, presses its button (YES, NO) and lets the click run. */
    protected static void press(String message, int button) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static final int YES = DialogInterface.BUTTON_POSITIVE;
    protected static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
