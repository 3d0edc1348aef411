/*
 * Shows the signed-in user's sales reps as a swipeable picture pager with dot indicators, above a
 * grid of action tiles built from the HomeModule list handed in through setModules. When a list
 * result arrives it is saved to the SalesRepSyncLoader repository, and loadRequest then reads the
 * reps back from that repository and rebuilds the pager and dots. A tile click is dispatched by
 * module name to call, email, add-to-contacts or website actions, all of which act on the rep at
 * the pager's current page, or else it starts the tile's detail activity. Adding a contact passes
 * through a confirmation dialog, then an overwrite warning when the rep was added before and is
 * still found, and then writes raw-contact rows. setModules must run before the view is created,
 * because onCreateView reads the modules back from the arguments.
 */
package com.priveren.zensalio.medinfoportal.modules.contact.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.views.NoScrollGridView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.Named;
import com.priveren.zensalio.medinfoportal.modules.Refreshable;
import com.priveren.zensalio.medinfoportal.modules.contact.activities.EmailMessageActivity;
import com.priveren.zensalio.medinfoportal.modules.contact.adapters.SalesRepPagerAdapter;
import com.priveren.zensalio.medinfoportal.modules.contact.models.SalesRep;
import com.priveren.zensalio.medinfoportal.modules.contact.sync.SalesRepSyncLoader;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.home.adapters.CornerBadgeAdapter;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeCornerInfo;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeModule;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeModuleViewModel;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for pager page changes and grid tile clicks, and exposes a title and a
 * refresh entry point.
 */
public class SalesRepFragment extends BaseDataFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, Named, Refreshable {
    private NoScrollGridView moduleGrid;
    /**
     * Its current item picks the rep that call, email, add-to-contacts and website actions use.
     */
    ViewPager pager;
    private RadioGroup indicatorGroup;
    private CornerBadgeAdapter moduleAdapter;
    /**
     * One map per tile, shared by reference with moduleAdapter; refresh clears and refills this
     * same list so the adapter sees the changes.
     */
    private List<Map<String, Object>> gridItems = new ArrayList<>();
    /**
     * Null or empty until loadRequest has read the repository, so every action checks it before
     * indexing by the pager position.
     */
    private List<SalesRep> salesReps;
    private SalesRepPagerAdapter repAdapter;
    private List<HomeModule> modules;

    public void setModules(List<HomeModule> modules) {
        this.modules = modules;
        // kept in the arguments, from which the system recreates the fragment
        Bundle args = new Bundle();
        // Wrapped in an ArrayList because putSerializable needs a Serializable value and the list
        // passed in may not be one.
        args.putSerializable("Modules", new ArrayList<>(modules));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the field with the copy from the arguments; getArguments() is null if
        // setModules was never called, so that call must come first.
        modules = (List<HomeModule>) getArguments().getSerializable("Modules");
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        bindViews(view);
        // The grid adapter must exist before refresh, because refresh ends with
        // moduleAdapter.notifyDataSetChanged().
        setupGrid();
        refresh();
        return view;
    }

    @Override
    protected void initViews() {
        repository = new SalesRepSyncLoader(getActivity());
        // The first request sends LastRequestUtc as null; after a successful result onListResult
        // swaps in AppConfig.lastRequestUtc. The login token is read from AppSession once, here.
        request = new ApiRequest("https://medinfoportal.example/idoctorliteapi/myreps", "LoginToken", AppSession.loginToken, new RequestParams("LastRequestUtc", null),
                new TypeToken<List<SalesRep>>() {
                }.getType());
    }

    protected void bindViews(View view) {
        moduleGrid = (NoScrollGridView) view.findViewById(R.id.contact_module_grid);
        pager = (ViewPager) view.findViewById(R.id.contact_pager);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        // The pager height comes from an integer resource in dp and is converted to pixels before
        // it is set.
        layoutParams.height = DisplayUtils.dpToPx(getActivity(), getActivity().getResources().getInteger(R.integer.contact_rep_picture_height));
        pager.setLayoutParams(layoutParams);
        indicatorGroup = (RadioGroup) view.findViewById(R.id.contact_pager_indicator_group);
        moduleGrid.setOnItemClickListener(this);
        pager.setOnPageChangeListener(this);
    }

    @Override
    protected void loadRequest() {
        // Reps are always read from the local repository, so the pager shows whatever was last
        // saved, even after a failed request.
        salesReps = repository.queryItems();
        if (salesReps == null || salesReps.size() == 0) {
            // With no reps the old pager and dots are left as they were.
            return;
        }
        // Cleared first so repeated loads do not stack up duplicate dots.
        indicatorGroup.removeAllViews();
        // Dots are made only for two or more reps; a single rep gets none.
        if (salesReps.size() > 1) {
            for (int i = 0; i < salesReps.size(); i++) {
                RadioButton rb = new RadioButton(getActivity());
                // Removing the radio circle leaves only the bg_indicator background, drawn as a
                // dot.
                rb.setButtonDrawable(null);
                // The view id equals the page index, which lets the click handler pass v.getId()
                // straight to the pager, while onPageSelected relies on child order matching the
                // pages.
                rb.setId(i);
                rb.setBackgroundResource(R.drawable.bg_indicator);
                if (i == 0) {
                    rb.setChecked(true);
                }
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(v.getId());
                    }
                });
                indicatorGroup.addView(rb);
                // Layout params are read only after addView, which gives the button
                // RadioGroup.LayoutParams; before that getLayoutParams() would be null.
                RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) rb.getLayoutParams();
                // The same 6 dp value sets width, height and every margin, so dots are square and
                // spaced by their own size.
                int radioSize = DisplayUtils.dpToPx(getActivity(), 6.0F);
                params.setMargins(radioSize, radioSize, radioSize, radioSize);
                params.width = radioSize;
                params.height = radioSize;
                rb.setLayoutParams(params);
            }
        }
        // A new adapter is built on every load rather than updating the old one.
        repAdapter = new SalesRepPagerAdapter(salesReps, getActivity());
        pager.setAdapter(repAdapter);
    }

    @Override
    public <T> void onListResult(boolean isSuccess, List<T> result) {
        // Results arriving after the fragment is detached are dropped, since saving and rebuilding
        // views need a live activity.
        if (isAdded()) {
            if (isSuccess) {
                repository.saveItems(result);
                // Only after a successful save does the next request carry
                // AppConfig.lastRequestUtc instead of null.
                request.setParams(new RequestParams("LastRequestUtc", AppConfig.lastRequestUtc));
            }
            // Runs on failure too, so cached reps are still shown.
            loadRequest();
        }
    }

    @Override
    public void onError(int errorCode) {
        if (isAdded()) {
            // Code 0 shows the generic request error; any other code is turned into text by
            // ErrorMessages.
            if (errorCode == 0) {
                Toast.makeText(getActivity(), getString(R.string.general_request_error), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity().getApplicationContext(), errorCode), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against positions outside the current tile list.
        if (position >= gridItems.size() || position < 0) {
            return;
        }
        Map<String, Object> item = gridItems.get(position);
        // Stays empty when the map holds no Module_name, as with an empty filler map; such a tile
        // then falls to the last branch, finds no Activity_Object and does nothing.
        String name = "";
        if (item.get("Module_name") != null) {
            name = item.get("Module_name").toString();
            // Stores an empty corner value for the clicked module, and refresh rebuilds the grid
            // so its badge disappears at once.
            HomeCornerInfo.setModuleCorner(getActivity(), name, "");
            refresh();
        }

        // Names are matched ignoring case; any name other than these four starts the activity
        // class stored in the tile.
        if ("ContactCall".equalsIgnoreCase(name)) {
            callRep();
        } else if ("ContactEmail".equalsIgnoreCase(name)) {
            emailRep();
        } else if ("ContactAdd".equalsIgnoreCase(name)) {
            addRepToContacts();
        } else if ("WebSite".equalsIgnoreCase(name)) {
            openWebsite();
        } else {
            Class detailClass = (Class) item.get("Activity_Object");
            if (detailClass != null) {
                startActivity(new Intent(getActivity(), detailClass));
                // Fades the new activity in while this screen holds still.
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checks the dot at the same index as the page, keeping dots in step with swipes.
        RadioButton rb = (RadioButton) indicatorGroup.getChildAt(position);
        rb.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setupGrid() {
        // Keys pair by position with the view ids below and must match the keys written in
        // buildModuleItem: Itme_name to the title, Icon_name to the image and New_Reflash to the
        // corner badge.
        String[] from = new String[]{"Itme_name", "Icon_name", "New_Reflash"};
        int[] to = new int[]{R.id.module_title, R.id.module_image, R.id.module_corner};
        moduleAdapter = new CornerBadgeAdapter(getActivity(), gridItems, R.layout.contact_grid_item_layout, from, to);
        moduleGrid.setAdapter(moduleAdapter);
    }

    @Override
    public void refresh() {
        // Skips the rebuild when detached, since refresh is also callable from outside through
        // Refreshable.
        if (!isAdded() || gridItems == null) {
            return;
        }

        gridItems.clear();
        // Pads the grid to a multiple of three tiles: 4 modules give 3 - 4 % 3 = 2 fillers and 6
        // tiles, while 6 modules give 3, which the check below treats as no padding.
        int emptySize = 3 - modules.size() % 3;
        HomeModule homeModule;
        for (int i = 0; i < modules.size(); i++) {
            homeModule = modules.get(i);
            // Each module's corner badge value is read fresh from HomeCornerInfo on every refresh.
            gridItems.add(buildModuleItem(homeModule.getName(), homeModule.getTitle(), HomeCornerInfo.getModuleCorner(homeModule.getName()), homeModule.getUrl()));
        }
        //fill the empty view
        if (emptySize != 3) {
            for (int i = 0; i < emptySize; i++) {
                gridItems.add(buildModuleItem("", "", "", ""));
            }
        }

        // Needed because gridItems was changed in place behind the adapter.
        moduleAdapter.notifyDataSetChanged();
    }

    private Map<String, Object> buildModuleItem(String name, String title, String corner, String url) {
        // The view model is looked up from the module name and URL; when it returns null the map
        // stays empty, which onItemClick treats as a tile with no action.
        HomeModuleViewModel model = HomeModuleViewModel.getHomeModuleViewModel(name, url);
        Map<String, Object> item = new HashMap<>();
        if (model != null) {
            item.put("Itme_name", title);
            item.put("Module_name", name);
            // The icon comes from the view model's resource, not from the HomeModule itself.
            item.put("Icon_name", model.getModuleIconResource());
            item.put("New_Reflash", corner);
            item.put("Activity_Object", model.getModuleDetailClass());
        }
        return item;
    }

    @SuppressLint("InflateParams")
    private void callRep() {
        // The page view is tracked before any checks, so it is logged even when there is no rep or
        // no number.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).trackPageView("/overview/myrep/call", "My Rep - Call");
        }
        if (salesReps == null || salesReps.size() == 0) {
            return;
        }
        // The rep at the pager's current page supplies the number; an empty number ends the action
        // with no message.
        final String phoneNo = salesReps.get(pager.getCurrentItem()).getPhoneNo();
        if (StringUtils.isEmpty(phoneNo)) {
            return;
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_ok_cancel, null);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.dialog_message);
        final Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
        final Button btnOK = (Button) dialogView.findViewById(R.id.dialog_ok);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(R.string.general_confirm);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // The number is placed into the confirmation text with String.format.
        tvMsg.setText(String.format(getActivity().getString(R.string.my_rep_call_message), phoneNo));
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String uri = "tel:" + phoneNo;
                // ACTION_CALL places the call directly rather than opening the dialer, which needs
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                getActivity().startActivity(intent);
            }
        });
        dialog.show();
    }

    private void emailRep() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).trackPageView("overview/myrep/email", "My Rep - email");
        }
        if (salesReps == null || salesReps.size() == 0) {
            return;
        }
        // The rep's id, name and email are handed to EmailMessageActivity as extras; the email
        // itself is not checked here.
        SalesRep rep = salesReps.get(pager.getCurrentItem());
        if (rep == null) {
            Toast.makeText(getActivity(), R.string.my_rep_email_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), EmailMessageActivity.class);
        intent.putExtra("Rep_Id", rep.getId());
        intent.putExtra("Rep_Name", rep.getName());
        intent.putExtra("Rep_Email", rep.getEmail());
        startActivity(intent);
    }


    @SuppressLint("InflateParams")
    private void addRepToContacts() {
        // Any exception while building the dialog ends in the failure toast.
        try {
            if (salesReps == null || salesReps.size() == 0) {
                return;
            }
            showAddContactDialog(salesReps.get(pager.getCurrentItem()));
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.my_rep_add_cantact_failed), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Inserts an empty raw contact to obtain its id, then one Data row per non-empty field, all
     * linked by RAW_CONTACT_ID and reusing one cleared ContentValues. Returns true only when every
     * step completes; an exception after the first insert keeps the rows already written, shows
     * the failure toast and returns false.
     */
    public boolean saveRepToContacts(SalesRep rep) {
        boolean success = false;
        try {
            if (rep == null) {
                Toast.makeText(getActivity(), getString(R.string.my_rep_add_cantact_failed), Toast.LENGTH_SHORT).show();
            } else {
                ContentResolver resolver = getActivity().getContentResolver();
                ContentValues values = new ContentValues();
                long rawContactId;
                // parseId reads the new raw contact's id from the URI that insert returns.
                rawContactId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
                if (rep.getName() != null && !rep.getName().isEmpty()) {
                    values.clear();
                    values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                    // The whole rep name is stored as the given name.
                    values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, rep.getName());
                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }

                if (rep.getPhoneNo() != null && !rep.getPhoneNo().isEmpty()) {
                    values.clear();
                    values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, rep.getPhoneNo());
                    // Stored as a mobile number, the type that isRepInContacts later searches for.
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }
                if (rep.getEmail() != null && !rep.getEmail().isEmpty()) {
                    values.clear();
                    values.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Email.DATA, rep.getEmail());
                    values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }

                // The company name only decides whether this row is written; the saved company is
                // a string resource and the job title is the treatment area.
                if (rep.getCompanyName() != null && !rep.getCompanyName().isEmpty()) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, getActivity().getString(R.string.contact_rep_company));
                    values.put(ContactsContract.CommonDataKinds.Organization.TITLE, rep.getTreatmentArea());
                    values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }
                if (rep.getLocalPath() != null && !rep.getLocalPath().isEmpty()) {
                    // decodeFile returns null for an unreadable file, and the resulting exception
                    // lands in the failure path; PNG is lossless, so the quality value 100 has no
                    // effect.
                    Bitmap b = BitmapFactory.decodeFile(rep.getLocalPath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] avatart = stream.toByteArray();
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, avatart);
                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }
                // Persisting the flag lets handleAddToContacts warn before adding the same rep
                // again.
                rep.setAddedToContactBook(true);
                repository.saveItem(rep);
                Toast.makeText(getActivity(), getString(R.string.my_rep_add_cantact_succeed), Toast.LENGTH_SHORT).show();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.my_rep_add_cantact_failed), Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    private void openWebsite() {
        try {
            if (salesReps == null || salesReps.size() == 0) {
                return;
            }
            SalesRep rep = salesReps.get(pager.getCurrentItem());
            // Three outcomes: a missing rep or empty URL shows the invalid-URL toast, a URL that
            // URLUtil accepts opens in a viewer, and anything else shows the same toast.
            if (rep == null || StringUtils.isEmpty(rep.getUrl())) {
                Toast.makeText(getActivity(), getString(R.string.my_rep_invalide_url), Toast.LENGTH_SHORT).show();
            } else if (URLUtil.isValidUrl(rep.getUrl())) {
                Uri uri = Uri.parse(rep.getUrl());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Toast.makeText(getActivity(), getString(R.string.my_rep_invalide_url), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.my_rep_invalide_url), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getTitle() {
        // Fixed title for this fragment.
        return "ContactUs";
    }

    /**
     * Finds Data rows where the display name equals the rep name and a mobile phone row has
     * exactly the rep's number; any such row counts as present, so a changed name or number in the
     * contacts app gives false.
     */
    private boolean isRepInContacts(SalesRep rep) {
        String selection = ContactsContract.Data.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=? and " +
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=? and " + ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
        String[] selectionArgs = new String[]{rep.getName(), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, rep.getPhoneNo(), String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)};
        Cursor c = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);
        return c != null && c.getCount() > 0;
    }

    /**
     * The app's label is looked up and placed into the dialog text; if that lookup throws, the
     * error is only logged and no dialog appears.
     */
    private void showAddContactDialog(final SalesRep rep) {
        try {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_ok_cancel, null);
            final Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
            btnCancel.setText(R.string.general_button_cancel);
            final Button btnOK = (Button) dialogView.findViewById(R.id.dialog_ok);
            btnOK.setText(R.string.my_rep_add_to_contacts_button);
            final Dialog dialog;
            PackageManager packageManager = getActivity().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
            String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
            TextView tvMsg = (TextView) dialogView.findViewById(R.id.dialog_message);
            tvMsg.setText(String.format(getResources().getString(R.string.my_rep_add_to_contacts_dialog_content), applicationName));
            dialog = new Dialog(getActivity());
            dialog.setTitle(R.string.general_confirm);
            dialog.setContentView(dialogView);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handleAddToContacts(rep);
                }
            });
            dialog.show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reps never added are saved at once; reps added before and still found get an overwrite
     * warning first; reps added before but no longer found are saved again without asking. Each
     * save inserts a new raw contact and never changes the one already there.
     */
    final void handleAddToContacts(final SalesRep rep) {
        if (rep.isAddedToContactBook()) {
            if (isRepInContacts(rep)) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_ok_cancel, null);
                final Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
                final Button btnOK = (Button) dialogView.findViewById(R.id.dialog_ok);
                TextView tvMsg = (TextView) dialogView.findViewById(R.id.dialog_message);
                tvMsg.setText(R.string.my_rep_override_contact_data_warning_dialog_content);

                final Dialog dialog = new Dialog(getActivity());
                dialog.setTitle(R.string.general_confirm);
                dialog.setContentView(dialogView);

                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        saveRepToContacts(rep);
                    }
                });
                dialog.show();
            } else {
                saveRepToContacts(rep);
            }
        } else {
            saveRepToContacts(rep);
        }
    }
}
