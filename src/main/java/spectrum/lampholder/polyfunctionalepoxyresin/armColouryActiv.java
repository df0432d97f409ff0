package spectrum.lampholder.polyfunctionalepoxyresin;

import android.Manifest;
import android.os.Bundle;
import android.widget.ImageView;

import com.pocket.convenient.flashlight.R;

import app.torch.control.SourceSelector;
import app.torch.support.CameraTorch;
import app.torch.support.FlagPrefs;
import app.torch.support.NavClickListener;
import app.torch.support.RepeatTimer;
import app.torch.support.ScaledActivity;
import app.torch.support.ToggleClickListener;
import app.torch.support.ToggleRunnable;
import app.torch.support.AdShowCallback;

/**
 * The main screen: a torch toggle, the strobe, settings and second-screen controls.
 */
public class armColouryActiv extends ScaledActivity {

    public static final long FLASH_PERIOD = 300;

    /**
     * True while the strobe runs.
     */
    public boolean flashing;
    /**
     * The steady torch state that the toggle shows.
     */
    public boolean torchLit;
    /**
     * Strobe steps taken since the strobe started.
     */
    public int flashStep;
    public ImageView toggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armcolouryactiv);

        toggle = findViewById(R.id.toggle);
        toggle.setOnClickListener(new ToggleClickListener(this));
        NavClickListener navClickListener = new NavClickListener(this);
        findViewById(R.id.defaulted_pt).setOnClickListener(navClickListener);
        findViewById(R.id.otaltransmittan).setOnClickListener(navClickListener);
        findViewById(R.id.shinyside).setOnClickListener(navClickListener);

        if (!CameraTorch.hasCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
        if (FlagPrefs.readOnFlag()) {
            torchLit = true;
            CameraTorch.enableTorch();
        }
        updateImages();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (FlagPrefs.readOffFlag()) {
            if (flashing) {
                stopFlashing(this);
            }
            torchLit = false;
            CameraTorch.disableTorch();
            updateImages();
        }
    }

    public void updateImages() {
        toggle.setImageResource(torchLit ? R.drawable.ectriclightsour : R.drawable.henr);
        findViewById(R.id.defaulted_pt).setBackgroundResource(flashing ? R.drawable.ectriclightsour : R.drawable.henr);
    }

    /**
     * Alternates the torch on and off every FLASH_PERIOD ms, starting with on.
     */
    public static void startFlashing(armColouryActiv activity) {
        activity.flashing = true;
        activity.flashStep = 0;
        RepeatTimer.postRepeating(FLASH_PERIOD, new ToggleRunnable(activity));
    }

    /**
     * Ends the strobe and leaves the torch as the toggle says.
     */
    public static void stopFlashing(armColouryActiv activity) {
        RepeatTimer.cancelled = true;
        RepeatTimer.handler.removeCallbacksAndMessages(null);
        activity.flashing = false;
        if (activity.torchLit) {
            CameraTorch.enableTorch();
        } else {
            CameraTorch.disableTorch();
        }
    }

    /**
     * Shows a ready ad, if either prefetch source has one.
     */
    public static void showAd(armColouryActiv activity) {
        SourceSelector selector = new SourceSelector(activity.getApplicationContext());
        selector.listener = new AdShowCallback(activity);
        selector.switchSource();
    }
}
