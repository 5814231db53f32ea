/*
 * Stand-in for the searchable-spinner library of the same package, which no registry here serves.
 * The app uses it as a plain android Spinner (setAdapter, setOnItemSelectedListener, setPrompt), so
 * this is one, without the search box.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
