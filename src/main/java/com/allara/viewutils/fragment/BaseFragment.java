/*
 * Base fragment that ties an event manager to the fragment lifecycle, binds views through
 * ButterKnife when that library is present, finds listeners up the fragment hierarchy and wraps
 * child-fragment lookups. onViewCreated stores the binding in unbinder and onDestroyView releases
 * it. The event manager is resumed in onResume, suspended in onPause and before state is saved,
 * and cleared in onDestroy.
 */
package com.allara.viewutils.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allara.viewutils.EventManager;
import com.allara.viewutils.ViewHelper;

public abstract class BaseFragment extends Fragment {

    /**
     * Event manager to store view events
     */
    private EventManager eventManager = new EventManager();
    /**
     * For butterknife
     */
    private Object unbinder;

    public BaseFragment() {
        // Gives every instance a non-null arguments Bundle, so subclasses can read or add
        // arguments without a null check; a later setArguments call replaces it.
        if(getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // Probes for the binding library first; when it is absent the exception is swallowed,
            // binding is skipped and unbinder stays null.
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
        // Suspension comes before the superclass call, so the event manager is already suspended
        // while state is being saved.
        eventManager.suspend();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a view bound in onViewCreated is unbound, and the same class probe guards the cast.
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
        // Checks run from nearest to farthest and the first match wins; isInstance is false for
        // null, so a missing target, parent or activity is skipped, and null is returned when
        // nothing matches.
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

    protected Fragment getTopParent() {
        return getTopMostParent(getParentFragment());
    }

    /**
     * Recurses upward until a fragment with no parent is reached: with C nested in B nested in A,
     * passing B returns A, and passing null returns null.
     */
    static Fragment getTopMostParent(Fragment parent) {
        if(parent != null && parent.getParentFragment() != null) {
            return getTopMostParent(parent.getParentFragment());
        } else {
            return parent;
        }
    }

    /**
     * Lookups and creation go through the child fragment manager, so they only see fragments
     * nested in this one.
     */
    protected <T extends Fragment> T findOrCreateFragment(Class<T> clazz, String tag, int containerId) {
        return ViewHelper.findOrCreateFragment(getChildFragmentManager(), clazz, tag, containerId, false);
    }

    protected <T extends Fragment> T findOrCreateFragment(Class<T> clazz, Bundle args, String tag, int containerId) {
        return ViewHelper.findOrCreateFragment(getChildFragmentManager(), clazz, args, tag, containerId, false);
    }

    protected <T extends Fragment> T findFragment(int containerId) {
        return ViewHelper.findFragment(getChildFragmentManager(), containerId);
    }

    protected <T extends Fragment> T findFragment(String tag) {
        return ViewHelper.findFragment(getChildFragmentManager(), tag);
    }

}
