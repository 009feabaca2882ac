/*
 * Ties Android's lifecycle to the game. onCreate stores itself in JSBridge, shows the splash, and
 * then starts LayaApp and JSBridge. Resume, pause and activity results go to JSBridge, while
 * destroy goes to LayaApp.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity Android launches. It shows the splash over the game while it loads and hands the
 * lifecycle on to JSBridge.
 */
public class MainActivity extends Activity {

    /**
     * Static so that code outside this activity can reach the single splash to change or dismiss
     * it.
     */
    public static SplashDialog mSplashDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first, so JSBridge holds the activity before either init step below runs.
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        LayaApp.init(this);
        JSBridge.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSBridge.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JSBridge.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LayaApp.onDestroy();
    }
}
