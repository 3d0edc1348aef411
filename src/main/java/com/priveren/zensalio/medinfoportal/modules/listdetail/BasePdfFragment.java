/*
 * Shows a downloaded PDF that is kept encrypted on disk. onSuccess encrypts the temporary download
 * into filePath with FileConstants.encryptionKey, deletes the temporary file, notifies the
 * subclass and calls showEmpty. showEmpty opens filePath through a decrypting stream, opens the
 * Document from that stream and, on success, adds a ReaderController view to the container. The
 * plain file therefore exists only as the temporary download, and the stored copy is read back
 * only through the stream. onDestroy releases the reader, the document and the stream, and clears
 * the library's temporary files. Touches are tested for a short tap and then handed to the reader.
 */
package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.fragment.BaseFragment;
import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.reader.ReaderController;
import com.radaee.util.PDFAESEncOld;
import com.radaee.util.PDFAESStreamOld;

import java.io.File;

public abstract class BasePdfFragment extends BaseFragment implements View.OnTouchListener {

	protected String filePath;

	private RelativeLayout loadingLayout;
	private RelativeLayout container;

	/**
	 * Must stay open for as long as pdfDocument is, because the document reads its pages from this
	 * stream; onDestroy closes it after the document.
	 */
	private PDFAESStreamOld decryptStream;
	protected ReaderController readerController = null;

	/**
	 * Created up front so that showEmpty can call Close and reopen the same instance. It is nulled
	 * in onDestroy, after which showEmpty skips opening.
	 */
	private Document pdfDocument = new Document();
	/**
	 * Subclasses can set this to false before onActivityCreated to leave the window out of
	 * full-screen mode.
	 */
	protected boolean fullscreen = true;

	protected void bindViews(View v) {
		progressText = (TextView) v.findViewById(R.id.pdf_progressText);
		loadingLayout = (RelativeLayout) v.findViewById(R.id.pdf_progress_layout);
		container = (RelativeLayout) v.findViewById(R.id.pdf_container);

		View subView = v.findViewById(R.id.Full_PdfView);
		subView.setOnTouchListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Initialises the PDF library's global state before super.onActivityCreated, so it is in
		// place before anything the base class starts from that call.
		Global.Init(getActivity());
		super.onActivityCreated(savedInstanceState);

		if (fullscreen) {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onDestroy() {
		// Closes the reader view first, then the document, then the stream the document reads
		// from. All three share one try block, so an exception stops the remaining closes, but
		// RemoveTmp and super.onDestroy still run.
		try {
			if (this.readerController != null) {
				this.readerController.close();
				this.readerController = null;
			}

			if (this.pdfDocument != null) {
				this.pdfDocument.Close();
				this.pdfDocument = null;
			}

			if (this.decryptStream != null) {
				this.decryptStream.close();
				this.decryptStream = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Global.RemoveTmp();
		super.onDestroy();
	}

	@Override
	protected void showEmpty() {
		this.decryptStream = new PDFAESStreamOld();

		String pdfpwd = FileConstants.encryptionKey;

		// If the encrypted file cannot be opened with the key, nothing else happens: the loading
		// layout stays visible and no error is shown.
		if (this.decryptStream.open(this.filePath, pdfpwd)) {
			this.readerController = new ReaderController(getActivity());

			if (this.pdfDocument != null) {
				// Closing before OpenStream lets the same Document instance be reused when
				// showEmpty runs again.
				this.pdfDocument.Close();
				int ret = this.pdfDocument.OpenStream(this.decryptStream, null);

				// Any nonzero result finishes the host activity. Result -3 first calls onFileReady
				// with an empty string, so the subclass gets "" in place of a path before the
				// activity closes.
				switch (ret) {
					case 0:
						break;
					case -1:
						getActivity().finish();
						break;
					case -2:
						getActivity().finish();
						break;
					case -3:
						this.onFileReady("");
						getActivity().finish();
						break;
					case -10:
						getActivity().finish();
						break;
					default:
						getActivity().finish();
						break;
				}

				// The reader view is attached only when the open succeeded. The loading layout
				// below is hidden either way.
				if (ret == 0) {
					this.readerController.open(this.pdfDocument);
					this.container.addView(this.readerController);
				}

				this.loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSuccess(final String path) {
		if (isAdded() == true) {
			if ((path != null) && !path.isEmpty()) {
				// filePath receives ciphertext, so it can only be read back through
				// PDFAESStreamOld with the same key, as showEmpty does. Files stored under one key
				// cannot be opened after the key changes.
				PDFAESEncOld.encrypt(path, this.filePath, FileConstants.encryptionKey);
				UrlUtils.deleteFile(new File(path));

				this.onFileReady(this.filePath);

				this.showEmpty();
			} else {
				this.onError();
			}
		}
	}

	@Override
	public void onError() {
		if (isAdded() == true) {
			Toast.makeText(this.getActivity(), this.getString(R.string.pdf_detail_error), Toast.LENGTH_SHORT).show();
			// Hides only the loading layout; unlike the OpenStream failure path, the activity
			// stays open.
			this.loadingLayout.setVisibility(View.GONE);
		}
	}

	private float xTouchBegin;
	private float yTouchBegin;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tap is an ACTION_UP less than 10 pixels from the ACTION_DOWN on both axes. For
		// example, (50, 50) to (55, 58) counts as a tap, while (50, 50) to (50, 70) does not.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.xTouchBegin = event.getX();
				this.yTouchBegin = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float xMoved = Math.abs(this.xTouchBegin - event.getX());
				float yMoved = Math.abs(this.yTouchBegin - event.getY());
				if ((xMoved < 10) && (yMoved < 10)) {
					this.onTap();
				}
				break;
			default:
				break;
		}

		// Every event, tap or not, is then passed to the reader so it can scroll and zoom, and its
		// answer decides whether the gesture continues. Before a document is shown this returns
		// false, so Android sends no further events of that gesture after ACTION_DOWN, and no tap
		// is detected.
		if (this.readerController != null) {
			return this.readerController.onTouchEvent(event);
		} else {
			return false;
		}
	}

	/**
	 * Called with filePath after encryption succeeds, or with "" when OpenStream returns -3.
	 */
	protected abstract void onFileReady(String filePath);

	/**
	 * Called on a short tap, before the event is passed to the reader.
	 */
	protected abstract void onTap();
}
