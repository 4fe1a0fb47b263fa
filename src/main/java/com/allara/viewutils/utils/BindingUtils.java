/*
 * Static setters that let one int stand for either a resource id or a literal value. Each int
 * setter asks isResource whether the Resources table can name the int. If it can, the view gets
 * that resource, with dimensions converted to pixels. If not, the int itself is used as a color, a
 * number to print or a pixel size. Float overloads skip the test and truncate to int pixels.
 * Padding and margin values are handed to ViewHelper to apply.
 */
package com.allara.viewutils.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AnyRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.allara.viewutils.ViewHelper;

public class BindingUtils {

    /**
     * For example, 0 names no resource, so setBackground(view, 0) takes the color branch and sets
     * a transparent background. A valid id of any resource type takes the resource branch, not
     * just drawables and colors.
     */
    public static void setBackground(View view, int resourceOrColorInt) {
        if (isResource(view.getContext(), resourceOrColorInt)) {
            view.setBackgroundResource(resourceOrColorInt);
        } else {
            view.setBackgroundColor(resourceOrColorInt);
        }
    }

    public static void setImage(ImageView view, int resourceOrColorInt) {
        if (isResource(view.getContext(), resourceOrColorInt)) {
            view.setImageResource(resourceOrColorInt);
        } else {
            // A non-resource value is wrapped in a ColorDrawable of that color, which becomes the
            // image.
            view.setImageDrawable(new ColorDrawable(resourceOrColorInt));
        }
    }

    public static void setTint(ImageView view, int colorInt) {
        // SRC_IN keeps the image's alpha and replaces its colors with colorInt, so transparent
        // areas stay transparent. No resource lookup is made, so the value must already be a color
        // int.
        view.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
    }

    public static void setText(TextView view, int resourceOrTextInt) {
        // An int that names a resource goes to setText(int), which looks it up as a string
        // resource. Any other int is printed in decimal, so 42 shows "42". A valid id of another
        // resource type still takes the first branch.
        if (isResource(view.getContext(), resourceOrTextInt)) {
            view.setText(resourceOrTextInt);
        } else {
            view.setText(String.valueOf(resourceOrTextInt));
        }
    }

    public static void setTextColor(TextView view, int resourceOrColorInt) {
        if (isResource(view.getContext(), resourceOrColorInt)) {
            // ContextCompat.getColorStateList accepts both a plain color resource and a state
            // selector, so per-state colors from a resource are kept. A raw int sets one color for
            // every state.
            view.setTextColor(ContextCompat.getColorStateList(view.getContext(), resourceOrColorInt));
        } else {
            view.setTextColor(resourceOrColorInt);
        }
    }

    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    public static void setPadding(View view, int resourceOrPadding) {
        // A dimension id is turned into whole pixels by getDimensionPixelSize, which rounds. Any
        // other int is taken as pixels unchanged, so setPadding(view, 16) gives 16 px, not 16 dp.
        // The same rule holds for every int padding and margin setter below.
        ViewHelper.setPadding(view, isResource(view.getContext(), resourceOrPadding) ? view.getContext().getResources().getDimensionPixelSize(resourceOrPadding) : resourceOrPadding);
    }

    public static void setPadding(View view, float resourceOrPadding) {
        // The cast truncates toward zero, so 12.9f becomes 12 px. Float values never go through
        // isResource.
        ViewHelper.setPadding(view, (int) resourceOrPadding);
    }

    public static void setPaddingVertical(View view, int resourceOrPadding) {
        ViewHelper.setPaddingVertical(view, isResource(view.getContext(), resourceOrPadding) ? view.getContext().getResources().getDimensionPixelSize(resourceOrPadding) : resourceOrPadding);
    }

    public static void setPaddingVertical(View view, float resourceOrPadding) {
        ViewHelper.setPaddingVertical(view, (int) resourceOrPadding);
    }

    public static void setPaddingHorizontal(View view, int resourceOrPadding) {
        ViewHelper.setPaddingHorizontal(view, isResource(view.getContext(), resourceOrPadding) ? view.getContext().getResources().getDimensionPixelSize(resourceOrPadding) : resourceOrPadding);
    }

    public static void setPaddingHorizontal(View view, float resourceOrPadding) {
        ViewHelper.setPaddingHorizontal(view, (int) resourceOrPadding);
    }

    public static void setPaddingTop(View view, int resourceOrPadding) {
        ViewHelper.setPaddingTop(view, isResource(view.getContext(), resourceOrPadding) ? view.getContext().getResources().getDimensionPixelSize(resourceOrPadding) : resourceOrPadding);
    }

    public static void setPaddingTop(View view, float resourceOrPadding) {
        ViewHelper.setPaddingTop(view, (int) resourceOrPadding);
    }

    public static void setPaddingLeft(View view, int resourceOrPadding) {
        ViewHelper.setPaddingLeft(view, isResource(view.getContext(), resourceOrPadding) ? view.getContext().getResources().getDimensionPixelSize(resourceOrPadding) : resourceOrPadding);
    }

    public static void setPaddingLeft(View view, float resourceOrPadding) {
        ViewHelper.setPaddingLeft(view, (int) resourceOrPadding);
    }

    public static void setPaddingStart(View view, int resourceOrPadding) {
        ViewHelper.setPaddingStart(view, isResource(view.getContext(), resourceOrPadding) ? view.getContext().getResources().getDimensionPixelSize(resourceOrPadding) : resourceOrPadding);
    }

    public static void setPaddingStart(View view, float resourceOrPadding) {
        ViewHelper.setPaddingStart(view, (int) resourceOrPadding);
    }

    public static void setPaddingRight(View view, int resourceOrPadding) {
        ViewHelper.setPaddingRight(view, isResource(view.getContext(), resourceOrPadding) ? view.getContext().getResources().getDimensionPixelSize(resourceOrPadding) : resourceOrPadding);
    }

    public static void setPaddingRight(View view, float resourceOrPadding) {
        ViewHelper.setPaddingRight(view, (int) resourceOrPadding);
    }

    public static void setPaddingEnd(View view, int resourceOrPadding) {
        ViewHelper.setPaddingEnd(view, isResource(view.getContext(), resourceOrPadding) ? view.getContext().getResources().getDimensionPixelSize(resourceOrPadding) : resourceOrPadding);
    }

    public static void setPaddingEnd(View view, float resourceOrPadding) {
        ViewHelper.setPaddingEnd(view, (int) resourceOrPadding);
    }

    public static void setPaddingBottom(View view, int resourceOrPadding) {
        ViewHelper.setPaddingBottom(view, isResource(view.getContext(), resourceOrPadding) ? view.getContext().getResources().getDimensionPixelSize(resourceOrPadding) : resourceOrPadding);
    }

    public static void setPaddingBottom(View view, float resourceOrPadding) {
        ViewHelper.setPaddingBottom(view, (int) resourceOrPadding);
    }

    public static void setMargin(View view, int resourceOrMargin) {
        // Margins follow the same resolve-then-delegate rule as padding; only the ViewHelper
        // method called differs.
        ViewHelper.setMargin(view, isResource(view.getContext(), resourceOrMargin) ? view.getContext().getResources().getDimensionPixelSize(resourceOrMargin) : resourceOrMargin);
    }

    public static void setMargin(View view, float resourceOrMargin) {
        ViewHelper.setMargin(view, (int) resourceOrMargin);
    }

    public static void setMarginVertical(View view, int resourceOrMargin) {
        ViewHelper.setMarginVertical(view, isResource(view.getContext(), resourceOrMargin) ? view.getContext().getResources().getDimensionPixelSize(resourceOrMargin) : resourceOrMargin);
    }

    public static void setMarginVertical(View view, float resourceOrMargin) {
        ViewHelper.setMarginVertical(view, (int) resourceOrMargin);
    }

    public static void setMarginHorizontal(View view, int resourceOrMargin) {
        ViewHelper.setMarginHorizontal(view, isResource(view.getContext(), resourceOrMargin) ? view.getContext().getResources().getDimensionPixelSize(resourceOrMargin) : resourceOrMargin);
    }

    public static void setMarginHorizontal(View view, float resourceOrMargin) {
        ViewHelper.setMarginHorizontal(view, (int) resourceOrMargin);
    }

    public static void setMarginTop(View view, int resourceOrMargin) {
        ViewHelper.setMarginTop(view, isResource(view.getContext(), resourceOrMargin) ? view.getContext().getResources().getDimensionPixelSize(resourceOrMargin) : resourceOrMargin);
    }

    public static void setMarginTop(View view, float resourceOrMargin) {
        ViewHelper.setMarginTop(view, (int) resourceOrMargin);
    }

    public static void setMarginLeft(View view, int resourceOrMargin) {
        ViewHelper.setMarginLeft(view, isResource(view.getContext(), resourceOrMargin) ? view.getContext().getResources().getDimensionPixelSize(resourceOrMargin) : resourceOrMargin);
    }

    public static void setMarginLeft(View view, float resourceOrMargin) {
        ViewHelper.setMarginLeft(view, (int) resourceOrMargin);
    }

    public static void setMarginStart(View view, int resourceOrMargin) {
        ViewHelper.setMarginStart(view, isResource(view.getContext(), resourceOrMargin) ? view.getContext().getResources().getDimensionPixelSize(resourceOrMargin) : resourceOrMargin);
    }

    public static void setMarginStart(View view, float resourceOrMargin) {
        ViewHelper.setMarginStart(view, (int) resourceOrMargin);
    }

    public static void setMarginRight(View view, int resourceOrMargin) {
        ViewHelper.setMarginRight(view, isResource(view.getContext(), resourceOrMargin) ? view.getContext().getResources().getDimensionPixelSize(resourceOrMargin) : resourceOrMargin);
    }

    public static void setMarginRight(View view, float resourceOrMargin) {
        ViewHelper.setMarginRight(view, (int) resourceOrMargin);
    }

    public static void setMarginEnd(View view, int resourceOrMargin) {
        ViewHelper.setMarginEnd(view, isResource(view.getContext(), resourceOrMargin) ? view.getContext().getResources().getDimensionPixelSize(resourceOrMargin) : resourceOrMargin);
    }

    public static void setMarginEnd(View view, float resourceOrMargin) {
        ViewHelper.setMarginEnd(view, (int) resourceOrMargin);
    }

    public static void setMarginBottom(View view, int resourceOrMargin) {
        ViewHelper.setMarginBottom(view, isResource(view.getContext(), resourceOrMargin) ? view.getContext().getResources().getDimensionPixelSize(resourceOrMargin) : resourceOrMargin);
    }

    public static void setMarginBottom(View view, float resourceOrMargin) {
        ViewHelper.setMarginBottom(view, (int) resourceOrMargin);
    }

    public static void setDrawableTop(TextView view, int resourceId) {
        // Only an int that names a resource is passed on. Anything else, including 0, is ignored,
        // so an existing drawable stays in place.
        if (isResource(view.getContext(), resourceId)) {
            ViewHelper.setDrawableTop(view, resourceId);
        }
    }

    public static void setDrawableLeft(TextView view, int resourceId) {
        if (isResource(view.getContext(), resourceId)) {
            ViewHelper.setDrawableLeft(view, resourceId);
        }
    }

    public static void setDrawableRight(TextView view, int resourceId) {
        if (isResource(view.getContext(), resourceId)) {
            ViewHelper.setDrawableRight(view, resourceId);
        }
    }

    public static void setDrawableBottom(TextView view, int resourceId) {
        if (isResource(view.getContext(), resourceId)) {
            ViewHelper.setDrawableBottom(view, resourceId);
        }
    }

    /**
     * Checks only that the id exists in this context's Resources, not its type. getResourceName
     * throws NotFoundException for an unknown id such as 0, and that case returns false. A literal
     * value that happens to equal a valid id is read as that resource.
     */
    public static boolean isResource(@NonNull Context context, @AnyRes int id) {
        try {
            // A lookup that returns a name counts as a resource; one that throws counts as a
            // value.
            return context.getResources().getResourceName(id) != null;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
