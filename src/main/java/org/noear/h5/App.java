/*
 * Application subclass that, at startup, matches its pid against the running processes to learn
 * its own process name. Only when that name is found, non-empty and not ":remote" does it store
 * itself as the static instance and initialize PrefStore, so getInstance and getContext rely on
 * that branch having run.
 */
package org.noear.h5;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.noear.h5.dao.PrefStore;

public class App extends Application{
    static App instance;
    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            try {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when no running process has this pid, which onCreate treats like the remote
        // process.
        return null;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getProcessName(android.os.Process.myPid());
        if ("org.noear.h5:remote".equals(processName) || processName == null || processName.equals("")) {
        } else {
            instance = this;

            PrefStore.init();
        }
    }
}
