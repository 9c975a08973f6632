/*
 * Declares an activity with no members, relying wholly on Activity.
 */
package com.garlenor.threeclicks.activity;

import android.app.Activity;

public class SplashScreenActivity extends Activity {
}
