// Stand-in for Unity's UnityPlayerActivity (the engine is not rebuilt): a plain activity, the
// launcher in the manifest.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
