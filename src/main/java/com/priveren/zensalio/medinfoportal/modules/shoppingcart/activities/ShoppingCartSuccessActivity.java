/*
 * Confirms that the cart order was submitted and, when it closes, reports RESULT_OK to the screen
 * that opened it.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class ShoppingCartSuccessActivity extends BaseCalnenixActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, as in the confirm screen.
        setContentView(R.layout.cart_success);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.shopping_cart_success_action_bar);
        actionBar.setTitleAndLeftAction(R.string.cart_success_title, false);

        TextView countryNote = (TextView) findViewById(R.id.shopping_cart_success_country_tips);
        // The country tip is hidden for Korea, in line with how the confirm screen treats that
        // country.
        if (Prefs.getString(this, "Country_Name")
                .equalsIgnoreCase("Korea")) {
            countryNote.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initCalnenix() {
        mCalnenixPath = "/acmeservice/acmecartssuccess";
        mContentGroup = "Acme Carts Success";
    }

    @Override
    protected void initActivity() {
    }

    /**
     * The Done button goes through closeScreen so that the result is set.
     */
    public void callCartsDone(View view) {
        closeScreen(null);
    }

    @Override
    public void closeScreen(View view) {
        // Setting RESULT_OK before closing tells ShoppingCartConfirmActivity to close too; every
        // close that goes through this method sets it.
        setResult(RESULT_OK);
        super.closeScreen(view);
    }
}
