/*
 * Activity that sets the vapourlamps_fra layout as its content when created and defines nothing
 * else.
 */
package exit.commutator.droppoint.decoder;

import android.app.Activity;
import android.os.Bundle;

import com.pocket.convenient.flashlight.R;

public class FOldActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vapourlamps_fra);
    }

}
