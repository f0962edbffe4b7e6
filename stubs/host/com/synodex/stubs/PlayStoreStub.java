/*
 * STAND-IN for the Play Store's install-referrer service, a host program that can't be had here: it answers the
 * served install-referrer library with the referrer and timestamps it is given. register() installs it where the
 * app runs under Robolectric, as the library looks for it: the Play Store package at a version that has the
 * service, the service itself, and this binder as the answer to binding it.
 */
package com.synodex.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The binder answers every call with the referrer and the two timestamps given to its constructor
 * and ignores the request bundle, unlike the Play Store, which looks up the referrer of the
 * package named in that request.
 */
public class PlayStoreStub extends IGetInstallReferrerService.Stub {
    private static final String PLAY_STORE = "com.android.vending";
    private static final String SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    private static final String BIND_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

    private final String referrer;
    private final long clickSeconds;
    private final long installBeginSeconds;

    public PlayStoreStub(String referrer, long clickSeconds, long installBeginSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        answer.putLong("referrer_click_timestamp_seconds", clickSeconds);
        answer.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        return answer;
    }

    public void register(Application app) {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = PLAY_STORE;
        playStore.versionCode = 80837300;
        ShadowPackageManager packageManager = Shadows.shadowOf(app.getPackageManager());
        packageManager.installPackage(playStore);
        ComponentName service = new ComponentName(PLAY_STORE, SERVICE);
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
        Intent bind = new Intent(BIND_ACTION).setComponent(service);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, this);
    }
}
