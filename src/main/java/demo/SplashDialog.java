/*
 * Fills the screen with the splash layout and keeps handles on its root and its two text views,
 * which the setters recolour, refill or hide.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.emperor.R;

/**
 * The full-screen dialog over the game while it loads; JS changes it through JSBridge's splash
 * helpers and closes it with hideSplash.
 */
public class SplashDialog extends Dialog {

    View mRoot;
    TextView mTips;
    TextView mPercent;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash_dialog);
        // The back key cannot close it.
        setCancelable(false);
        // Looked up after setContentView, which must come first or these lookups would return
        // null.
        mRoot = findViewById(R.id.splash_root);
        mTips = (TextView) findViewById(R.id.splash_tips);
        mPercent = (TextView) findViewById(R.id.splash_percent);
    }

    public void setFontColor(int color) {
        mTips.setTextColor(color);
        mPercent.setTextColor(color);
    }

    public void showTips(String tips) {
        mTips.setText(tips);
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        // For example, 42 shows as "42%".
        mPercent.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        // GONE rather than INVISIBLE, so hidden texts also take no space in the layout.
        int visibility = show ? View.VISIBLE : View.GONE;
        mTips.setVisibility(visibility);
        mPercent.setVisibility(visibility);
    }

    public void dismissSplash() {
        dismiss();
    }
}
