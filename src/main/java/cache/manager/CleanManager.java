/*
 * Clears app caches in two ways: deleteCacheDirs removes given paths directly, and freeStorage
 * deletes the external cache dirs of chosen packages and then asks the package manager, through a
 * reflected freeStorageAndNotify call, to free storage. Each has an Async wrapper whose
 * OnSubscribe runs the blocking work on the io scheduler and delivers the Boolean on the main
 * thread. init must run before getInstance.
 */
package cache.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import android.content.pm.IPackageDataObserver;

import cache.util.FileDeleter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CleanManager {
    private static CleanManager instance;

    private Context context;

    private CleanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CleanManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must be init CleanManager first");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (CleanManager.class) {
                if (instance == null)
                    instance = new CleanManager(context);
            }
        }
    }

    /**
     * Deletes the external cache dirs of the listed packages, then asks the system to free storage
     * and returns the callback's outcome once it answers.
     */
    public boolean freeStorage(List<String> packages) {
        File cacheDir = context.getExternalCacheDir();
        // With no external cache dir, as when external storage is unavailable, nothing is deleted
        // or requested and the call reports true.
        if (cacheDir == null)
            return true;

        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_GIDS);
        String cache;
        for (ApplicationInfo app : apps) {
            if (packages.contains(app.packageName)) {
                // Derives each app's path from this app's own: with own.pkg as this package,
                // .../Android/data/own.pkg/cache becomes .../Android/data/other.pkg/cache; replace
                // swaps every occurrence of the own package name.
                cache = cacheDir.getAbsolutePath().replace(context.getPackageName(), app.packageName);
                File dir = new File(cache);
                if (dir.exists() && dir.isDirectory())
                    FileDeleter.deleteFile(cache);
            }
        }

        long size = Long.MAX_VALUE;
        // A one-element array so the callback, a separate object, can write the outcome that is
        // read below.
        final boolean[] result = {false};
        try {
            // Looked up by name at run time because the method is hidden from the public
            // PackageManager API; where it is absent, NoSuchMethodException leaves the result
            // false.
            Method freeStorageAndNotify = packageManager.getClass().getMethod(
                    "freeStorageAndNotify", long.class, IPackageDataObserver.class);
            FreeStorageCallback callback = new FreeStorageCallback(this, result);
            freeStorageAndNotify.invoke(packageManager, size, callback);
            // The system answers later, on another thread; a host that never answers leaves false.
            callback.answered.await(30, TimeUnit.SECONDS);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // False on any caught exception or on a timeout; true only if the callback reported
        // success within 30 seconds.
        return result[0];
    }

    public rx.Observable<Boolean> freeStorageAsync(List<String> packages) {
        return rx.Observable.create(new FreeStorageOnSubscribe(this, packages))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public boolean deleteCacheDirs(List<String> paths) {
        // The try surrounds the whole loop, so the first failure stops it and returns false with
        // earlier paths already deleted; an empty list returns true.
        try {
            for (int i = 0; i < paths.size(); i++) {
                FileDeleter.deleteFile(paths.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public rx.Observable<Boolean> deleteCacheDirsAsync(List<String> paths) {
        return rx.Observable.create(new CleanAllOnSubscribe(this, paths))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
