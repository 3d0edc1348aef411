/*
 * Turns a finished download into a displayed image. The download callback onSuccess copies the
 * temporary file to filePath, deletes the temporary copy, tells the subclass through onFileReady,
 * and then calls showEmpty, which decodes filePath into the ImageView and hides the progress
 * container. Subclasses must set filePath and call bindViews on the inflated layout before any
 * callback arrives, because showEmpty and onError use the views it finds. Touches on the
 * full-image view are classed as taps or drags from the points where they start and end.
 */
package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.fragment.BaseFragment;
import com.zensalio.ink.util.ImageUtils;
import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;

import java.io.File;
import java.io.IOException;

/**
 * Base fragment that shows a downloaded image full screen; a short tap calls {@link #onTap()}.
 */
public abstract class BaseImageFragment extends BaseFragment implements
        View.OnTouchListener {

    protected String filePath;

    private RelativeLayout container;
    protected ImageView imageView;

    /**
     * Also fills the inherited progressText field. The touch listener goes on the FullImage view,
     * not on imageView.
     */
    protected void bindViews(View v) {
        progressText = (TextView) v.findViewById(R.id.progressText);
        container = (RelativeLayout) v.findViewById(R.id.container);
        imageView = (ImageView) v.findViewById(R.id.imageView);

        View subView = v.findViewById(R.id.FullImage);
        subView.setOnTouchListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The full-screen flag is set on the host activity's window, so it affects the whole
        // activity, and this class never clears it.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Here showEmpty loads and shows the stored image instead of an empty state. If decoding
     * throws IOException, the exception is only printed and the progress container stays visible.
     */
    @Override
    protected void showEmpty() {
        try {
            Drawable drawable = ImageUtils.loadDrawable(filePath, getActivity());
            imageView.setImageDrawable(drawable);
            container.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(final String path) {
        // The isAdded guard stops a late callback from reaching views or getActivity after the
        // fragment has been detached.
        if (isAdded() == true) {
            if (path == null || path.isEmpty() == true) {
                onError();
            } else {
                try {
                    // If the copy throws, the delete on the next line is skipped and the temporary
                    // file stays. The exception is only printed, and onFileReady and showEmpty
                    // still run.
                    UrlUtils.copyFile(new File(path), new File(filePath));
                    UrlUtils.deleteFile(new File(path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                onFileReady(filePath);
                showEmpty();
            }
        }
    }

    @Override
    public void onError() {
        if (isAdded() == true) {
            Toast.makeText(getActivity(),
                    getString(R.string.image_detail_error), Toast.LENGTH_SHORT)
                    .show();
            // Hides only the progress container; imageView keeps whatever it showed before.
            container.setVisibility(View.GONE);
        }
    }

    protected abstract void onFileReady(String filePath);

    protected abstract void onTap();

    /**
     * Position of the last ACTION_DOWN in view-local pixels, read back on ACTION_UP.
     */
    private float xTouchBegin;
    private float yTouchBegin;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so only the base action is compared.
        int what = event.getAction() & MotionEvent.ACTION_MASK;
        switch (what) {
            case MotionEvent.ACTION_DOWN:
                xTouchBegin = event.getX();
                yTouchBegin = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float xMoved = Math.abs(xTouchBegin - event.getX());
                float yMoved = Math.abs(yTouchBegin - event.getY());
                // Example: down at (100, 200) and up at (108, 195) moves 8 and 5 pixels, both
                // under 10, so onTap runs; an up at (112, 200) moves 12 on x, so it does not.
                if (xMoved < 10 && yMoved < 10) {
                    onTap();
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the view receiving the rest of the gesture,
        // including the ACTION_UP that the tap test needs.
        return true;
    }

}
