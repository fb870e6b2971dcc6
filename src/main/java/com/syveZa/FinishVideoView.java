/*
 * A callback used to signal that video playback has finished.
 */
package com.syveZa;

public interface FinishVideoView {


    public void finishVideo();
}
