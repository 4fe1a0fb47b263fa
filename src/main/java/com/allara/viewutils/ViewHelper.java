/*
 * Stateless static helpers for common view chores: finding or lazily adding fragments, swapping
 * one compound drawable of a TextView, and changing some padding or margin sides while keeping the
 * rest. Each side setter reads the view's current values first and writes them back with only the
 * named sides changed, so the helpers can be called one after another in any order. Margin helpers
 * go through getMarginParams and do nothing when the view's layout params carry no margins; when
 * they do change something, they reassign the params so the view lays itself out again.
 */
package com.allara.viewutils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Static helpers for fragments, compound drawables, padding and margins. Sizes are in pixels.
 */
public class ViewHelper {

    /**
     * Protected, so subclasses can be declared while classes outside the package and its
     * subclasses cannot create an instance.
     */
    protected ViewHelper() {
    }

    public static <T extends Fragment> T findFragment(FragmentManager fragmentManager, int containerId) {
        // Unchecked cast: T is not verified here, so a wrong type fails with ClassCastException
        // where the result is assigned. Null when no fragment has that id.
        return (T) fragmentManager.findFragmentById(containerId);
    }

    public static <T extends Fragment> T findFragment(FragmentManager fragmentManager, String tag) {
        // Same unchecked cast as the id lookup; null when no fragment carries the tag.
        return (T) fragmentManager.findFragmentByTag(tag);
    }

    public static <T extends Fragment> T findOrCreateFragment(FragmentManager fragmentManager, Class<T> clazz, String tag, int containerId, boolean addToBackStack) {
        // Same as the full overload with a null args bundle, so the new fragment gets no
        // arguments.
        return findOrCreateFragment(fragmentManager, clazz, null, tag, containerId, addToBackStack);
    }

    /**
     * Returns the fragment with the tag if the manager already holds one. Otherwise a new
     * instance of clazz is created with its no-argument constructor, given args when they are not
     * null, and added to the container under the tag. The transaction is committed, so the new
     * fragment is attached once the manager executes it.
     */
    public static <T extends Fragment> T findOrCreateFragment(FragmentManager fragmentManager, Class<T> clazz, Bundle args, String tag, int containerId, boolean addToBackStack) {
        // The lookup is by tag only, so a fragment already in containerId under a different tag
        // does not count as a match.
        T fragment = findFragment(fragmentManager, tag);
        if (fragment == null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor; its checked
                // failures are rethrown unchecked with the class name.
                fragment = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Unable to instantiate fragment " + clazz.getName(), e);
            }
            if (args != null) {
                fragment.setArguments(args);
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .add(containerId, fragment, tag);
            if (addToBackStack) {
                // The back stack entry takes the tag as its name, so pressing back reverses this
                // add.
                transaction.addToBackStack(tag);
            }
            // commit is asynchronous, so findFragment by this tag may still return null until the
            // manager runs pending transactions; it also throws IllegalStateException once the
            // manager's state has been saved.
            transaction.commit();
        }
        return fragment;
    }

    //====== Compound drawables: only the named side changes =====

    public static void setDrawableTop(TextView view, int resourceId) {
        // getCompoundDrawables returns left, top, right, bottom, so index 0 is left and 3 is
        // bottom; the other sides are passed back unchanged.
        Drawable[] drawables = view.getCompoundDrawables();
        // The WithIntrinsicBounds setter sizes every non-null drawable to its own intrinsic size,
        // the kept sides included.
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], getDrawable(view, resourceId), drawables[2], drawables[3]);
    }

    public static void setDrawableLeft(TextView view, int resourceId) {
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(getDrawable(view, resourceId), drawables[1], drawables[2], drawables[3]);
    }

    public static void setDrawableRight(TextView view, int resourceId) {
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], getDrawable(view, resourceId), drawables[3]);
    }

    public static void setDrawableBottom(TextView view, int resourceId) {
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], getDrawable(view, resourceId));
    }

    /**
     * Resolved against the view's context, so that context's theme applies; an unknown resource id
     * throws Resources.NotFoundException.
     */
    private static Drawable getDrawable(View view, int resourceId) {
        return ContextCompat.getDrawable(view.getContext(), resourceId);
    }

    //====== Padding: the sides not named keep their value =====

    public static void setPadding(View view, int padding) {
        // One value on all four absolute sides, e.g. 8 gives 8 left, top, right and bottom.
        view.setPadding(padding, padding, padding, padding);
    }

    public static void setPaddingVertical(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
    }

    public static void setPaddingHorizontal(View view, int padding) {
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public static void setPaddingTop(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingLeft(View view, int padding) {
        view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Start is a relative side: left in a left-to-right layout, right in a right-to-left one. The
     * current end padding is read back so only start changes.
     */
    public static void setPaddingStart(View view, int padding) {
        view.setPaddingRelative(padding, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setPaddingRight(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    /**
     * Mirror of setPaddingStart: the current start padding is read back so only end changes.
     */
    public static void setPaddingEnd(View view, int padding) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
    }

    //====== Margins: only views whose layout params carry margins are changed =====

    public static void setMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            params.setMargins(margin, margin, margin, margin);
            // Reassigning the same params object makes the view request a new layout; changing the
            // fields alone would not trigger one.
            view.setLayoutParams(params);
        }
    }

    public static void setMarginVertical(View view, int margin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            // Top and bottom get the same value; left and right keep what they had.
            params.topMargin = margin;
            params.bottomMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginHorizontal(View view, int margin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            params.leftMargin = margin;
            params.rightMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginTop(View view, int margin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            params.topMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginLeft(View view, int margin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            params.leftMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginStart(View view, int margin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            // Stored as a relative margin and resolved to left or right by the layout direction
            // when the view is laid out.
            params.setMarginStart(margin);
            view.setLayoutParams(params);
        }
    }

    public static void setMarginRight(View view, int margin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            params.rightMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginEnd(View view, int margin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            // Relative like setMarginStart: right in a left-to-right layout, left in a
            // right-to-left one.
            params.setMarginEnd(margin);
            view.setLayoutParams(params);
        }
    }

    public static void setMarginBottom(View view, int margin) {
        ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null) {
            params.bottomMargin = margin;
            view.setLayoutParams(params);
        }
    }

    /**
     * Returns null for a view without layout params (not yet added to a parent) or whose parent
     * gives it no margins.
     */
    private static ViewGroup.MarginLayoutParams getMarginParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }
}
