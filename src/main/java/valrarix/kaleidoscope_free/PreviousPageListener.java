/*
 * Click listener that moves its HelpDialog back one page, wrapping from the first page to the
 * last.
 */
package valrarix.kaleidoscope_free;

import android.view.View;

class PreviousPageListener implements View.OnClickListener {
	final HelpDialog dialog;
	
	PreviousPageListener(HelpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.previousPage();
	}
}
