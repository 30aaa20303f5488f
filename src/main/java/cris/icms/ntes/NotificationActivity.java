package cris.icms.ntes;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Screen opened by the notice notification (TrainActivity.Notify). The notification's intent
 * carries no extras, so it shows only its title.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        TextView tv = new TextView(this);
        tv.setText(getString(R.string.app_name));
        setContentView(tv);
    }
}
