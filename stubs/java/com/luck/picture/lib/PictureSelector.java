// Stand-in for PictureSelector (photo picker): entry point.
package com.luck.picture.lib;

import android.app.Activity;

public class PictureSelector {
    private PictureSelector() {
    }

    /**
     * The activity is ignored here; the real PictureSelector keeps it.
     */
    public static PictureSelector create(Activity activity) {
        return new PictureSelector();
    }

    public PictureSelectionModel openGallery(int mode) {
        return new PictureSelectionModel(mode);
    }
}
