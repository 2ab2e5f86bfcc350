/*
 * Reads the saved theme name, applies the matching style to the context's theme, and stores the
 * resolved colour in the static appColor for other code to read.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.content.Context;

import com.zenderix.mevlanatakviminamazvakti.R;

public class ThemeManager {

    /**
     * Until defaultTheme runs, this holds the colour resource ID, not a colour value. Afterwards
     * it holds the resolved colour int.
     */
    public static int appColor = R.color.appColor;

    public static void defaultTheme(Context context) {
        String theme = PreferencesHelper.getInstance(context).isThemeUserDefaults();

        // A name other than the three listed changes neither appColor nor the theme. "Desen" uses
        // the same colour and style as "Gece".
        if (theme.equals("Turkuaz")) {
            appColor = context.getResources().getColor(R.color.appColor);
            context.getTheme().applyStyle(R.style.AppTheme, true);

        } else if (theme.equals("Gece")) {

            appColor = context.getResources().getColor(R.color.appColorGece);
            context.getTheme().applyStyle(R.style.GeceAppTheme, true);

        } else if (theme.equals("Desen")) {

            appColor = context.getResources().getColor(R.color.appColorGece);
            context.getTheme().applyStyle(R.style.GeceAppTheme, true);

        }

    }

}
