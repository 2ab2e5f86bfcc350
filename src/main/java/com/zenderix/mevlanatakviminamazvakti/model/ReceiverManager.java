/*
 * Keeps one shared registry of broadcast receivers, bound to the application context. init returns
 * that instance and builds a new one when the application context differs by reference, which
 * drops the old list. Registration, lookup and removal all pass through the same list under the
 * instance lock. Receivers are matched by exact class rather than identity, and unregistering acts
 * on the stored object.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers receivers on the application context and remembers them. ReceiverHelper hands in a
 * new instance on every call, so a receiver counts as registered when one of its class is.
 */
public class ReceiverManager {

    private static ReceiverManager ref;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final Context context;

    private ReceiverManager(Context context) {
        this.context = context;
    }

    public static synchronized ReceiverManager init(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (ref == null || ref.context != applicationContext) {
            ref = new ReceiverManager(applicationContext);
        }
        return ref;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The receiver is registered before it is recorded, so a throwing registerReceiver leaves
        // the list unchanged.
        context.registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    public synchronized boolean isReceiverRegistered(BroadcastReceiver receiver) {
        return registeredOfClass(receiver) != null;
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastReceiver registered = registeredOfClass(receiver);
        if (registered != null) {
            receivers.remove(registered);
            // The stored instance is unregistered because it is the one the context knows, and the
            // argument may be a different object of the same class.
            context.unregisterReceiver(registered);
        }
    }

    private BroadcastReceiver registeredOfClass(BroadcastReceiver receiver) {
        for (BroadcastReceiver registered : receivers) {
            // The test is class equality, so a subclass does not match its parent.
            if (registered.getClass() == receiver.getClass()) {
                return registered;
            }
        }
        return null;
    }
}
