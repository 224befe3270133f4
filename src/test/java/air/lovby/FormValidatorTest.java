/*
 * Checks FormValidator's named rules on one EditText under Robolectric. validateAll returns true
 * when the field breaks a rule and false when it passes all of them, which is why the assertions
 * read as "has errors".
 */
package air.lovby;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import air.lovby.utils.FormValidator;

/** The form rules the registration and profile screens rest on, given as plain rule names. */
@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    /**
     * A new field and validator are built on every call, so no text or rule carries over between
     * checks. The same field goes to the constructor and then gets the rules by name.
     */
    private static boolean hasErrors(String text, String... rules) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        FormValidator validator = new FormValidator(RuntimeEnvironment.getApplication(), field);
        validator.addRules(field, rules);
        return validator.validateAll();
    }

    @Test
    public void requiredRefusesAnEmptyField() {
        assertTrue(hasErrors("", "required"));
        assertFalse(hasErrors("Giulia", "required"));
    }

    @Test
    public void emailAndNumericRefuseWhatIsNotOne() {
        // The value has no '@', so the email rule fails it even though required passes.
        assertTrue(hasErrors("giulia.example.org", "required", "email"));
        assertFalse(hasErrors("giulia@example.org", "required", "email"));
        // A lowercase l sits where a digit belongs, so the value is not numeric.
        assertTrue(hasErrors("20l54", "numeric"));
        assertFalse(hasErrors("20154", "numeric"));
    }

    @Test
    public void aSecondValidationReadsTheFieldAsItIsNow() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        FormValidator validator = new FormValidator(RuntimeEnvironment.getApplication(), field);
        validator.addRules(field, new String[]{"required", "email"});
        // The field starts empty, so required fails and the result is true. The two later calls
        // show that validateAll reads the field's current text each time, not text captured when
        // addRules ran.
        assertTrue(validator.validateAll());
        field.setText("giulia@example.org");
        assertFalse(validator.validateAll());
        field.setText("giulia.example.org");
        assertTrue(validator.validateAll());
    }
}
