/*
 * Callback type for package size results, with a Stub base class that declares no members of its
 * own for implementers to extend.
 */
package storage.analyzer.everjustapps.pm;

import android.content.pm.PackageStats;
import android.os.RemoteException;

/**
 * Receives the sizes of a package from PackageManager's hidden getPackageSizeInfo.
 */
public interface IPackageStatsObserver {

    void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException;

    abstract class Stub implements IPackageStatsObserver {
    }
}
