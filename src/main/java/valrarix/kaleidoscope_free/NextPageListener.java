/*
 * Click listener that moves its HelpDialog forward one page, wrapping from the last page to the
 * first.
 */
package valrarix.kaleidoscope_free;

import android.view.View;

class NextPageListener implements View.OnClickListener {
	final HelpDialog dialog;
	
	NextPageListener(HelpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.nextPage();
	}
}
