/*
 * Keeps the app's one-time upgrade purchase in step between the billing client and the values
 * stored through AppHelper. The constructor reads the stored upgrade value, builds the client and
 * hands this object to it, so the client can call back into the overridden a, b and c methods.
 * savePurchase and clearPurchase together set the stored SKU, order, time and upgrade values and
 * the in-memory flags. startPurchase looks up the configured product and shows a purchase dialog,
 * and that dialog's buy button calls launchBillingFlow.
 */
package app.welvavel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class BillingManager implements k, e {
    private c_2 billingClient;
    public boolean upgraded = false;
    Activity activity;
    private String logTag = "BillingDevco";
    private AppHelper settings;
    /**
     * Product ids accepted as the upgrade: startPurchase requests skus[skuIndex], and incoming
     * purchases count only if their product id appears here.
     */
    private String[] skus = {"remove_ads"};
    /**
     * Must index into skus, which has one entry, so 0 is the only usable value.
     */
    public int skuIndex = 0;
    /**
     * Set by savePurchase and cleared by clearPurchase; startPurchase checks it alongside the
     * stored upgrade value to block a second purchase.
     */
    private boolean purchased = false;
    /**
     * Passed to b(...) on the flow parameters builder in launchBillingFlow.
     */
    public String payload = "ANY_PAYLOAD_STRING_DEVCO";

    /**
     * Held so the dialogs' own buttons can dismiss them; each call that builds a new dialog
     * replaces the reference.
     */
    private AlertDialog purchaseDialog;
    private AlertDialog messageDialog;

    /**
     * Creates and initializes Billing Library.
     */
    public BillingManager(Activity activity) {
        // setup billing.
        this.activity = activity;
        settings = new AppHelper(activity);

        // A stored "yes" from an earlier savePurchase marks the user as upgraded before the client
        // reports anything.
        if (settings.getLibString("upgrade").equals("yes")) {
            upgraded = true;
        }
        // The builder and the built client both receive this object, which supplies the a, b and c
        // callbacks overridden below.
        c_2.a_2 builder = c_2.c(activity.getApplicationContext());
        builder.c(this);
        builder.b();
        billingClient = builder.a();

        billingClient.g(this);
    }

    @Override
    public void b() {
    }

    /**
     * Listen to the updated purchases.
     */
    @Override
    public void a(g responseCode, @Nullable List<h> purchases) {
        // Only status 0 can store a purchase; every other status, 7 included, erases the stored
        // purchase through clearPurchase before showing its message.
        switch (responseCode.a()) {
            case 0: // OK
                if (purchases != null && purchases.size() > 0) {
                    // Only the first purchase is used. Its f() value becomes the SKU, its a()
                    // value the order id and its c() value, as text, the time, and the upgrade
                    // value turns on before acknowledgement is requested.
                    savePurchase(purchases.get(0).f(), purchases.get(0).a(), String.valueOf(purchases.get(0).c()));
                    // acknowledge purchase
                    acknowledgePurchase(purchases.get(0));
                    showMessageDialog("Massage", "Purchase Successfully");
                } else {
                    showMessageDialog("Massage", "Some thing wrong, please contact to your provider");
                }
                break;
            case 1: // user canceled
                clearPurchase();
                showMessageDialog("Massage", "User canceled Purchase");
                break;

            case 2: // service unavailable
                clearPurchase();
                showMessageDialog("Massage", "Sorry Network connection is down");
                break;

            case 3: // billing unavailable
                clearPurchase();
                showMessageDialog("Massage", "Billing API version is not supported for the type requested");
                break;

            case 7: // item already owned

                clearPurchase();
                settings.logDebug(logTag + " Return on status ");
                showMessageDialog("Massage", "This item is already Purchased");
                break;

            default:
                clearPurchase();
                // Unlisted statuses put the number into the dialog title; for example, status 6
                // gives the title "Massage 6".
                showMessageDialog("Massage " + responseCode.a(), "Error: Some thing wrong, Please try again, Or contact to your provider");
        }
    }

    /**
     * Writes the purchase to storage and raises all three in-memory flags, including the static
     * MainActivity.isPaid_user.
     */
    private void savePurchase(String sku, String order_id, String time) {
        settings.setLibString("SKU", sku);
        settings.setLibString("orderId", order_id);
        settings.setLibString("purchase_time", time);
        settings.setLibString("upgrade", "yes");

        upgraded = true;
        purchased = true;
        MainActivity.isPaid_user = true;
    }

    /**
     * Reverses savePurchase: the flags drop to false, the SKU, order id and time become empty, and
     * the upgrade value becomes "no".
     */
    private void clearPurchase() {
        upgraded = false;
        purchased = false;
        MainActivity.isPaid_user = false;
        settings.setLibString("SKU", "");
        settings.setLibString("orderId", "");
        settings.setLibString("upgrade", "no");
        settings.setLibString("purchase_time", "");
        settings.logDebug(logTag + " can`t find any Purchase");
    }


    /**
     * Sends the acknowledgement only when purchase.g() is false, and records the reply under the
     * "Acknowladge" key: "true" for status 0 and "false" otherwise.
     */
    private void acknowledgePurchase(h purchase) {

        if (!purchase.g()) {
            a_2 acknowledgePurchaseParams = a_2.b()
                    .b(purchase.d())
                    .a();
            billingClient.a(acknowledgePurchaseParams, new b_2() {
                @Override
                public void a(g billingResult) {
                    if (billingResult.a() == 0) {

                        settings.setLibString("Acknowladge", "true");
                    } else {
                        settings.setLibString("Acknowladge", "false");
                    }
                }
            });
        }
    }

    private void queryInAppPurchases() {
        queryPurchases("inapp");
    }

    /**
     * Checks the stored in-app purchases once the billing setup result arrives.
     */
    @Override
    public void c(g result) {
        if (result.a() != 0) {
            // error codes are ignored
        } else {
            // On status 0, the client's e("inapp") list is read at once. A first entry whose id is
            // in skus is saved and acknowledged, a non-matching first entry clears the stored
            // purchase, and a null or empty list falls back to the asynchronous history query in
            // queryPurchases.
            List<h> list = billingClient.e("inapp").a();

            if (list != null && list.size() > 0) {

                if (Arrays.asList(skus).contains(list.get(0).f())) {

                    savePurchase(list.get(0).f(), list.get(0).a(), String.valueOf(list.get(0).c()));
                    // acknowledge purchase
                    acknowledgePurchase(list.get(0));

                } else {
                    clearPurchase();
                }
            } else {
                queryInAppPurchases();
            }
        }
    }

    /**
     * Builds a dialog from the message_view layout whose close button dismisses it; a
     * RuntimeException raised while building or showing it is caught here and does not reach the
     * caller.
     */
    public void showMessageDialog(String title, String msg) {

        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.message_view, null);

            TextView txt_title = layout.findViewById(R.id.message_title);
            TextView txt_msg = layout.findViewById(R.id.message);
            txt_title.setText(title);
            txt_msg.setText(msg);

            View close = layout.findViewById(R.id.close_btn);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                }
            });

            messageDialog = new AlertDialog.Builder(activity)
                    .setView(layout)
                    .create();
            messageDialog.show();
            // The window only exists once show() has run, which is why the transparent background
            // is set after it; a null window throws a NullPointerException that the catch below
            // absorbs.
            Objects.requireNonNull(messageDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (RuntimeException e) {
            e.getStackTrace();
        }
    }

    /**
     * The product entry goes to c(...) and the payload field goes to b(...); the value that
     * billingClient.b returns is not used.
     */
    public void launchBillingFlow(final l productDetails) {
        // productDetails comes from the query in startPurchase()
        f billingFlowParams = f.e()
                .c(productDetails)
                .b(payload).a();

        // Launch the billing flow
        billingClient.b(activity, billingFlowParams);
    }

    public void showPurchaseDialog(final List<l> list) {

        // An empty list shows a "Not Found" message and no purchase dialog; after this point the
        // list holds at least one entry, so the later size checks all pass.
        if (list.size() <= 0) {
            showMessageDialog("Not Found", "Item Not Found");
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.purchase_dailog, null);

        TextView price = layout.findViewById(R.id.detail_price);
        TextView title = layout.findViewById(androidx.media.R.id.title);
        TextView detail = layout.findViewById(R.id.detail);
        Button buy = layout.findViewById(R.id.buy_btn);
        Button cancel = layout.findViewById(R.id.cancel_btn);

        final RadioGroup radioGroup = layout.findViewById(R.id.radioGroup);
        final RadioButton radioButtonMonth = layout.findViewById(R.id.monthButton);
        final RadioButton radioButtonYear = layout.findViewById(R.id.yearButton);

        // The month option starts selected, and tapping either container selects its matching
        // radio button; the buy button does not read this selection.
        radioGroup.check(radioButtonMonth.getId());
        final ConstraintLayout mainMonth = layout.findViewById(R.id.month_item);
        final ConstraintLayout mainYear = layout.findViewById(R.id.year_item);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == mainMonth.getId()) {
                    radioGroup.check(radioButtonMonth.getId());
                } else {
                    radioGroup.check(radioButtonYear.getId());
                }
            }
        };

        mainMonth.setOnClickListener(listener);
        mainYear.setOnClickListener(listener);


        if (list.size() > 0) {
            mainMonth.setVisibility(View.VISIBLE);
            // The price text joins the first entry's a() and b() values with a space between them.
            price.setText(list.get(0).a() + " " + list.get(0).b() + "  Billed on this Purchased");
            detail.setText("This Purchase give you unlimited notifications and Remove ads " + "You will charge " + list.get(0).a() + " " + list.get(0).b() + ". " +
                    "On Purchase." +
                    "\n" +
                    "\n" +
                    "Features:" +
                    "\n" +
                    "\tRemove Ads" +
                    "\n" +
                    "\tUnlimited notifications" +
                    "\n" +
                    "\tBuy/Sell change alert" +
                    "\n" +
                    "\tSupport priority" +
                    "\n" +
                    "\t1 Time/Life Time payment" +
                    "\n");
        }


        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(layout);

        // Not cancelable, so the dialog closes only through the buy or cancel button.
        builder.setCancelable(false);

        if (list.size() <= 0) {
            buy.setEnabled(false);
        }

        buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (list.size() > 0) {
                    launchBillingFlow(list.get(0));
                    if (purchaseDialog != null) {
                        purchaseDialog.dismiss();
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageDialog("Purchase Cancel!", "User Cancel Purchase Order..");
                if (purchaseDialog != null) {
                    purchaseDialog.dismiss();
                }
            }
        });

        // Get the AlertDialog from create()
        purchaseDialog = builder.create();
        purchaseDialog.show();
        Objects.requireNonNull(purchaseDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Queries the purchase history of the given type and stores a known purchase.
     *
     * @param skuType the purchase type to query
     */

    public void queryPurchases(String skuType) {

        try {
            // Asynchronous history query; a non-zero status changes nothing. On status 0, each
            // entry whose e() value is in skus is saved with an empty order id and its b() value
            // as the time, and each other entry calls clearPurchase. Entries are handled in list
            // order, so each save or clear overwrites the one before it.
            this.billingClient.d(skuType, new j() {
                @Override
                public void a(g billingResult, List<i> purchases) {
                    if (billingResult.a() == 0) {

                        settings.logDebug(logTag + " find success Purchase  Size =" + purchases.size() + " SKU = " + purchases.toString());
                        if (purchases.size() > 0) {
                            for (int i = 0; i < purchases.size(); i++) {
                                String sku = purchases.get(i).e();
                                if (Arrays.asList(skus).contains(sku)) {
                                    savePurchase(sku, "", String.valueOf(purchases.get(i).b()));
                                    settings.logDebug(logTag + " find success Purchase");
                                } else {
                                    clearPurchase();
                                }
                            }
                        }
                    }
                }
            });
        } catch (IllegalStateException | IllegalArgumentException | NullPointerException e) {
            e.getStackTrace();
        } catch (RuntimeException e) {
            e.getStackTrace();
        }
    }

    /**
     * finally start buy Process
     */

    public void startPurchase() {
        // Either the stored upgrade value or the purchased field blocks a new purchase; the
        // upgraded field is not consulted here.
        if (settings.getLibString("upgrade").equals("yes") || purchased) {
            showMessageDialog("Massage", "This item is already Purchased");
            return;
        }

        try {
            List skuList = new ArrayList();

            // An out-of-range skuIndex throws ArrayIndexOutOfBoundsException, which the
            // RuntimeException handler below catches, so no dialog appears.
            skuList.add(skus[skuIndex]);
            m.a_2 params = m.c()
                    .b(skuList)
                    .c("inapp");

            // The product lookup answers asynchronously: the purchase dialog opens only for status
            // 0 with a non-null list, and any other reply is dropped without a message.
            billingClient.f(params.a(), new n() {
                @Override
                public void a(g billingResult, List<l> skuDetailsList) {
                    if (billingResult.a() == 0 && skuDetailsList != null) {
                        showPurchaseDialog(skuDetailsList);
                    }
                }
            });
        } catch (IllegalStateException | IllegalArgumentException | NullPointerException e) {
            e.getStackTrace();
        } catch (RuntimeException e) {
            e.getStackTrace();
        }
    }
}
