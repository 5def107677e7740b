/*
 * Keeps a video's seek position in an AndroidViewModel so it survives configuration changes such
 * as rotation while the owner is alive.
 */
package com.cyrizo.concierge.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

public class VideoViewModel extends AndroidViewModel {

    /**
     * Starts at zero until set.
     */
    private int seekPosition;

    public VideoViewModel(@NonNull Application application) {
        super(application);
    }

    public void setSeekPosition(int position) {
        this.seekPosition = position;
    }

    public int getSeekPosition() {
        return seekPosition;
    }
}
