// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the app's service that pushes are delivered to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /**
     * Called on a worker thread for each message that arrives.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The stand-in's own: a push arrives for the app. The service its manifest declares for
     * com.google.firebase.MESSAGING_EVENT is created and handed the message on a worker thread;
     * this returns once it is handled, throwing what the service threw.
     */
    public static void deliver(Context context, RemoteMessage message) throws InterruptedException {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) throw new IllegalStateException("the manifest declares no service for " + ACTION_MESSAGING_EVENT);
        FirebaseMessagingService service;
        try {
            service = (FirebaseMessagingService) context.getClassLoader()
                    .loadClass(services.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                service.onMessageReceived(message);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "push");
        worker.start();
        worker.join();
        service.onDestroy();
        if (thrown[0] instanceof RuntimeException) throw (RuntimeException) thrown[0];
        if (thrown[0] instanceof Error) throw (Error) thrown[0];
    }
}
