/*
 * Turns broadcast intent delivery into an RxJava 1 Observable. Each subscription registers its own
 * receiver for the filter and emits every received Intent. Unsubscribing runs the cancellation,
 * which unregisters that receiver. The stream never completes on its own, so subscribers must
 * unsubscribe to release the receiver.
 */
package com.brirevan.osweichat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.schedulers.Schedulers;

public class RxBroadcast {

    public static Observable<Intent> registerReceiver(final Context context, final IntentFilter filter){
        // LATEST backpressure keeps only the newest undelivered intent when the subscriber is
        // slow. Both subscription and unsubscription run on the io scheduler.
        return Observable.create(new Action1<Emitter<Intent>>() {
            @Override
            public void call(final Emitter<Intent> emitter) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        emitter.onNext(intent);
                    }
                };
                // The cancellation is attached before registration, so every registered receiver
                // has an unregister path tied to unsubscribe.
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        context.unregisterReceiver(receiver);
                    }
                });
                context.registerReceiver(receiver, filter);
            }
        }, Emitter.BackpressureMode.LATEST).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

}
