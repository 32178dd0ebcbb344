/*
 * STAND-IN, not app code: the Play Store's billing service, which is absent under Robolectric.
 * The real Play Billing client (com.android.billingclient 7.1.1) binds to it as it binds to the
 * store: install() makes the bind intent (action com.android.vending.billing.InAppBillingService.BIND,
 * package com.android.vending) resolve and bind to this Binder, which answers the service's
 * transactions (interface com.android.vending.billing.IInAppBillingService) through the client's
 * own proxy. It answers unpaid: products come from stubs/data/products.json; there are no
 * purchases and no history; a purchase flow ends at once with USER_CANCELED and no purchase.
 * Test hook: only a test sets heldPurchase (a product id) to make the store hold that purchase.
 */
package com.taldevex.mmv.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayBillingStandIn extends Binder {
    private static final String STORE = "com.android.vending";
    private static final String SERVICE = "com.android.vending.billing.InAppBillingService";

    /** Test hook: the product id of the one purchase the store holds; null (none) unless a test sets it. */
    public static volatile String heldPurchase;
    private static volatile boolean acknowledged;

    /**
     * Makes the store's billing service reachable in this Robolectric run and clears the hook.
     * Call it once the Application exists (test setup, start command). Robolectric is reached by
     * reflection because this source root compiles without it.
     */
    public static void install(Context context) {
        heldPurchase = null;
        acknowledged = false;
        ComponentName service = new ComponentName(STORE, SERVICE);
        try {
            Class<?> shadows = Class.forName("org.robolectric.Shadows");
            Object pm = shadows.getMethod("shadowOf", PackageManager.class).invoke(null, context.getPackageManager());
            pm.getClass().getMethod("addServiceIfNotPresent", ComponentName.class).invoke(pm, service);
            pm.getClass().getMethod("addIntentFilterForService", ComponentName.class, IntentFilter.class)
                    .invoke(pm, service, new IntentFilter(SERVICE + ".BIND"));
            Object app = shadows.getMethod("shadowOf", Application.class)
                    .invoke(null, (Application) context.getApplicationContext());
            app.getClass().getMethod("setComponentNameAndServiceForBindService", ComponentName.class, IBinder.class)
                    .invoke(app, service, new PlayBillingStandIn());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the billing stand-in runs under Robolectric only", e);
        }
    }

    // Transaction codes and arguments as the client's proxy writes them: (int apiVersion,
    // String packageName, String arg, ...), where arg is the product type, product id or token.
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > 1000) return super.onTransact(code, data, reply, flags);  // newer calls: unsupported
        data.enforceInterface("com.android.vending.billing.IInAppBillingService");
        data.readInt();
        String packageName = data.readString();
        String arg = data.readString();
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", 0);  // OK
        switch (code) {
            case 1: case 10:  // isBillingSupported(ExtraParams): every API level and type is
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            case 2: case 901: {  // getSkuDetails(ExtraParams): arg = type, then a Bundle with ITEM_ID_LIST
                Bundle query = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
                ArrayList<String> found = new ArrayList<>();
                for (String id : query.getStringArrayList("ITEM_ID_LIST")) {
                    JSONObject product = product(id);
                    if (product != null && arg.equals(product.optString("type"))) found.add(product.toString());
                }
                out.putStringArrayList("DETAILS_LIST", found);
                break;
            }
            case 4: case 9: case 11: {  // getPurchases, getPurchaseHistory, getPurchasesExtraParams: arg = type
                ArrayList<String> ids = new ArrayList<>(), json = new ArrayList<>(), signatures = new ArrayList<>();
                String held = heldPurchase;
                JSONObject product = held == null ? null : product(held);
                if (product != null && arg.equals(product.optString("type"))) {
                    ids.add(held);
                    json.add(purchaseJson(held, packageName));
                    signatures.add("");
                }
                out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
                out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", json);
                out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                break;
            }
            case 3: case 8:  // getBuyIntent(ExtraParams): no purchase screen here, so no purchase is made
                out.putInt("RESPONSE_CODE", 1);  // USER_CANCELED
                out.putString("DEBUG_MESSAGE", "Billing stand-in: no purchase screen, purchase canceled.");
                break;
            case 5: case 12: case 902: {  // consumePurchase(int answer), consumePurchaseExtraParams, acknowledgePurchase
                boolean owned = heldPurchase != null && token(heldPurchase).equals(arg);
                if (owned && code == 902) acknowledged = true;
                else if (owned) heldPurchase = null;
                if (code == 5) {
                    reply.writeNoException();
                    reply.writeInt(owned ? 0 : 8);  // 8: ITEM_NOT_OWNED
                    return true;
                }
                out.putInt("RESPONSE_CODE", owned ? 0 : 8);
                break;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        reply.writeInt(1);
        out.writeToParcel(reply, 0);
        return true;
    }

    private static JSONObject product(String id) {
        try (InputStream in = PlayBillingStandIn.class.getResourceAsStream("/products.json")) {
            JSONObject all = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < all.getJSONArray("products").length(); i++) {
                JSONObject product = all.getJSONArray("products").getJSONObject(i);
                if (id.equals(product.getString("productId"))) return product;
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/products.json", e);
        }
    }

    private static String token(String id) {
        return "stand-in-token-" + id;
    }

    private static String purchaseJson(String id, String packageName) {
        try {
            return new JSONObject().put("orderId", "GPA.0000-0000-0000-00000").put("packageName", packageName)
                    .put("productId", id).put("purchaseTime", 1_700_000_000_000L).put("purchaseState", 0)
                    .put("purchaseToken", token(id)).put("autoRenewing", true)
                    .put("acknowledged", acknowledged).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
