/*
 * Acts as the process-wide holder that other code reaches through getInstance. onCreate sets the
 * instance, starts xUtils and Fresco, and records the installed versionCode. LoginStateService
 * fills the token and user for screens to read. The database opens lazily on first request.
 */
package com.example.update;

import android.app.Application;
import android.content.pm.PackageManager;

import com.example.bean.ToActivityBean;
import com.example.bean.User;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Holds the session (token and user), the home categories, the version numbers of the update
 * check and the local database, and starts the image and database libraries.
 */
public class MyApplication extends Application {
    /**
     * Installed versionCode, read in onCreate; it stays 0 if the package lookup fails.
     */
    public static int localVersion;
    public static int serverVersion;
    /**
     * Assigned in onCreate, so getInstance returns null only before the Application has been
     * created.
     */
    private static MyApplication instance;
    private String token;
    private User user;
    private List<ToActivityBean> toActivityBeanList;
    private DbManager dbManager;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        Fresco.initialize(this);
        try {
            localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public DbManager getDbManager() {
        // Opens tourism.db with schema version 1 on the first call and reuses it afterwards. If
        // opening throws, null is returned and the next call tries again.
        if (dbManager == null) {
            try {
                dbManager = x.getDb(new DbManager.DaoConfig().setDbName("tourism.db").setDbVersion(1));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return dbManager;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getLoginUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<ToActivityBean> getToActivityBeanList() {
        return toActivityBeanList;
    }

    public void setToActivityBeanList(List<ToActivityBean> toActivityBeanList) {
        this.toActivityBeanList = toActivityBeanList;
    }
}
