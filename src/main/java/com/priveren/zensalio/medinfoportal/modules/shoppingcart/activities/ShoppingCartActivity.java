/*
 * Shows the shopping cart screen, whose action bar title comes from a synced setting, with a
 * string-resource fallback when that setting is empty.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class ShoppingCartActivity extends BaseCalnenixActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initCalnenix() {
        // Base-class path and content-group values for this screen.
        mCalnenixPath = "/acmeservice/acmecarts";
        mContentGroup = "Acme Carts";
    }

    @SuppressLint("InflateParams")
    @Override
    protected void setupViews() {
        // The layout is set here in setupViews, not in onCreate as the other cart screens do it.
        setContentView(R.layout.cart_index);

        HomeSyncManager syncManager = new HomeSyncManager(this);
        // Title configured under the "Cart" key; it may be empty.
        String customTitle = syncManager.getSetting("Cart");

        // Setup action bar
        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.shopping_cart_index_action_bar);
        actionBar.setTitleAndLeftAction(R.string.cart_title, true);
        // An empty or missing setting falls back to cart_title_default; otherwise the custom text
        // is shown, so this branch decides the final title.
        if (StringUtils.isEmpty(customTitle)) {
            actionBar.setTitleAndLeftAction(R.string.cart_title_default, true);
        } else {
            actionBar.setTitleTextAndLeftAction(customTitle, true);
        }
    }
}
