/*
 * Runnable that scrolls the given ScrollView to its top. HelpDialog posts it to that view after
 * swapping in a new page.
 */
package valrarix.kaleidoscope_free;

import android.widget.ScrollView;

class ScrollToTopTask implements Runnable {
	final HelpDialog dialog;
	private final ScrollView scrollView;
	
	ScrollToTopTask(HelpDialog dialog, ScrollView scrollView) {
		this.dialog = dialog;
		this.scrollView = scrollView;
	}
	
	@Override
	public void run() {
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
}
