// Stands in for the form validation library com.cndemoz.avalidations (written from this app's callers).
package com.cndemoz.avalidations;

import android.widget.EditText;

public class FieldRule {

    final EditText field;
    final Validator validator;

    public FieldRule(EditText field, Validator validator) {
        this.field = field;
        this.validator = validator;
    }

    boolean passes() {
        return validator.isValid(field.getText().toString());
    }
}
