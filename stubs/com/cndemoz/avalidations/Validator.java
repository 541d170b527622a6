// Stands in for the form validation library com.cndemoz.avalidations (written from this app's callers).
package com.cndemoz.avalidations;

public interface Validator {

    boolean isValid(String text);

    String getMessage();
}
