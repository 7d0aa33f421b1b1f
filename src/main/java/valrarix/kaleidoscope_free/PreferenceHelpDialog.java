/*
 * A settings entry that opens a HelpDialog when clicked and keeps it open across activity
 * recreation. The open dialog is held in one field that is cleared on dismiss. While the dialog is
 * showing, onSaveInstanceState stores a showing flag and the dialog's own bundle in SavedState.
 * onRestoreInstanceState reopens the dialog from that bundle.
 */
package valrarix.kaleidoscope_free;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;

public class PreferenceHelpDialog extends Preference implements
		DialogInterface.OnDismissListener {
	/**
	 * Parcelable wrapper around the preference's base state. The constructor and writeToParcel use
	 * the same order, an int flag then the bundle, and both must stay in step.
	 */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
		boolean dialogShowing;
		Bundle dialogState;

		public SavedState(Parcel parcel) {
			super(parcel);
			// A value of 1 means the dialog was showing; any other value reads as false.
			dialogShowing = parcel.readInt() == 1;
			dialogState = parcel.readBundle();
		}

		public SavedState(Parcelable parcelable) {
			super(parcelable);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(dialogShowing ? 1 : 0);
			dest.writeBundle(dialogState);
		}
	}

	private Dialog dialog;

	public PreferenceHelpDialog(Context context) {
		this(context, null);
	}

	public PreferenceHelpDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A saved bundle, if given, is applied before show, so the dialog reappears as it was.
	 */
	protected void showDialog(Bundle state) {
		Context context = getContext();

		dialog = new HelpDialog(context);

		if (state != null) {
			dialog.onRestoreInstanceState(state);
		}
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	protected void onClick() {
		// Ignores the click while a dialog is already showing, so copies never stack.
		if (dialog == null || !dialog.isShowing()) {
			showDialog(null);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dropping the reference lets the next click build a fresh dialog.
		this.dialog = null;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Uses an exact class match, not instanceof, so only state written by this class is
		// unpacked; anything else goes straight to the superclass.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());

		if (myState.dialogShowing) {
			showDialog(myState.dialogState);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		// With no dialog showing nothing extra is stored, so a later restore sees the plain base
		// state and reopens nothing.
		if (dialog == null || !dialog.isShowing()) {
			return superState;
		}

		final SavedState myState = new SavedState(superState);
		myState.dialogShowing = true;
		myState.dialogState = dialog.onSaveInstanceState();

		return myState;
	}
}
