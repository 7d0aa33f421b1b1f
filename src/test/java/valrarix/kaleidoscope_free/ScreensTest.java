/*
 * Checks the app's secondary screens under Robolectric: the upsell and how-to activities, by
 * walking their view trees for texts and buttons and checking the intents their buttons start, and
 * the help dialog opened from PreferenceHelpDialog, by paging through it and restoring it from a
 * parcelled saved state. Buttons are picked by index, so their order in the layout matters.
 */
package valrarix.kaleidoscope_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The store page that both the upsell and the how-to screen must open.
     */
    private static final Uri STORE = Uri.parse("market://details?id=valrarix.kaleidoscope");

    // The texts of the views under root, and its buttons in order.
    private static void collect(View root, StringBuilder texts, List<Button> buttons) {
        // Buttons are tested before TextView because Button extends TextView, which keeps button
        // labels out of texts.
        if (root instanceof Button) {
            buttons.add((Button) root);
        } else if (root instanceof TextView) {
            texts.append(((TextView) root).getText()).append('\n');
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), texts, buttons);
            }
        }
    }

    private static Intent click(Activity activity, Button button) {
        // getNextStartedActivity takes the intent off the queue, and gives null when the click
        // started nothing.
        button.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void upsellShowsItsTextsAndOpensTheFullEditionsStorePage() {
        Activity activity = Robolectric.buildActivity(UpsellActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpsellActivity.class)).setup().get();
        StringBuilder texts = new StringBuilder();
        List<Button> buttons = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), texts, buttons);
        // Each of the six upsell strings must appear somewhere in the collected texts.
        int[] ids = {R.string.upsell_text1, R.string.upsell_text2, R.string.upsell_text3,
                R.string.upsell_text4, R.string.upsell_text5, R.string.upsell_text6};
        for (int id : ids) {
            assertTrue(texts.toString().contains(activity.getString(id)));
        }
        // The first button is the store link.
        Intent store = click(activity, buttons.get(0));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getData());
    }

    @Test
    public void howToNamesTheFreeAppAndOpensTheChooserAndTheStore() {
        // Found among the launcher's entries, as a launcher lists them.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("valrarix.kaleidoscope_free");
        // Resolving through the package manager proves that HowToActivity is a launcher entry; if
        // it isn't, no component is set and the check below fails.
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(HowToActivity.class.getName())) {
                launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        assertTrue(launcher.getComponent() != null);
        Activity activity = Robolectric.buildActivity(HowToActivity.class, launcher).setup().get();
        StringBuilder texts = new StringBuilder();
        List<Button> buttons = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), texts, buttons);
        // The first text must be the free app's name.
        assertTrue(texts.toString().startsWith("Kaleidoscope Free\n"));
        assertTrue(texts.toString().contains("live wallpaper"));

        // The first button opens the live wallpaper chooser and the second opens the store page.
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(activity, buttons.get(0)).getAction());
        assertEquals(STORE, click(activity, buttons.get(1)).getData());
    }

    private static AlertDialog help() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // Checks that the help dialog shows page n in help_root, and names it in its title.
    private static void assertPage(int n) {
        // The page must be the only child of help_root and carry the same text as layout
        // help_page_n inflated afresh, looked up by name.
        ViewGroup root = help().findViewById(R.id.help_root);
        TextView expected = (TextView) View.inflate(help().getContext(), help().getContext().getResources()
                .getIdentifier("help_page_" + n, "layout", "valrarix.kaleidoscope_free"), null);
        assertEquals(1, root.getChildCount());
        assertEquals(expected.getText(), ((TextView) root.getChildAt(0)).getText());
        // The title counts the page out of 4.
        assertEquals("Kaleidoscope help (" + n + "/4)", shadowOf(help()).getTitle().toString());
    }

    private static void press(int button) {
        help().getButton(button).performClick();
        // Idling runs whatever the dialog's click posted before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helpPreferenceOpensPagesThatWrapAndSurviveARestore() {
        // A bare Activity is enough as the preference's context.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceHelpDialog preference = new PreferenceHelpDialog(settings);
        preference.onClick();
        assertTrue(help().isShowing());
        assertPage(1);
        // Neutral steps forward and wraps from 4 back to 1.
        for (int n : new int[]{2, 3, 4, 1}) {
            press(AlertDialog.BUTTON_NEUTRAL);
            assertPage(n);
        }
        // Positive steps back and wraps from 1 to 4.
        press(AlertDialog.BUTTON_POSITIVE);
        assertPage(4);
        press(AlertDialog.BUTTON_POSITIVE);
        assertPage(3);

        // The saved state goes through a Parcel and back, as the system would do it, before the
        // dialog is closed.
        Parcel parcel = Parcel.obtain();
        preference.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PreferenceHelpDialog.SavedState state = PreferenceHelpDialog.SavedState.CREATOR.createFromParcel(parcel);
        // Negative closes the dialog.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(help().isShowing());

        // A new preference restored from that state reopens the dialog on page 3.
        new PreferenceHelpDialog(settings).onRestoreInstanceState(state);
        assertTrue(help().isShowing());
        assertPage(3);
    }
}
