/*
 * Builds one swipeable page per sales representative for a ViewPager, inflating a card layout and
 * filling it from the rep's fields. Each page's photo comes from a local file if one is recorded,
 * or else from a download through the sync loader. Several display choices depend on stored
 * preferences and a build resource flag: line-break handling, email visibility, and whether the
 * treatment area or the address is shown. Pages are added to the container when created and
 * removed when destroyed. The inflated view serves as the page key.
 */
package com.priveren.zensalio.medinfoportal.modules.contact.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.UrlUtils;
import com.zensalio.ink.util.ImageUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.contact.models.SalesRep;
import com.priveren.zensalio.medinfoportal.modules.contact.sync.SalesRepSyncLoader;

import java.io.File;
import java.util.List;

public class SalesRepPagerAdapter extends PagerAdapter {

    /**
     * The list is held by reference, not copied, and its size sets the page count.
     */
    private List<SalesRep> reps;
    private Context context;

    public SalesRepPagerAdapter(List<SalesRep> reps, Context context) {
        this.reps = reps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return reps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout itself as the page key, so an identity check
        // is enough.
        return view == object;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The modulo keeps the index inside the list. With getCount equal to the list size,
        // position is already in range.
        SalesRep rep  = reps.get(position % reps.size());

        // With a null root the attach flag has no effect. The view is attached explicitly by
        // container.addView below.
        View layout = LayoutInflater.from(context).inflate(R.layout.pager_sales_rep, null, true);

        ImageView photo = (ImageView)layout.findViewById(R.id.img_photo);

        // Width and height read the same dimension, so the photo is decoded to a square target.
        int width = DisplayUtils.dpToPx(context, (int)context.getResources().getDimension(R.dimen.pager_sales_rep_photo_height));
        int height = DisplayUtils.dpToPx(context, (int)context.getResources().getDimension(R.dimen.pager_sales_rep_photo_height));

        // A local file wins over the remote key. If decoding fails, the error is only logged and
        // the ImageView keeps whatever it showed before.
        if(!StringUtils.isEmpty(rep.getLocalPath())){
            try {
                photo.setImageBitmap(ImageUtils.toDisplayBitmap(ImageUtils.decodeFile(context, rep.getLocalPath(), width, height)));
            } catch (Exception we) {
                we.printStackTrace();
            }
        } else {
            // With no local path and an empty photo key, no image is requested at all.
            SalesRepSyncLoader loader = new SalesRepSyncLoader(context);
            String key = rep.getPhoto();
            if(!StringUtils.isEmpty(key)) {
                // Relative photo paths are resolved against the portal's file service
                if (!URLUtil.isValidUrl(key)) {
                    // For example, a key "/a.jpg" gets the base prefix and "?redirect=true"
                    // suffix.
                    key = "https://portal.example/m/files" + key + "?redirect=true";
                }
                String url = key;
                // The cache key is the file name taken from the final URL.
                String lruCacheKey = UrlUtils.getFileName(key);
                String destPath = context.getFilesDir().getPath() + File.separator + "Contacts";
                loader.loadImage(url, destPath, lruCacheKey, photo, rep);
            }
        }

        String countryNameEn = Prefs.getString(context, "Country_Name");
        TextView name = (TextView) layout.findViewById(R.id.txt_sales_rep_name);
        boolean isRussia = context.getResources().getBoolean(R.bool.isRussia);
        String repName = rep.getName();
        // Russia builds flatten line breaks to spaces only when the stored country is Russia.
        // Other builds turn "A\rB" into two lines.
        if (isRussia) {
            if (countryNameEn.equalsIgnoreCase("Russia") && (repName != null && (repName.contains("\n") || repName.contains("\r")))) {
                repName = repName.replace("\n", " ").replace("\r", " ");
            }
        } else if(repName != null && repName.contains("\r")){
            repName = repName.replace("\r", "\n");
        }
        name.setText(repName);

        TextView treatmentArea = (TextView) layout.findViewById(R.id.txt_sales_rep_treatment_area);
        treatmentArea.setText(translateTreatmentArea(rep.getTreatmentArea()));

        TextView address = (TextView) layout.findViewById(R.id.txt_sales_rep_address);
        String repAddress = rep.getAddress();
        if (repAddress != null && repAddress.contains("\r")) {
            repAddress = repAddress.replace("\r", "\n");
        }
        address.setText(repAddress);

        // The whole phone row is hidden, not just its text, when there is no number.
        if(StringUtils.isEmpty(rep.getPhoneNo())){
            layout.findViewById(R.id.layout_sales_rep_phone).setVisibility(View.GONE);
        }else {
            TextView phone = (TextView) layout.findViewById(R.id.txt_sales_rep_phone);
            phone.setText(rep.getPhoneNo());
        }

        String countryCode = Prefs.getString(context, "Country_Code");
        String localeCode = String.format("%s-%s", Prefs.getString(context, "Language_Code"), countryCode);
        // The locale is language plus country, so "en" and "SG" give "en-SG", which hides the
        // email row even when an address exists.
        if(StringUtils.isEmpty(rep.getEmail())||"en-SG".equalsIgnoreCase(localeCode)) {
            layout.findViewById(R.id.layout_sales_rep_email).setVisibility(View.GONE);
        }else {
            TextView email = (TextView) layout.findViewById(R.id.txt_sales_rep_email);
            email.setText(stripTagSuffix(rep.getEmail()));
        }

        // Only one of treatment area and address is visible: the address for these three
        // countries, the treatment area elsewhere.
        if(countryNameEn.equalsIgnoreCase("Russia") || countryNameEn.equalsIgnoreCase("Kazakhstan") || countryNameEn.equalsIgnoreCase("Ukraine")) {
            treatmentArea.setVisibility(View.GONE);
            address.setVisibility(View.VISIBLE);
        } else {
            treatmentArea.setVisibility(View.VISIBLE);
            address.setVisibility(View.GONE);
        }
        container.addView(layout);


        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    /**
     * Known codes are matched case-insensitively to localized strings. Unknown codes, including
     * null, are returned unchanged.
     */
    private String translateTreatmentArea(String treatmentArea) {
        if("CNS".equalsIgnoreCase(treatmentArea)) {
            treatmentArea = context.getString(R.string.treatment_area_cns);
        }else if("AI".equalsIgnoreCase(treatmentArea)) {
            treatmentArea = context.getString(R.string.treatment_area_ai);
        }else if("ONCO".equalsIgnoreCase(treatmentArea)) {
            treatmentArea = context.getString(R.string.treatment_area_onco);
        }else if("OP".equalsIgnoreCase(treatmentArea)) {
            treatmentArea = context.getString(R.string.treatment_area_op);
        }else if("CIALIS".equalsIgnoreCase(treatmentArea)) {
            treatmentArea = context.getString(R.string.treatment_area_cialis);
        }else if("DIA".equalsIgnoreCase(treatmentArea)) {
            treatmentArea = context.getString(R.string.treatment_area_dia);
        }
        return treatmentArea;
    }

    private String stripTagSuffix(String srcStr) {
        // Strip the text started with '<'
        String strRet = srcStr;
        // Everything from the first '<' onward is dropped, so "name<tag>" becomes "name". The
        // caller never passes an empty value here.
        if (srcStr.contains("<")) {
            int index = srcStr.indexOf("<");
            strRet = srcStr.substring(0, index);
        }
         return strRet;
    }
}
