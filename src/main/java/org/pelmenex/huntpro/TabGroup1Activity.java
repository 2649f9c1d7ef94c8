package org.pelmenex.huntpro;

import android.content.Intent;
import android.os.Bundle;

/**
 * Tab host whose child stack starts with OptionsActivity.
 */
public class TabGroup1Activity extends TabGroupActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates the id stack that startChildActivity needs.
        super.onCreate(savedInstanceState);
        // Start the root activity within the group
        startChildActivity("OptionsActivity", new Intent(this, OptionsActivity.class));
    }
}
