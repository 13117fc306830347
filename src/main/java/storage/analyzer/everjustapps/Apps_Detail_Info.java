/*
 * Shows the icon, label, package name and version of the app stored in App.packageInfo, and starts
 * the system uninstall flow for it on request.
 */
package storage.analyzer.everjustapps;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app in App.packageInfo, with a button that hands it to the system uninstaller.
 */
public class Apps_Detail_Info extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_detail_info);
        // This is read once at creation, so App.packageInfo must be set before this screen starts;
        // a null value fails at the first applicationInfo access below.
        final PackageInfo info = App.packageInfo;
        PackageManager packageManager = getPackageManager();
        ((ImageView) findViewById(R.id.app_icon)).setImageDrawable(packageManager.getApplicationIcon(info.applicationInfo));
        ((TextView) findViewById(R.id.app_name)).setText(packageManager.getApplicationLabel(info.applicationInfo));
        ((TextView) findViewById(R.id.app_package)).setText(info.packageName);
        ((TextView) findViewById(R.id.app_version)).setText(info.versionName);
        findViewById(R.id.uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DELETE with a package: URI hands the choice to the system; this screen
                // stays open and its fields are not refreshed afterwards.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName)));
            }
        });
    }
}
