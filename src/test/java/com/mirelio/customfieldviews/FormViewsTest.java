/*
 * Checks the custom form widgets on their own inside a bare AppCompat activity. The widgets are a
 * text field whose validator drives an error line and a validity icon, a date field fed by a
 * DatePickerDialog, hint attributes given as string resources, a spinner field paired with
 * NothingSelectedSpinnerAdapter, and a form button's icon binding. Each view is built directly
 * with a null or hand-made AttributeSet and inspected through its fields. The date dialog is
 * reached through ShadowDialog.
 */
package com.mirelio.customfieldviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirelio.customfieldviews.adaptors.NothingSelectedSpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FormViewsTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own freshly set-up
     * activity as the context.
     */
    private final Context context = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class)
            .setup().get();

    @Test
    public void textViewShowsItsValidatorsVerdict() {
        CustomTextView field = new CustomTextView(context, null);
        field.addFocusValidator((view, text) -> !text.contains(";"), "Без точки с запятой");
        // Setting the text is enough to run the validator. It returns false for text containing a
        // semicolon, so the error line shows the given message.
        field.inputEditText.setText("Рок;Поп");
        assertEquals(View.VISIBLE, field.errorView.getVisibility());
        assertEquals("Без точки с запятой", field.errorView.getText().toString());
        assertEquals(View.VISIBLE, field.validityIcon.getVisibility());

        field.inputEditText.setText("Рок");
        assertEquals(View.GONE, field.errorView.getVisibility());
        // The validity icon stays visible in the invalid state too; only the error line hides once
        // the text passes.
        field.setValidity(false);
        assertEquals(View.VISIBLE, field.validityIcon.getVisibility());
    }

    @Test
    public void dateViewTakesTheDatePicked() {
        CustomDateView date = new CustomDateView(context, null);
        date.dateText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 appears as 12 in the field's text.
        picker.updateDate(2026, 11, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click queued, before the field is read.
        ShadowLooper.idleMainLooper();
        assertEquals("05.12.2026", date.dateText.getText().toString());
        assertEquals(View.VISIBLE, date.validityIcon.getVisibility());
        assertNotNull(date.validityIcon.getDrawable());
    }

    @Test
    public void spinnerAndDateViewsResolveAStringResourceHint() {
        // The hint is given as a resource reference, and both views must resolve it to the
        // string's text rather than show the reference.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.hint, "@string/select_rating").build();
        assertEquals("Выберите оценку", new CustomSpinnerView(context, attrs).txtHint.getText().toString());
        assertEquals("Выберите оценку", new CustomDateView(context, attrs).txtHint.getText().toString());
    }

    @Test
    public void spinnerViewShowsTheChosenItemAfterThePrompt() {
        CustomSpinnerView spinner = new CustomSpinnerView(context, null);
        new FrameLayout(context).addView(spinner);
        ArrayAdapter<String> genres = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                new ArrayList<>(Arrays.asList("Рок", "Джаз")));
        spinner.mSpinner.setAdapter(new NothingSelectedSpinnerAdapter(genres, android.R.layout.simple_spinner_item, context, "Жанр"));
        // Positions count the prompt row, so 2 is the second genre, and 0, the prompt itself,
        // leaves the hint blank.
        spinner.onItemSelected(2);
        assertEquals("Джаз", spinner.txtHint.getText().toString());
        spinner.onItemSelected(0);
        assertEquals("", spinner.txtHint.getText().toString());
    }

    @Test
    public void formButtonBindsItsIcon() {
        FormButton button = new FormButton(context);
        assertNotNull(button.separatorIcon);
        // The bound field must be the view carrying the layout's icon id.
        assertTrue(button.separatorIcon.getId() == R.id.custom_form_button_button_icon);
    }

    @Test
    public void nothingSelectedAdapterPutsThePromptFirst() {
        ArrayAdapter<String> genres = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList<>());
        NothingSelectedSpinnerAdapter adapter = new NothingSelectedSpinnerAdapter(genres, android.R.layout.simple_spinner_item, context, "Жанр");
        // With an empty wrapped adapter no prompt row is added; once it has items, the count is
        // the item count plus one.
        assertEquals(0, adapter.getCount());

        genres.addAll("Рок", "Джаз");
        assertEquals(3, adapter.getCount());
        // Row 0 is the prompt: it has no item, cannot be selected, and its view shows the prompt
        // text in text1. Real rows are offset by one and render as the plain item TextView.
        assertNull(adapter.getItem(0));
        assertEquals("Джаз", adapter.getItem(2));
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        assertEquals("Жанр", ((TextView) adapter.getView(0, null, new FrameLayout(context)).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Рок", ((TextView) adapter.getView(1, null, new FrameLayout(context))).getText().toString());
    }
}
