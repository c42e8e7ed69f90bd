/*
 * Reports device memory in bytes: available memory from ActivityManager.getMemoryInfo and total
 * memory from the first line of /proc/meminfo. The observe methods wrap each reading in an
 * OnSubscribe that runs it on the io scheduler once per subscription and delivers it on the main
 * thread. init must run before getInstance; the context is kept as passed.
 */
package cache.manager;

import android.app.ActivityManager;
import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class MemoryManager {
    private String tag = MemoryManager.class.getSimpleName();
    public static MemoryManager instance;

    private ActivityManager activityManager;

    private Context context;

    private MemoryManager(Context context) {
        this.context = context;
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static void init(Context context) {
        if (instance == null)
            instance = new MemoryManager(context);
    }

    public static MemoryManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must be init MemoryManager first");
        }
        return instance;
    }

    public long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is already in bytes, so unlike getTotalMemory no scaling is needed.
        return memoryInfo.availMem;
    }

    public rx.Observable<Long> observeAvailableMemory() {
        return rx.Observable.create(new AvailableMemoryOnSubscribe(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public long getTotalMemory() {
        long totalMemorySize = 0;

        BufferedReader bufferedReader = null;
        FileReader fileReader = null;

        String nextLine, value;
        String[] parts;
        try {
            //读系统文件
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 4096);
            // Only the first line is read, which in /proc/meminfo is the MemTotal line.
            nextLine = bufferedReader.readLine();
            if (nextLine != null) {
                // Example: "MemTotal:  3841236 kB" splits on runs of whitespace into three parts,
                // and parts[1] is 3841236.
                parts = nextLine.split("\\s+");
                if (parts.length > 1) {
                    value = parts[1];//KB
                    totalMemorySize = Long.parseLong(value);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each reader is closed in its own try so a failure closing one still lets the other
            // be closed.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // KB to bytes: 3841236 << 10 is 3,933,425,664; any failure leaves 0, which stays 0.
        return totalMemorySize << 10;
    }

    public rx.Observable<Long> observeTotalMemory() {
        return rx.Observable.create(new TotalMemoryOnSubscribe(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
