/*
 * Shows the preferences inflated from the preferences XML resource, in a fragment retained across
 * activity recreation, so onCreate runs once per instance.
 */
package com.allara.imotohrhd.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.allara.imotohrhd.R;

/**
 * Fragment permettant l'affichage des préférences
 */
public class SlidingPreferenceFragment extends PreferenceFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        addPreferencesFromResource(R.xml.preferences);
    }
}
