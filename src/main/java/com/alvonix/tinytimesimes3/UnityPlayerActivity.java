/*
 * Declares an activity that inherits Unity's native player activity without changing anything.
 */
package com.alvonix.tinytimesimes3;

import com.unity3d.player.UnityPlayerNativeActivity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity 
{
}
