/*
 * Shows dialog fragments in a Robolectric activity, then clicks their buttons and list items and
 * checks what the host activity hears. Each test builds a dialog with a tag and a request code and
 * idles the main looper so the fragment transaction runs. It then finds the fragment by tag and
 * its views by walking the view tree. The host records each listener call as a string, so one list
 * comparison checks both the content and the count of callbacks.
 */
package com.qihoo.local.libdialog.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.qihoo.local.libdialog.iface.IListDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {

    /**
     * Dialog results reach this activity through the two listener interfaces it implements, and
     * each call is recorded in arrival order.
     */
    public static class HostActivity extends FragmentActivity implements IPositiveButtonDialogListener, IListDialogListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPositiveButtonClicked(int requestCode) {
            calls.add("positive " + requestCode);
        }

        @Override
        public void onListItemSelected(CharSequence value, int number, int requestCode) {
            calls.add(value + " " + number + " " + requestCode);
        }
    }

    /**
     * Depth-first search for the first Button whose text equals the given text. It returns null
     * when none matches, so a missing button shows up as a NullPointerException at the click.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The positive button reports the request code to the host and closes the dialog. */
    @Test
    public void positiveButtonReportsRequestCode() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                .setMessage("Leave?").setPositiveButtonText("Exit").setNegativeButtonText(android.R.string.cancel)
                .setRequestCode(7).showAllowingStateLoss("exit");
        // The dialog is committed through the fragment manager, so it only exists after the main
        // looper has run the pending transaction.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit");
        button(dialog.getView(), "Exit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("positive 7"), activity.calls);
        // The close is seen here as an empty lookup by tag, because the dismissed fragment leaves
        // the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
    }

    /** In single choice the item tapped last, not the preset one, is reported on confirm. */
    @Test
    public void singleChoiceReportsTappedItemOnConfirm() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ListDialogFragment.createBuilder(activity, activity.getSupportFragmentManager(), ListDialogFragment.class)
                .setItems(new String[] {"a", "b", "c"}).setChoiceMode(ListView.CHOICE_MODE_SINGLE).setSelectedItem(0)
                .setConfirmButtonText(android.R.string.ok).setRequestCode(9).showAllowingStateLoss("modes");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("modes");
        // Relies on the list being the first child of the dialog's root view.
        ListView list = (ListView) ((ViewGroup) dialog.getView()).getChildAt(0);
        shadowOf(list).performItemClick(2);
        // In single-choice mode a tap alone reports nothing; the choice is delivered only by the
        // confirm button.
        assertEquals(0, activity.calls.size());
        button(dialog.getView(), activity.getString(android.R.string.ok)).performClick();
        // The reported call is value "c", position 2, request code 9, so the tapped item replaced
        // the preset item 0.
        assertEquals(List.of("c 2 9"), activity.calls);
    }
}
