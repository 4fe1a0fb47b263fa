package com.allara.viewutils.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allara.viewutils.EventManager;

public abstract class DialogFragment extends AppCompatDialogFragment {

    /**
     * Event manager to store view events
     */
    private EventManager eventManager = new EventManager();
    /**
     * For butterknife
     */
    private Object unbinder;

    /**
     * As in BaseFragment, an empty Bundle makes getArguments() non-null by default.
     */
    public DialogFragment() {
        if(getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds only when ButterKnife is present at runtime. Otherwise binding is skipped and
        // unbinder stays null, so onDestroyView does nothing.
        try {
            Class.forName("butterknife.ButterKnife");
            unbinder = ButterKnife.bind(this, view);
        } catch (ClassNotFoundException e) {
            // Do nothing.
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        eventManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        eventManager.suspend();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Suspended before the state is written, whichever of onPause and this callback comes
        // first.
        eventManager.suspend();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            try {
                Class.forName("butterknife.Unbinder");
                ((Unbinder) unbinder).unbind();
            } catch (ClassNotFoundException e) {
                // Do nothing.
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventManager.clear();
    }

    /**
     * Returns the listener of the type specified. The listener is looked up on this fragment,
     * the target fragment, the parent fragment, the top most parent fragment and finally
     * the activity.
     *
     * @param clazz
     *      The listener's class.
     * @param <T>
     *      The type of the listener.
     * @return The listener.
     */
    protected <T> T getListener(Class<T> clazz) {
        // Same lookup order as BaseFragment: the first match wins, and null is returned when none
        // matches.
        if(clazz.isInstance(this)) {
            return (T) this;
        } else if(clazz.isInstance(getTargetFragment())) {
            return (T) getTargetFragment();
        } else if(clazz.isInstance(getParentFragment())) {
            return (T) getParentFragment();
        } else if(clazz.isInstance(getTopParent())) {
            return (T) getTopParent();
        } else if(clazz.isInstance(getActivity())) {
            return (T) getActivity();
        } else {
            return null;
        }
    }

    /**
     * Reuses the package-private helper in BaseFragment, so both classes resolve the top parent
     * the same way.
     */
    protected Fragment getTopParent() {
        return BaseFragment.getTopMostParent(getParentFragment());
    }

}
