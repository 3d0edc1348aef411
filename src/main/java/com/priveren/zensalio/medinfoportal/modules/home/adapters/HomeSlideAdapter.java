/*
 * Fills a ViewPager with one page per home slide. Each page shows the slide's texts and an image
 * from a local Slide folder. Tapping a page either opens the slide's URL in ExternalUrlActivity or
 * hands its module name and reference to HomeLinkRouter. Images missing from the folder are
 * downloaded by HomeSyncManager into the same path, so later builds of the page can read them
 * locally.
 */
package com.priveren.zensalio.medinfoportal.modules.home.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.ImageUtils;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.HomeLinkRouter;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSlide;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalUrlActivity;

import java.io.File;
import java.util.List;

public class HomeSlideAdapter extends PagerAdapter {

	List<HomeSlide> slides;

	Context context;

	public HomeSlideAdapter(List<HomeSlide> slides, Context context) {
		this.slides = slides;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Any list size is below Integer.MAX_VALUE, so the remainder is just the slide count.
		return slides.size() % Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		HomeSlide slide = slides.get(position % slides.size());
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; container.addView below attaches the page so the pager can
		// show it.
		View item = inflater.inflate(R.layout.item_home_slide,
				null, true);

		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String module = slides.get(position).getModuleName();
				String refID = slides.get(position)
						.getReferenceItemId();
				String url = slides.get(position).getUrl();
				// A slide with a URL opens that URL, and only a slide without one routes inside
				// the app. The slide's first text is passed as the page title under File_Name.
				if (StringUtils.isEmpty(url)) {
					HomeLinkRouter.routeToModule(context, module, refID);
				} else {
					// slides with an invalid url do nothing
					if (URLUtil.isValidUrl(url)) {
						Intent intent = new Intent(context, ExternalUrlActivity.class);
						intent.putExtra("HTML_Url", url);
						intent.putExtra("File_Name", slides.get(position)
								.getText1());

						context.startActivity(intent);
					}
				}
			}

		});

		TextView title = (TextView) item
				.findViewById(R.id.slide_title);
		TextView subtitle = (TextView) item
				.findViewById(R.id.module_count);
		// The first text controls both labels: without it, the title and subtitle are GONE even if
		// the second text is set.
		if (StringUtils.isEmpty(slide.getText1())) {
			title.setVisibility(View.GONE);
			subtitle.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			subtitle.setVisibility(View.VISIBLE);
			title.setText(slide.getText1());
			subtitle.setText(slide.getText2());
		}
        ImageView imageView = (ImageView) item.findViewById(R.id.slide_image);
        if (!StringUtils.isEmpty(slide.getImage())) {
        	// Cached images live in files/Slide under the name taken from the image URL, the same
        	// folder and name the download below writes to.
        	String filepath = context.getFilesDir().getPath() + File.separator + "Slide"; 
        	String filename = UrlUtils.getFileName(slide.getImage());
        	String filefullpath = filepath + File.separator + filename;
        	DisplayMetrics metrics = new DisplayMetrics();
        	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        	windowManager.getDefaultDisplay().getMetrics(metrics);
        	int imageWidth = metrics.widthPixels;
        	// The image is decoded against the full screen width and a 234 dp height.
        	int imageHeight = DisplayUtils.dpToPx(context, 234.0F);
			Bitmap image = ImageUtils.decodeFile(context, filefullpath, 
					imageWidth, imageHeight);
			if (null != image) {
				imageView.setImageBitmap(image);
			} else {
				// not cached yet: download it into the slide folder
				HomeSyncManager syncManager = new HomeSyncManager(context);
				String url = slide.getImage();
				// Any value that URLUtil does not accept as a full URL is treated as a
				// server-relative path and gets the fixed portal prefix and a redirect query.
				if (!URLUtil.isValidUrl(url)) {
					url = "https://portal.example/m/files" + url + "?redirect=true";
				}
				syncManager.loadImage(url, 
						filepath, filename, imageView);
			}
        }

		container.addView(item);

		return item;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
