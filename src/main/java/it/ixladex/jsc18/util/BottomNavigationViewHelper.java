/*
 * One static call configures a BottomNavigationView in place through the support library's
 * label-visibility and item-translation setters, without touching its menu.
 */
package it.ixladex.jsc18.util;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * Keeps all five bottom items the same: labels always shown and no shifting of the selected one.
 */
public class BottomNavigationViewHelper {

    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
