package com.pelnotra.volumebooster.bassbooster.utils;

import android.view.View;

public class ViewFindUtils {

    /**
     * findViewById typed by the caller's variable.
     */
    public static <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }
}
