/*
 * Keeps one instance of each of three broadcast receivers in static fields, registers and
 * unregisters them, and starts or stops ImmortalNotificationService. The methods come in two
 * kinds. The direct methods unregister the stored instance and then register it again through
 * Context, so the same object is reused. The "Alternative" methods put a fresh instance in the
 * field and go through ReceiverManager.init(context). They register only when ReceiverManager
 * reports the receiver as not registered, and unregister only when it reports it as registered.
 * Failures are logged under tag "asd" or swallowed, so callers never see them.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class ReceiverHelper {



    /**
     * Created eagerly and public, so other code sees the current instances. The direct methods
     * keep the instance, so their later unregister call targets the same object that was
     * registered. The Alternative methods replace it with a new object.
     */
    public static ScreenIsOnOrOffReceiver screenIsOnOrOffReceiver = new ScreenIsOnOrOffReceiver();
    public static ImmortalNotificationTimeChangedReceiver immortalNotificationTimeChangedReceiver = new ImmortalNotificationTimeChangedReceiver();
    public static WidgetTimeChangedReceiver widgetTimeChangedReceiver = new WidgetTimeChangedReceiver();



    /**
     * Unregistering first keeps repeated calls from stacking registrations of the same object. The
     * exception Context throws when the receiver was never registered is swallowed.
     * ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code.
     */
    public static void registerTimeChangedReceiver(Context context) {
        try {
            IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            if (immortalNotificationTimeChangedReceiver != null) {
                try {
                    context.unregisterReceiver(immortalNotificationTimeChangedReceiver);
                } catch (Exception e) {
                }
            } else {
                // Reached only if other code set the field to null, since the initializer always
                // creates it.
                immortalNotificationTimeChangedReceiver = new ImmortalNotificationTimeChangedReceiver();
            }
            context.registerReceiver(immortalNotificationTimeChangedReceiver, timeTickFilter);
        } catch (Exception e) {
            Log.e("asd", e.getMessage());
        }
    }

    public static void registerAlternativeImmortalTimeChangedReceiver(Context context) {
        // When the status bar notification preference is off, the method does nothing, and any
        // earlier registration stays as it was.
        if (PreferencesHelper.getInstance(context).isNotificationStatusBarEnabledUserDefaults()) {
            try {
                IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
                immortalNotificationTimeChangedReceiver = new ImmortalNotificationTimeChangedReceiver();

                // Registration depends on ReceiverManager's own bookkeeping for this freshly
                // created instance, not on the Context.
                if (!ReceiverManager.init(context).isReceiverRegistered(immortalNotificationTimeChangedReceiver)) {
                    ReceiverManager.init(context).registerReceiver(immortalNotificationTimeChangedReceiver, timeTickFilter);
                }
            } catch (Exception e) {
                Log.e("asd", e.getMessage());
            }
        }
    }

    public static void unRegisterAlternativeImmortalTimeChangedReceiver(Context context) {
        try {
            immortalNotificationTimeChangedReceiver = new ImmortalNotificationTimeChangedReceiver();

            // Unregisters only if ReceiverManager reports the instance now held in the field as
            // registered.
            if (ReceiverManager.init(context).isReceiverRegistered(immortalNotificationTimeChangedReceiver)) {
                ReceiverManager.init(context).unregisterReceiver(immortalNotificationTimeChangedReceiver);
            }
        } catch (Exception e) {
            Log.e("asd", e.getMessage());
        }
    }

    public static void registerAlternativeWidgetTimeChangedReceiver(Context context) {
        try {
            IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            widgetTimeChangedReceiver = new WidgetTimeChangedReceiver();

            if (!ReceiverManager.init(context).isReceiverRegistered(widgetTimeChangedReceiver)) {
                ReceiverManager.init(context).registerReceiver(widgetTimeChangedReceiver, timeTickFilter);
            }
        } catch (Exception e) {
            Log.e("asd", e.getMessage());
        }
    }

    public static void unRegisterAlternativeWidgetTimeChangedReceiver(Context context) {
        try {
            widgetTimeChangedReceiver = new WidgetTimeChangedReceiver();

            if (ReceiverManager.init(context).isReceiverRegistered(widgetTimeChangedReceiver)) {
                ReceiverManager.init(context).unregisterReceiver(widgetTimeChangedReceiver);
            }
        } catch (Exception e) {
            Log.e("asd", e.getMessage());
        }
    }

    public static void registerAlternativeScreenIsOnOrOffReceiver(Context context) {
        try {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction("android.intent.action.SCREEN_ON");
            screenFilter.addAction("android.intent.action.SCREEN_OFF");
            // SCREEN_ON and SCREEN_OFF, like TIME_TICK, are delivered only to receivers registered
            // at runtime, which is why this receiver is registered in code.
            screenFilter.setPriority(100);

            screenIsOnOrOffReceiver = new ScreenIsOnOrOffReceiver();
            if (!ReceiverManager.init(context).isReceiverRegistered(screenIsOnOrOffReceiver)) {
                ReceiverManager.init(context).registerReceiver(screenIsOnOrOffReceiver, screenFilter);
            }
        } catch (Exception e) {
            Log.e("asd", e.getMessage());
        }
    }

    public static void unRegisterAlternativeScreenIsOnOrOffReceiver(Context context) {
        try {
            screenIsOnOrOffReceiver = new ScreenIsOnOrOffReceiver();

            if (ReceiverManager.init(context).isReceiverRegistered(screenIsOnOrOffReceiver)) {
                ReceiverManager.init(context).unregisterReceiver(screenIsOnOrOffReceiver);
            }
        } catch (Exception e) {
            Log.e("asd", e.getMessage());
        }
    }

    /**
     * Same unregister-then-register pattern as registerTimeChangedReceiver, applied to the widget
     * tick receiver, so calling it twice still leaves one registration.
     */
    public static void registerWidgetTimeChangedReceiver(Context context) {
        try {
            IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            if (widgetTimeChangedReceiver != null) {
                try {
                    context.unregisterReceiver(widgetTimeChangedReceiver);
                } catch (Exception e) {
                }
            } else {
                widgetTimeChangedReceiver = new WidgetTimeChangedReceiver();
            }
            context.registerReceiver(widgetTimeChangedReceiver, timeTickFilter);
        } catch (Exception e) {
            Log.e("asd", e.getMessage());
        }
    }

    public static void registerScreenIsOnOrOff(Context context) {
        try {
            if (screenIsOnOrOffReceiver != null) {
                try {
                    context.unregisterReceiver(screenIsOnOrOffReceiver);
                } catch (Exception e) {
                }
            } else {
                screenIsOnOrOffReceiver = new ScreenIsOnOrOffReceiver();
            }
            // The filter is built after the unregister step. Each call therefore registers the
            // same stored instance with a new filter for both screen actions.
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction("android.intent.action.SCREEN_ON");
            screenFilter.addAction("android.intent.action.SCREEN_OFF");
            screenFilter.setPriority(100);
            context.registerReceiver(screenIsOnOrOffReceiver, screenFilter);
        } catch (Exception e) {
            Log.e("asd", e.getMessage());
        }
    }

    /**
     * The unregister methods leave the field set, so a later register call reuses the same object.
     * Calling one when nothing is registered is a silent no-op.
     */
    public static void unregisterScreenIsOnOrOff(Context context) {
        if (screenIsOnOrOffReceiver != null) {
            try {
                context.unregisterReceiver(screenIsOnOrOffReceiver);
            } catch (Exception e) {
            }
        }
    }

    public static void unregisterTimeChangedReceiver(Context context) {
        if (immortalNotificationTimeChangedReceiver != null) {
            try {
                context.unregisterReceiver(immortalNotificationTimeChangedReceiver);
            } catch (Exception e) {
            }
        }
    }

    public static void unregisterWidgetTimeChangedReceiver(Context context) {
        if (widgetTimeChangedReceiver != null) {
            try {
                context.unregisterReceiver(widgetTimeChangedReceiver);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Unlike the stop method, this call has no try block, so any exception from startService
     * reaches the caller.
     */
    public static void startImmortalNotificationService(Context context) {
        Intent immortalNotificationServiceIntent = new Intent(context, ImmortalNotificationService.class);
        context.startService(immortalNotificationServiceIntent);
    }

    public static void stopImmortalNotificationService(Context context) {
        try {
            Intent immortalNotificationServiceIntent = new Intent(context, ImmortalNotificationService.class);
            context.stopService(immortalNotificationServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
