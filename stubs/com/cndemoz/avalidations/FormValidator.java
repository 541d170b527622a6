// Stands in for the form validation library com.cndemoz.avalidations (written from this app's callers).
package com.cndemoz.avalidations;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FormValidator {

    private final Context context;
    private final List<FieldRule> rules = new ArrayList<>();
    private View button;

    public FormValidator(Context context) {
        this.context = context;
    }

    public FormValidator bindButton(View button) {
        this.button = button;
        return this;
    }

    public FormValidator add(FieldRule rule) {
        rules.add(rule);
        return this;
    }

    public FormValidator build() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButton();
            }
        };
        for (FieldRule rule : rules) {
            rule.field.addTextChangedListener(watcher);
        }
        updateButton();
        return this;
    }

    public boolean validate() {
        for (FieldRule rule : rules) {
            if (!rule.passes()) {
                rule.field.requestFocus();
                Toast.makeText(context, rule.validator.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void updateButton() {
        boolean allPass = true;
        for (FieldRule rule : rules) {
            allPass &= rule.passes();
        }
        button.setEnabled(allPass);
    }
}
