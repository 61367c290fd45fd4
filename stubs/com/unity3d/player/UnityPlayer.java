// Plain stand-in for the Unity engine: a message reaches no engine, it is only logged as
// "gameObject.methodName(message)" under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
