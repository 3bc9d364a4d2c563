/*
 * Builds its splash layout in code and then configures push from the saved channel type. The
 * startApp flag is raised first, so the push rules can read it as soon as messages arrive. For
 * Getui, registering the service also depends on runtime permissions.
 */
package vstc.AVANCA.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vstc.AVANCA.client.R;
import vstc.AVANCA.push.configuration.ConfigurationManager;
import vstc.AVANCA.push.configuration.ConfigurationPara;
import vstc.AVANCA.push.console.PushConsoleManager;
import vstc.AVANCA.utils.MySharedPreferenceUtil;

/**
 * The launcher: marks the app as started, sets up the push channel of the saved type and shows the
 * splash (logo and app name).
 */
public class BSplashActivity extends Activity {
    public static boolean startApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startApp = true;
        // No layout resource is used: the screen is a vertical, centred column with the logo over
        // the app name.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.eye4);
        layout.addView(logo);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(22);
        name.setGravity(Gravity.CENTER);
        layout.addView(name);
        setContentView(layout);
        // Uses the application context so the push setup does not hold on to this activity.
        initPush(getApplicationContext());
    }

    /** Sets up the saved push channel (none saved: 3); Getui (0) also starts its service and receiver. */
    private void initPush(Context ctx) {
        int pushType = MySharedPreferenceUtil.getPushType(ctx);
        // The common push object learns the type before ConfigurationManager sets up that channel.
        PushConsoleManager.getInstance().mCommonPush.setPushType(pushType);
        ConfigurationPara pushPara = new ConfigurationPara(pushType);
        ConfigurationManager.getInstance().initPush(ctx, pushPara);
        if (pushType == 0) {
            PackageManager pkgManager = ctx.getPackageManager();
            boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            // From Android 6 (API 23), storage is a runtime permission, so it is checked only
            // there; phone state is required on all versions. Example: on API 26 with phone state
            // granted but storage denied, registerService is skipped, yet registerIntentService
            // still runs.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || sdCardWritePermission) && phoneSatePermission) {
                ConfigurationManager.getInstance().mGeConfig.registerService(ctx, pushPara);
            }
            ConfigurationManager.getInstance().mGeConfig.registerIntentService(ctx, pushPara);
        }
    }
}
