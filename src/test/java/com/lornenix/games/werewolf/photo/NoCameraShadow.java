/*
 * Robolectric shadow for android.hardware.Camera: tests that install it through their config get
 * null from every static Camera.open() call instead of a Camera.
 */
package com.lornenix.games.werewolf.photo;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device here has no camera: Camera.open() answers null, as the framework does when there is
 * no back-facing camera, so the app takes its own no-camera route.
 */
@Implements(Camera.class)
public class NoCameraShadow {

    @Implementation
    protected static Camera open() {
        return null;
    }
}
