/*
 * Stand-in for the searchable-spinner library of the same package, which no registry here serves.
 * It lists the adapter's items, starts with nothing selected and calls the listener only when the
 * user picks (clicks) an item. No search box.
 */
package gr.escsoft.michaelprimez.searchablespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SearchableSpinner extends ListView {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(final gr.escsoft.michaelprimez.searchablespinner.interfaces.OnItemSelectedListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(view, position, id);
            }
        });
    }
}
