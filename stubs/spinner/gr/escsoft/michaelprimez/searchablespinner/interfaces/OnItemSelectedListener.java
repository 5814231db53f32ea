/*
 * Stand-in for the searchable-spinner library of the same package, which no registry here serves:
 * the listener that its SearchableSpinner calls when the user picks an item.
 */
package gr.escsoft.michaelprimez.searchablespinner.interfaces;

import android.view.View;

public interface OnItemSelectedListener {

    void onItemSelected(View view, int position, long id);

    void onNothingSelected();
}
