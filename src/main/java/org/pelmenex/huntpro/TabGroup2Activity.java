/*
 * Tab group activity that, on creation, starts CallList2 as its root child under the id
 * "CallList2" through TabGroupActivity.startChildActivity.
 */
package org.pelmenex.huntpro;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup2Activity extends TabGroupActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start the root activity within the group
        startChildActivity("CallList2", new Intent(this, CallList2.class));
    }
}
