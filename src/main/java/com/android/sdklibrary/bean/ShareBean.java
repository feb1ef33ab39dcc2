/*
 * Public-field holder for one share; every field is read and written directly, with no checks and
 * no defaults beyond Java's null and 0.
 */
package com.android.sdklibrary.bean;

/**
 * One share as SdkDirector hands it to the other app's share screen.
 */
public class ShareBean {
    public int type;
    public String url;
    public String thumb;
    public String thumbData;
    public String content;
    public String title;
    public String backInfo;
    public String extra;
}
