/*
 * Shows the privacy policy layout and nothing else, with no logic of its own.
 */
package storage.analyzer.everjustapps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Privacy_Policy_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
    }
}
