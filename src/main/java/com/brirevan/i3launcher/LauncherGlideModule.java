/*
 * Configures Glide so image loading does not react to network connectivity changes: applyOptions
 * installs a factory whose monitor ignores the given listener, and each of its lifecycle hooks
 * does nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.module.GlideModule;
import com.brirevan.log.LogUtil;

public class LauncherGlideModule implements GlideModule {
    private static final String TAG = "LauncherGlideModule";

    public void applyOptions(Context context, GlideBuilder builder) {
        LogUtil.i(TAG, "applyOptions");
        // The listener passed to the factory is dropped, so Glide receives no connectivity change
        // callbacks.
        builder.setConnectivityMonitorFactory(new ConnectivityMonitorFactory() {
            @Override
            public ConnectivityMonitor build(Context context,
                    ConnectivityMonitor.ConnectivityListener listener) {
                return new NullConnectivityMonitor();
            }
        });
    }

    /**
     * Adds nothing, so Glide keeps its default registry components.
     */
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }

    /**
     * Empty start, stop and destroy hooks mean nothing is registered or released.
     */
    private static class NullConnectivityMonitor implements ConnectivityMonitor {
        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    }
}
