/*
 * Checks an EditText with Android's Patterns.PHONE, which must match the whole trimmed text.
 */
package com.torvoria.mydvc;

import android.util.Patterns;
import android.widget.EditText;

public class Validation {
    // True when the trimmed text is a phone number; empty text or letters fail.
    public static boolean numberValidator(EditText et) {
        return Patterns.PHONE.matcher(et.getText().toString().trim()).matches();
    }
}
