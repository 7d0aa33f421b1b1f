package valrarix.kaleidoscope_free;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for PreferenceHelpDialog.SavedState.
 */
class SavedStateCreator implements Parcelable.Creator {
    /**
     * Creates a new SavedState from the given Parcel.
     * @param parcel incoming Parcel
     * @return newly created SavedState
     */
    public PreferenceHelpDialog.SavedState parseState(Parcel parcel) {
        // These typed helpers back the raw Creator methods, so createFromParcel always yields a
        // PreferenceHelpDialog.SavedState.
        return new PreferenceHelpDialog.SavedState(parcel);
    }

    /**
     * Creates a new SavedState array.
     * @param size length of the array
     * @return array of SavedState
     */
    public PreferenceHelpDialog.SavedState[] newStateArray(int size) {
        return new PreferenceHelpDialog.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseState(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newStateArray(i);
    }
}
