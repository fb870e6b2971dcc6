/*
 * Handles the Retrofit reply to an order submission on behalf of the order summary screen it was
 * built with. onResponse closes the progress dialog, reads the body as JSON and, on a "success"
 * status, shows the server message and moves the user on. It either calls the screen's showRCPA,
 * returns a result to the screen's caller, or starts a new task on another screen. Any other
 * status, any parse or field error, and any transport failure end in the same generic alert. This
 * routing is the same as in the screen's submitData and OnTaskComplete.
 */
package com.PelvoLor.FirmOffline.offlineOrder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.PelvoLor.Firms;
import com.Melvero.Helperfunctions;
import com.adapter.ClientDrawer;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bound to Callback<String>, so the whole body arrives as one string and is parsed here rather
 * than by a converter.
 */
class OrderSubmitCallback implements Callback<String> {
    final ProgressDialog progressDialog;
    /**
     * Serves as the Context for toasts, dialogs and intents, and supplies the routing fields from,
     * is_doctor, outletid and the two remarks, which are package-private on the activity for this
     * reason.
     */
    final Outlet_order_summary_view_offline outlet;

    OrderSubmitCallback(Outlet_order_summary_view_offline outlet, ProgressDialog progressDialog) {
        this.outlet = outlet;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        // Dismissed before any parsing, so the spinner closes whichever branch below runs,
        // including the catch.
        progressDialog.dismiss();
        try {
            // A missing body or text that is not JSON makes the constructor throw, and the catch
            // below turns that into the generic alert.
            String result = response.body();
            JSONObject jsonObject = new JSONObject(result);

            // getString throws when "status" is absent, which also lands in the catch; a present
            // but non-success status goes to the else branch.
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                // The French text is used only when the app language is "fr" and the reply has
                // msg_fr; otherwise msg is required, and if it is missing the navigation below is
                // skipped for the alert.
                if (Utils.GetLanguageSettings(outlet).equalsIgnoreCase("fr") && jsonObject.has("msg_fr")) {
                    Toast.makeText(outlet, "" + jsonObject.getString("msg_fr"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(outlet, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
                // from is null-checked here; the later comparisons put the literal first, so a
                // null from reaches the final else and opens Firms.
                if (outlet.from != null && outlet.from.equalsIgnoreCase("visit")) {
                    Log.d("from", "" + outlet.from);
                    outlet.showRCPA();
                } else {
                    // is_doctor 0 routes by from; 2 and every other value each open a drawer
                    // screen and finish the summary.
                    if (outlet.is_doctor == 0) {
                        if ("visit_firm".equalsIgnoreCase(outlet.from)) {
                            Intent intent = new Intent(outlet, MainActivityDrawer.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                            // new screen cannot return to the submitted summary.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            outlet.startActivity(intent);

                        } else if ("visit_chemist_meet".equalsIgnoreCase(outlet.from)) {
                            // A plain result intent for whoever started the summary with
                            // startActivityForResult, carrying both remarks and the outlet id.
                            Intent i = new Intent();
                            i.putExtra("chemist_remark", outlet.chemist_remark);
                            i.putExtra("visit_remark", outlet.visit_remark);
                            i.putExtra("selected_outlet_id", outlet.outletid);
                            // Activity.RESULT_OK is used because this class is not an Activity and
                            // has no inherited constant.
                            outlet.setResult(Activity.RESULT_OK, i);
                            outlet.finish();

                        } else {
                            Intent intent = new Intent(outlet, Firms.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            outlet.startActivity(intent);
                        }

                    } else if (outlet.is_doctor == 2) {
                        Intent intent = new Intent(outlet, MainActivityDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        outlet.startActivity(intent);
                        outlet.finish();
                    } else {
                        Intent intent = new Intent(outlet, ClientDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        outlet.startActivity(intent);
                        outlet.finish();
                    }

                }
            } else {
                // A reply whose status is anything other than success, compared
                // case-insensitively, gets the same message as a crash.
                Helperfunctions.open_alert_dialog(outlet, "",
                        outlet.getString(R.string.something_went_wrong_try_again));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Helperfunctions.open_alert_dialog(outlet, "",
                    outlet.getString(R.string.something_went_wrong_try_again));
        }

    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {

        // Network or conversion failures close the dialog and show the same alert as a failed
        // status, so the user can press submit again.
        progressDialog.dismiss();
        Helperfunctions.open_alert_dialog(outlet, "",
                outlet.getString(R.string.something_went_wrong_try_again));
    }
}
