/*
 * Adapts InfoClass items to list rows, adding to ArrayAdapter only a constructor that takes the
 * row layout.
 */
package com.talsanix.MyPhoneDoctor;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lists recorded call slots.
 */
public class CustomArrayadapter extends ArrayAdapter<InfoClass> {
    public CustomArrayadapter(Context context, int resource) {
        super(context, resource);
    }
}
