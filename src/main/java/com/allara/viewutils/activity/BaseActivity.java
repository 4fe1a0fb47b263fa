package com.allara.viewutils.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.allara.viewutils.EventManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Event manager to store view events
     */
    private EventManager eventManager = new EventManager();

    public EventManager getEventManager() {
        return eventManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventManager.suspend();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Suspended here as well as in onPause, as in BaseFragment, so the manager is suspended
        // by the time state is saved whichever callback runs first.
        eventManager.suspend();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventManager.clear();
    }

    /**
     * Looks the fragment up by id in this activity's fragment manager, e.g. a fragment declared
     * in the content layout. Returns null when there is none.
     */
    protected <T extends Fragment> T findFragment(int id) {
        return (T) getSupportFragmentManager().findFragmentById(id);
    }

}
