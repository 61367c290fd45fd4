// Plain stand-in for the Unity engine's activity: no engine, no rendering, only an Activity to extend.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity
{
}
