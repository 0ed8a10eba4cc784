/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib), which is not in any registry:
 * a plain Activity for the game's launcher activity to extend.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Empty here, unlike the cocos2d-x activity, whose onCreate builds its GL view and renderer.
 */
public class Cocos2dxActivity extends Activity {
}
