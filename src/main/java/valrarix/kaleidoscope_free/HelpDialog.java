/*
 * Pages through a help dialog of PAGE_COUNT layouts named help_page_1 to help_page_4, inflated
 * into the help_root container. Prev and Next change the zero-based page with wraparound, then
 * swap in the new layout, scroll to the top and retitle. The page number survives a state save and
 * restore. The started flag makes the first onStart show the first page and lets scrolling happen
 * only once the views exist.
 */
package valrarix.kaleidoscope_free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.Locale;

public class HelpDialog extends AlertDialog {
	private int page = 0;
	private boolean started = false;
	private final static int PAGE_COUNT = 4;
	
	public HelpDialog(Context context) {
		super(context);
		setupButtons();
	}
	
	private void setupButtons() {
		// Initialize the help layout
		View view = ((LayoutInflater)getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.help, null);
		setView(view, 10, 10, 10, 10);
		updateTitle();
		// The null listeners only create the buttons. onStart later puts view click listeners on
		// Prev and Next, so those two change pages instead of closing the dialog.
		setButton(BUTTON_POSITIVE, getContext().getString(R.string.help_prev), 
				(DialogInterface.OnClickListener)null);
		setButton(BUTTON_NEUTRAL, getContext().getString(R.string.help_next), 
				(DialogInterface.OnClickListener)null);
		setButton(BUTTON_NEGATIVE, getContext().getString(R.string.help_close), 
				(DialogInterface.OnClickListener)null);
	}
	
	final void nextPage() {
		// The page wraps from the last back to the first: with page 3, (3 + 1) % 4 gives 0.
		page = (page + 1) % PAGE_COUNT;
		showPage();
		scrollToTop();
		updateTitle();
	}
	
	final void previousPage() {
		page -= 1;
		if (page < 0) {
			page += PAGE_COUNT;
		}
		showPage();
		scrollToTop();
		updateTitle();
	}
	
	private void showPage() {
		// The layout is looked up by name, using the one-based page number. Page 0 loads
		// help_page_1.
		int resid = getContext().getResources().getIdentifier(
				String.format(Locale.US, "help_page_%d", page + 1), "layout", 
				getContext().getPackageName());
		View view = ((LayoutInflater)getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(resid, null);
		ViewGroup group = (ViewGroup)findViewById(R.id.help_root);
		group.removeAllViews();
		group.addView(view);
	}
	
	private void updateTitle() {
		String appName = getContext().getString(R.string.app_name_paid);
		String title = String.format(getContext().getString(R.string.help_title_format), 
				appName, page + 1, PAGE_COUNT);
		setTitle(title);
	}
	
	private void scrollToTop() {
		// Before the first onStart the view may not exist yet, so no scroll is posted then.
		if (started) {
			ScrollView scrollView = (ScrollView)findViewById(R.id.help_root);
			if (scrollView != null) {
				scrollView.post(new ScrollToTopTask(this, scrollView));
			}
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int savedPage = savedInstanceState.getInt("currentPage", -1);
		// -1 means nothing was saved. Any value outside 0 to PAGE_COUNT-1 is ignored, so the
		// current page is kept.
		if (savedPage > -1 && savedPage < PAGE_COUNT) {
			page = savedPage;
			showPage();
			updateTitle();
		}
	}
	
	@Override
	public Bundle onSaveInstanceState() {
		Bundle instanceState = super.onSaveInstanceState();
		instanceState.putInt("currentPage", page);
		return instanceState;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A later onStart keeps the page already shown instead of inflating it again.
		if (!started) {
			showPage();
		}
		getButton(BUTTON_NEUTRAL).setOnClickListener(new NextPageListener(this));
		getButton(BUTTON_POSITIVE).setOnClickListener(new PreviousPageListener(this));
		started = true;
	}
}
