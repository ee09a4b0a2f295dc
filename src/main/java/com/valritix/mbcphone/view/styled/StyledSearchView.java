/*
 * Styles an AppCompat SearchView from layout attributes: its background color, the text color,
 * cursor color and hint of its inner query field, and the tint of two of its icons. The inner
 * parts are found by AppCompat view ids after the superclass has inflated them. Each lookup is
 * null-checked, so a missing part is skipped instead of failing. Every property is a
 * styled/default pair of resource ids and is applied only when the default id is non-zero.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import app.util.ThemeUtils;

import app.util.FormUtils;

import app.graphics.DrawableTint;

import app.ui.resources.StyleableIds;

import app.attachment.upload.ResourceStrings;

/**
 * Класс для стилизации SearchView
 */
public class StyledSearchView extends SearchView {
    /**
     * No attributes, so no colors, hint or icon tints are applied.
     */
    public StyledSearchView(Context context) {
        super(context);
    }

    public StyledSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledSearchView);

        // Read early but used only inside the text color branch below, so the hint is set only
        // when a default text color id is present too.
        int i18nHint = a.getResourceId(StyleableIds.StyledSearchView_i18nHint, 0);

        int styledBackgroundColor = a.getResourceId(StyleableIds.StyledSearchView_styledBackgroundColor, 0);
        int defaultBackgroundColor = a.getResourceId(StyleableIds.StyledSearchView_defaultBackgroundColor, 0);
        if (defaultBackgroundColor != 0) {
            int backgroundColor = ThemeUtils.resolveColor(getContext(), styledBackgroundColor, defaultBackgroundColor);
            // Colors the whole SearchView, not just its query field.
            setBackgroundColor(backgroundColor);
        }

        int styledTextColor = a.getResourceId(StyleableIds.StyledSearchView_styledTextColor, 0);
        int defaultTextColor = a.getResourceId(StyleableIds.StyledSearchView_defaultTextColor, 0);
        if (defaultTextColor != 0) {
            // The query field is looked up by AppCompat's id; when it is absent, text color,
            // cursor color and hint are all skipped together.
            EditText searchEdit = this.findViewById(androidx.appcompat.R.id.search_src_text);
            if (searchEdit != null) {
                int textColor = ThemeUtils.resolveColor(getContext(), styledTextColor, defaultTextColor);
                searchEdit.setTextColor(textColor);
                // The cursor gets the same color as the text.
                FormUtils.setCursorColor(searchEdit, textColor);
                if (i18nHint != 0) {
                    searchEdit.setHint(ResourceStrings.getLocalizedString(getContext(), i18nHint));
                }
            }
        }

        int styledIconSearchTint = a.getResourceId(StyleableIds.StyledSearchView_styledIconSearchTint, 0);
        int defaultIconSearchTint = a.getResourceId(StyleableIds.StyledSearchView_defaultIconSearchTint, 0);
        if (defaultIconSearchTint != 0) {
            // Resolved once and applied to both icons below.
            int iconSearchTint = ThemeUtils.resolveColor(getContext(), styledIconSearchTint, defaultIconSearchTint);

            ImageView searchCloseIcon = this.findViewById(androidx.appcompat.R.id.search_button);
            if (searchCloseIcon != null && searchCloseIcon.getDrawable() != null) {
                // mutate gives this icon its own drawable state, so the tint does not reach other
                // views sharing the same drawable.
                Drawable drawable = searchCloseIcon.getDrawable().mutate();
                DrawableTint.applyTint(drawable, iconSearchTint);
                // Setting the tinted copy back makes the ImageView show it.
                searchCloseIcon.setImageDrawable(drawable);
            }

            ImageView searchButton = this.findViewById(androidx.appcompat.R.id.search_mag_icon);
            if (searchButton != null && searchButton.getDrawable() != null) {
                // The second icon gets the same color, through its own mutated copy.
                Drawable drawable = searchButton.getDrawable().mutate();
                DrawableTint.applyTint(drawable, iconSearchTint);
                searchButton.setImageDrawable(drawable);
            }
        }

        // Recycled after all four attribute pairs are read.
        a.recycle();
    }
}
