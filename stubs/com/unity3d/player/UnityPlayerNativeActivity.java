package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the game engine's player activity, which the engine ships and no registry serves:
 * the notification's tap opens it.
 */
public class UnityPlayerNativeActivity extends Activity {
}
