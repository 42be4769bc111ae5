package com.caltavex.android.apps.view.dialog;

import android.view.View;

public interface DialogListener {

    /**
     * Called when someone taps on the background layer
     *
     * @param view the clicked view
     */
    void BackLayerClicked(View view);
}
