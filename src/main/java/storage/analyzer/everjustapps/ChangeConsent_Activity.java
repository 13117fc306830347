/*
 * Lets the user pick personalized or non-personalized ads with two buttons, saves the choice and
 * closes.
 */
package storage.analyzer.everjustapps;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stores the ads choice where MainActivity and Storage_Activity read it: "ads_const" in the
 * "pref_ads" preferences, 0 for personalized ads and 1 for non-personalized ones.
 */
public class ChangeConsent_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_consent);
        findViewById(R.id.personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(0);
            }
        });
        findViewById(R.id.non_personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
    }

    private void choose(int ads_const) {
        // commit writes synchronously rather than in the background as apply does, so the saved
        // value is in place before finish returns the user to the screen that reads it.
        getSharedPreferences("pref_ads", MODE_PRIVATE).edit().putInt("ads_const", ads_const).commit();
        finish();
    }
}
