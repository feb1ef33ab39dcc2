/*
 * One form field, name and value; the two-argument constructor turns a null value into an empty
 * string, so upload still sends it.
 */
package com.android.sdklibrary.http;

public class FormParam {

    String name;
    String value;

    public FormParam() {
    }

    public FormParam(String name, String value) {
        this.name = name;
        this.value = (value == null ? "" : value);
    }
}
