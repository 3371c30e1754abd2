/*
 * Holds the root view of the document screen, the container the document viewer goes into, and the
 * activity it is attached to. The root is either inflated from the main frame layout or supplied
 * by the caller. In both cases the container is found by the read_docview_ly id. init links the
 * form to the display held by DisplayManager by registering a state listener and calling it once
 * with the current state.
 */
package com.nj.wellsign.young.verticalScreen.hq.display;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nj.wellsign.young.verticalScreen.hq.doc.render.DocumentViewGroup;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;
import com.nj.wellsign.young.verticalScreen.hq.manager.util.ResourceLookup;
import com.nj.wellsign.young.wellsignsdk.R;

import java.util.ArrayList;

public class MainForm implements IMainForm {

	private int defaultRequestCode = 100;

	/**
	 * This initialiser reads defaultRequestCode, so the field order matters: 100 + 1 gives 101.
	 */
	private int secondaryRequestCode = this.defaultRequestCode + 1;

	// 全局变量Activity
	private Activity attachedActivity;
	private Context context;
	private IDisplay display;

	private boolean useInflatedLayout;

	private ViewGroup rootLayout;

	ViewGroup docViewerLayout;

	private ArrayList<View> childViews;

	/**
	 * Display's close callbacks read this to decide whether to finish the attached activity. It is
	 * true unless setCloseAttacthedActivity(false) is called.
	 */
	private boolean closeAttachedActivity = true;

	/**
	 * With a null layout, rootLayout and docViewerLayout stay null. addDocView then adds nothing,
	 * getOverlayView returns null and getContentView returns null.
	 */
	public MainForm(Context context, ViewGroup layout) {
		this.context = context;
		this.useInflatedLayout = false;

		if (layout != null) {
			this.rootLayout = layout;
			// The listener returns false, so touches on the root are never consumed and still
			// reach the views.
			rootLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return false;
				}
			});
			this.docViewerLayout = (ViewGroup) this.rootLayout
					.findViewById(ResourceLookup.getResourceId(ResourceLookup.ResourceType.id, "read_docview_ly",R.id.read_docview_ly));
		}

		this.childViews = new ArrayList<View>();
	}

	public MainForm(Context context, boolean useInflatedLayout) {

		this.context = context;
		this.useInflatedLayout = useInflatedLayout;

		this.rootLayout = (ViewGroup) View.inflate(this.context,R.layout._30500_rd_main_frame, null);
		rootLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		this.docViewerLayout = (ViewGroup) this.rootLayout
				.findViewById(ResourceLookup.getResourceId(ResourceLookup.ResourceType.id, "read_docview_ly",R.id.read_docview_ly));


		this.childViews = new ArrayList<View>();
	}

	public void addDocView(DocumentViewGroup view) {
		if (this.docViewerLayout != null) {
			this.docViewerLayout.addView(view);
		}
	}

	@Override
	public Activity getAttachedActivity() {
		return this.attachedActivity;
	}

	public boolean getCloseAttachedActivity() {
		return this.closeAttachedActivity;
	}

	@Override
	public RelativeLayout getContentView() {
		return (RelativeLayout) this.rootLayout;
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	/**
	 * Expects the container's first child to be a ViewGroup holding at least two children, and
	 * returns the second of them.
	 */
	public View getOverlayView() {

		if (getmDocViewerLayout() == null) {
			return null;
		}

		ViewGroup ly = (ViewGroup) getmDocViewerLayout().getChildAt(0);

		return ly.getChildAt(1);
	}

	public ViewGroup getmDocViewerLayout() {
		return this.docViewerLayout;
	}

	/**
	 * The listener is called once with both the previous and current arguments set to the
	 * display's state, so it starts in step with the display.
	 */
	public void init() {

		this.display = DisplayManager.getInstance().getDisplay();
		this.display.registerStateChangeListener(this.stateListener);
		this.stateListener.onStateChanged(this.display.getState(), this.display.getState());
	}

	public void init(String library) {

		this.display = DisplayManager.getInstance().getOrCreateDisplay(null,
				library);
		this.display.registerStateChangeListener(this.stateListener);
		this.stateListener.onStateChanged(this.display.getState(), this.display.getState());
	}

	/**
	 * Set by a field initialiser, which runs before either constructor body, so the listener
	 * exists before init registers it.
	 */
	private IDisplayListener stateListener = new IDisplayListener() {
		@Override
		public void onStateChanged(int prevState, int currentState) {
		}
	};

	public void setAttachedActivity(Activity activity) {
		this.attachedActivity = activity;
	}

	public void setCloseAttacthedActivity(boolean close) {

		this.closeAttachedActivity = close;

	}
}
