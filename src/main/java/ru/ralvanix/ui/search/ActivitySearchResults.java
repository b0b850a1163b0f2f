/*
 * Finishes right after creation, so starting this activity displays nothing.
 */
package ru.ralvanix.ui.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ActivitySearchResults extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );
        finish();
    }
}
