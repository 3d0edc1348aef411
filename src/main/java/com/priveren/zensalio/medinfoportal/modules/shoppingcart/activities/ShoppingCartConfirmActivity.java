/*
 * Checkout form for the cart: the user enters a name, an email and a mailing address, the cart
 * items are loaded and serialised to JSON, and the order is posted to the shopping-carts endpoint.
 * On resume the screen fetches the user's HCP profile through HcpInfoLoader and pre-fills the name
 * and email from it. The fetch repeats on each resume until one load succeeds. The stored country
 * name changes both the form and the validation: Korea locks the name field and hides the address
 * field. A successful submit clears the cart and opens ShoppingCartSuccessActivity, whose
 * RESULT_OK closes this screen as well.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.model.BaseModel;
import com.zensalio.ink.service.StringCallback;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.setting.models.HCPInformation;
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoCallback;
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoLoader;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.service.CartItemLoader;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.service.CartService;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartConfirmActivity extends BaseCalnenixActivity implements StringCallback,
        HcpInfoCallback {
    /**
     * This is a separate instance from mService and is used only to clear the cart after a
     * successful submit.
     */
    private CartService cartService;
    /**
     * Set to this in initActivity and passed to HcpInfoLoader, which casts it to HcpInfoCallback.
     */
    private Context context = null;
    private RelativeLayout progressLayout;
    private EditText nameInput;
    private EditText emailInput;
    private EditText addressInput;
    private Button submitButton;
    private TextView koreaNote;
    private TextView countryNote;
    /**
     * Becomes true only after a successful HCP load, so a failed load is retried on the next
     * onResume.
     */
    private boolean hcpInfoLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist for any setup work
        // the base class does there.
        setContentView(R.layout.cart_confirm);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.shopping_cart_confirm_action_bar);
        actionBar.setTitleAndLeftAction(R.string.cart_confirm_title, false);

        submitButton = (Button) findViewById(R.id.shopping_cart_confirm_submit);

        //set the shipping information display based on different country
        koreaNote = (TextView) findViewById(R.id.shopping_cart_confirm_korea_tips);
        countryNote = (TextView) findViewById(R.id.shopping_cart_confirm_country_tips);
        String country = Prefs.getString(this, "Country_Name");
        // India and Saudi Arabia show the tip with AppConfig.cartItemLimit put into the format
        // string; other countries show the raw resource text.
        if (country.equalsIgnoreCase("India") ||
                country.equalsIgnoreCase("Saudi Arabia")) {
            countryNote.setText(String.format(getResources().getString(R.string.cart_confirm_country_tips),
                    String.valueOf(AppConfig.cartItemLimit)));
        } else {
            countryNote.setText(R.string.cart_confirm_country_tips);
        }

        cartService = new CartService(this);
        nameInput = (EditText) findViewById(R.id.cart_confirm_name_inputbar);
        emailInput = (EditText) findViewById(R.id.cart_confirm_email_inputbar);
        addressInput = (EditText) findViewById(R.id.cart_confirm_add_inputbar);
        progressLayout = (RelativeLayout) findViewById(R.id.cart_index_loading_layout);
        // Keeps the loading overlay drawn above the form.
        progressLayout.bringToFront();

        // For Korea the name field is locked and filled only from the HCP profile. The address
        // field is hidden, so the address is sent empty, and the Korea tip replaces the country
        // tip.
        if (Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea")) {
            nameInput.setEnabled(false);
            nameInput.setFocusable(false);
            nameInput.setFocusableInTouchMode(false);
            koreaNote.setVisibility(View.VISIBLE);
            countryNote.setVisibility(View.GONE);
            addressInput.setVisibility(View.GONE);
        } else {
            nameInput.setEnabled(true);
        }
    }

    @Override
    protected void initCalnenix() {
        mCalnenixPath = "/carts/checkout";
        mContentGroup = "Carts Check out";
    }

    @Override
    protected void initActivity() {
        context = this;
        // mService is the base-class service that performs the submission in callCartsConfirm.
        mService = new CartService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the network call once the profile has been loaded.
        if (!hcpInfoLoaded) {
            fetchHcpInfo();
        }
    }

    /**
     * Click handler for submit. It validates in this order: the name is not empty, the email is
     * not empty (required for Korea and every other country alike), the email format is valid, and
     * the address has no '<' or '>'. The first failure shows a toast and stops the submit.
     */
    public void callCartsConfirm(View view) {
        if (StringUtils.isEmpty(nameInput.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.cart_confirm_verify_name), Toast.LENGTH_SHORT).show();
            return;
        } else if (Prefs.getString(context, "Country_Name")
                .equalsIgnoreCase("Korea")) {
            if (StringUtils.isEmpty(emailInput.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.cart_confirm_verify_email), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (StringUtils.isEmpty(emailInput.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.cart_confirm_verify_email), Toast.LENGTH_SHORT).show();
            return;
        }

        // The format is checked on the trimmed text, but the untrimmed text is what gets sent.
        if (!StringUtils.isEmpty(emailInput.getText().toString())) {
            if (!isValidEmail(emailInput.getText().toString().trim())) {
                Toast.makeText(this, getResources().getString(R.string.cart_confirm_verify_email_format), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The address is optional; when given, it must not contain angle brackets.
        if (!StringUtils.isEmpty(addressInput.getText().toString())) {
            if (addressInput.getText().toString().trim().contains("<") || addressInput.getText().toString().trim().contains(">")) {
                Toast.makeText(this, getResources().getString(R.string.model_verify_char), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The overlay is shown and the button disabled before the request; only onSubmitError
        // enables the button again.
        progressLayout.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Name", nameInput.getText().toString());
            jsonObject.put("Email", emailInput.getText().toString());
            jsonObject.put("MaillingAddress", addressInput.getText().toString());

            CartItemLoader loader = new CartItemLoader(this);
            List<ShoppingCartItem> items = loader.loadItems();

            JSONArray jsonArray = new JSONArray();
            for (ShoppingCartItem item : items) {
                JSONObject itemJson = new JSONObject();
                // Stored item types are enum ordinals kept as strings, so the match depends on the
                // order in which ItemType is declared. For example, a type equal to
                // String.valueOf(ItemType.PubMed.ordinal()) is sent as "PubMed". A type that
                // matches none of these gets no Type key.
                if (item.getType().equalsIgnoreCase(ItemType.MedInfo.ordinal() + "")) {
                    itemJson.put("Type", "MedInfo");
                } else if (item.getType().equalsIgnoreCase(ItemType.PubMed.ordinal() + "")) {
                    itemJson.put("Type", "PubMed");
                } else if (item.getType().equalsIgnoreCase(ItemType.MedicalSquareArticle.ordinal() + "")) {
                    itemJson.put("Type", "MedicalSquareArticle");
                } else if (item.getType().equalsIgnoreCase(ItemType.SPC.ordinal() + "")) {
                    itemJson.put("Type", "SPC");
                } else if (item.getType().equalsIgnoreCase(ItemType.FAQ.ordinal() + "")) {
                    itemJson.put("Type", "FAQ");
                } else if (item.getType().equalsIgnoreCase(ItemType.Article.ordinal() + "")) {
                    itemJson.put("Type", "Article");
                }

                // Id is the referenced item's id; the other bibliographic fields are copied as
                // stored, for every item type.
                itemJson.put("Id", item.getReferenceitemid());
                itemJson.put("Title", item.getTitle());
                itemJson.put("Author", item.getAuthor());
                itemJson.put("EPubDate", item.getEpubdate());
                itemJson.put("FullJournalName", item.getFulljournalname());
                itemJson.put("ElocationId", item.getElocationid());
                itemJson.put("PubDate", item.getPubdate());
                itemJson.put("Volume", item.getVolume());
                itemJson.put("Issue", item.getIssue());
                itemJson.put("Pages", item.getPages());

                jsonArray.put(itemJson);
            }

            jsonObject.put("Items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        StringEntity entity = null;
        try {
            // The body is the JSON text, encoded as UTF-8.
            entity = new StringEntity(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // The session login token is passed to ApiRequest along with the name LoginToken.
        ApiRequest request = new ApiRequest("https://portal.example/idoctorliteapi/shoppingcarts", "LoginToken",
                AppSession.loginToken, null, entity);
        mService.submitData(request);
    }

    /**
     * The submit succeeded: hide the overlay, empty the local cart, reset AppConfig.cartTimestamp
     * to 0, and open the success screen for a result with request code 0.
     */
    @Override
    public void onSubmitSuccess(String responseString) {
        progressLayout.setVisibility(View.GONE);

        cartService.clearCart();

        AppConfig.cartTimestamp = 0L;

        Intent intent = new Intent(this, ShoppingCartSuccessActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Shows the message for the error code and enables the button again so the user can retry.
     */
    @Override
    public void onSubmitError(int errorCode) {
        progressLayout.setVisibility(View.GONE);
        Toast.makeText(this, ErrorMessages.getMessage(this, errorCode), Toast.LENGTH_SHORT).show();
        submitButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK comes from ShoppingCartSuccessActivity.closeScreen, so finishing that screen
        // also closes this one; any other result leaves the form open.
        switch (resultCode) {
            case RESULT_OK:
                closeScreen(null);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Checks the address against a simple e-mail pattern
    private boolean isValidEmail(String str) {
        boolean isValid = false;

        String check = "^[a-z0-9A-Z]([_\\-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex = Pattern.compile(check);
        try {
            Matcher matcher = regex.matcher(str);
            isValid = matcher.matches();
        } catch (Exception e) {
        }
        return isValid;
    }

    private void fetchHcpInfo() {
        HcpInfoLoader task = new HcpInfoLoader(context);
        task.loadHcpInfo();
    }

    @Override
    public void onResult(boolean ok, BaseModel model) {
        // On success the profile's UserName, not its first and last names, fills the name field,
        // and Email fills the email field.
        if (ok) {
            HCPInformation info = (HCPInformation) model;
            hcpInfoLoaded = true;

            nameInput.setText(info.getUserName());
            // Set email
            emailInput.setText(info.getEmail());
        } else {
            // A false result means the response body parsed to null.
            Toast.makeText(context, getResources().getString(R.string.hcp_load_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(int errorCode) {
        // HcpInfoLoader reports every failure with code 0, so this shows the message ErrorMessages
        // gives for 0. hcpInfoLoaded stays false, so the fetch repeats on the next resume.
        Toast.makeText(context, ErrorMessages.getMessage(context, errorCode), Toast.LENGTH_SHORT).show();
    }
}
