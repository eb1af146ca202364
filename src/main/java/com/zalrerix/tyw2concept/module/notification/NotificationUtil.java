/*
 * Keeps a per-user, per-device list of device error entries, and turns socket messages into stored
 * entries and system notifications. Preferences are opened lazily under a name built from the
 * current user id and sn. The list is loaded from them as JSON into a static cache that
 * handleSocketResponse prepends to, capped at 50 entries. Info type 20003 carries one entry. Info
 * type 20001 carries a status whose error codes are reported at most once every five minutes
 * unless the set of codes changes. Each stored entry also clears the read flag and posts a
 * notification, and reset drops all cached state.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.Message;
import com.zalrerix.tyw2concept.javabean.NotificationDevice;
import com.zalrerix.tyw2concept.javabean.SweepStatus;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyActivityManager;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.TimestampTool;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtil {

    /**
     * Newest entry first. It is null until loadDevices fills it, and it is written back to
     * preferences as JSON after each new entry.
     */
    private static ArrayList<NotificationDevice> devices;

    /**
     * Null while no user id or sn is known. Methods that read or write storage reopen it lazily
     * through initPreferences.
     */
    private static SharedPreferences preferences;

    private static Gson gson = new Gson();

    /**
     * listKey serves both as the prefix of the preferences file name and as the key of the JSON
     * list inside that file.
     */
    private static String listKey = "notification";
    private static String readKey = "is_read";

    /**
     * The codes and time of the last reported 20001 error set. Together they limit reminders for
     * an unchanged set to one every five minutes.
     */
    private static int[] lastErrorCodes;
    private static long lastErrorTime;

    /**
     * For each 20001 status that passes the sn check, this ends true only if the status stored at
     * least one new entry.
     */
    private static boolean notifyEnabled = true;


    /**
     * Defaults to true, meaning read, both when no preferences can be opened and when nothing was
     * stored, so no unread state shows before an entry arrives.
     */
    public static Boolean isRead() {
        if (preferences == null) {
            initPreferences();
            if (preferences == null) {
                return true;
            }
        }
        return preferences.getBoolean(readKey, true);
    }

    public static boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    /**
     * Returns null only when preferences cannot be opened. Otherwise it returns the shared cache
     * that handleSocketResponse later modifies.
     */
    public static ArrayList<NotificationDevice> loadDevices() {
        if (preferences == null) {
            initPreferences();
            if (preferences == null) return null;
        }
        String json = preferences.getString(listKey, null);
        if (json == null) {
            devices = new ArrayList<>();
        } else {
            devices = gson.fromJson(json, new TypeToken<List<NotificationDevice>>() {
            }.getType());
            String msg = null;
            // Where an entry carries an error code, its text is looked up again in ErrorCodeUtil
            // instead of relying only on the stored text.
            for (NotificationDevice device : devices) {
                if (device.getMsg() != null) {
                    msg = ErrorCodeUtil.getErrorMessage(device.getMsg().getCode());
                }
                if (msg != null) {
                    device.setMessage(msg);
                }
            }

            // Entries whose message ends up null or empty are left out. For example, three stored
            // entries with one empty message come back as two.
            ArrayList<NotificationDevice> validDevices = new ArrayList<>();
            for (NotificationDevice device : devices) {
                String message = device.getMessage();
                if (message != null && !"".equals(message)) {
                    validDevices.add(device);
                }
            }
            // The kept entries are copied back into the same list object, so devices stays the
            // list that was parsed.
            devices.clear();
            for (NotificationDevice device : validDevices) {
                devices.add(device);
            }
        }
        return devices;
    }

    private static void initPreferences() {
        UserData userData = MyApplication.getInstance().getUserData();
        // The file name joins listKey, user id and sn, so user 7 with sn A1 reads file
        // notification7A1, and each user and device keeps its own list. If any part is missing,
        // preferences stays null and callers return early.
        if (userData != null && userData.getUserId() != null && userData.getNowSn() != null) {
            preferences = MyApplication.getInstance()
                    .getSharedPreferences(listKey + userData.getUserId() + userData.getNowSn(),
                        Context.MODE_PRIVATE);
        }
    }

    public static void openNotificationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = null;
        // From Android 8.0 the app's own notification settings page can be opened. Older versions
        // get the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
             intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
             intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * After this, the next call reopens preferences under the current user and sn and reloads the
     * list, and the error throttle starts afresh.
     */
    public static void reset() {
        preferences = null;
        devices = null;
        lastErrorCodes = null;
        lastErrorTime = 0L;
        notifyEnabled = true;
    }

    public static void setRead(Boolean isRead) {
        if (preferences == null) {
            initPreferences();
            if (preferences == null) return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(readKey, isRead);
        // commit writes synchronously, so the flag is stored by the time this returns.
        editor.commit();
    }

    /**
     * Synchronized so that two responses handled here cannot interleave their changes to the
     * shared list and throttle fields.
     */
    public static synchronized void handleSocketResponse(SocketResponse resp) {
        // Nothing is stored or shown while no user id and sn are known.
        if (preferences == null) {
            initPreferences();
            if (preferences == null) return;
        }
        if (devices == null) {
            loadDevices();
            if (devices == null) return;
        }
        if (resp.getInfoType() == 20003) {
            NotificationDevice item = SocketPackageManager.parseAs(resp.getData(), NotificationDevice.class);
            // Each entry is stamped with the minute it arrived, not with a time taken from the
            // message.
            item.setTime(TimestampTool.getCurrentDateTimeMinute());
            String msg = null;
            if (item.getMsg() != null) {
                msg = ErrorCodeUtil.getErrorMessage(item.getMsg().getCode());
            }
            // An entry whose code ErrorCodeUtil does not know is dropped, with nothing stored or
            // shown.
            if (msg == null) return;
            item.setMessage(msg);
            devices.add(0, item);

            //只保存50项
            if (devices.size() > 50) {
                // Exactly one entry is added per pass, so dropping the last one keeps the cap. For
                // example, 51 entries become 50 by removing the oldest.
                devices.remove(devices.size() - 1);
            }
            // The whole list is rewritten and the read flag cleared in the same commit.
            String json = gson.toJson(devices);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(listKey, json);
            editor.putBoolean(readKey, false);
            editor.commit();
            showNotification(item);
        } else if (resp.getInfoType() == 20001) {
            SweepStatus ss = SocketPackageManager.parseAs(resp.getData(), SweepStatus.class);
            if (ss == null) return;
            // A status for another sn is ignored. A status with no sn is treated as belonging to
            // the current device.
            if (ss.getSn() != null && !ss.getSn().equals(MyApplication.getInstance().getUserData().getNowSn())) return;
            int[] errorState = ss.getErrorState();
            // A status with no errors stops notifying but keeps lastErrorCodes and lastErrorTime,
            // so the same codes coming back within five minutes stay silent.
            if (errorState == null || errorState.length == 0) {
                notifyEnabled = false;
                return;
            }
            // On the first status since start or reset there is nothing to compare, and a
            // lastErrorTime of 0 lets that status through the check below.
            if (lastErrorCodes != null) {
                // a changed set of error codes resets the reminder interval
                boolean changed = false;
                if (lastErrorCodes.length != errorState.length) {
                    lastErrorTime = 0L;
                    changed = true;
                } else {
                    // Codes are compared by position, so [3, 5] arriving after [5, 3] counts as a
                    // change.
                    for (int i = 0; i < lastErrorCodes.length; i++) {
                        if (i >= errorState.length) {
                            lastErrorTime = 0L;
                            changed = true;
                            break;
                        }
                        if (lastErrorCodes[i] != errorState[i]) {
                            lastErrorTime = 0L;
                            changed = true;
                            break;
                        }
                    }
                }
                if (changed) {
                    notifyEnabled = true;
                }
            }
            long now = System.currentTimeMillis();
            Logutils.log("last=="+lastErrorTime+"now=="+now+"dalta=="+(now - lastErrorTime));
            // Example: with the last report at 1,000,000 ms and now at 1,200,000, the gap of
            // 200,000 is at most 300,000, so nothing is reported. At 1,400,000 the gap of 400,000
            // lets it through.
            if (now - lastErrorTime <= 300000) {//5分钟只提醒一次
                notifyEnabled = false;
                return;
            }
            // The time and codes are recorded before the loop, so this set starts a new
            // five-minute window even if none of its codes is known.
            lastErrorTime = now;
            lastErrorCodes = errorState;
            notifyEnabled = false;
            // Each known code becomes its own entry, storage write and notification, so two known
            // codes give two notifications. notifyEnabled turns true at the first known code.
            for (int errorCode : errorState) {
                String msg = ErrorCodeUtil.getErrorMessage(errorCode);
                // An unknown code is skipped; the other codes are still stored and shown.
                if (msg == null) continue;
                NotificationDevice item = new NotificationDevice();
                Message m = new Message();
                item.setTime(TimestampTool.getCurrentDateTimeMinute());
                item.setMessage(msg);
                m.setCode(errorCode);
                item.setMsg(m);

                notifyEnabled = true;
                devices.add(0, item);
                //只保存50项
                if (devices.size() > 50) {
                    devices.remove(devices.size() - 1);
                }
                String json = gson.toJson(devices);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(listKey, json);
                editor.putBoolean(readKey, false);
                editor.commit();
                showNotification(item);
            }
        }
    }

    /**
     * Posts one system notification for an entry, and tapping it opens HomepageActivity.
     */
    public static void showNotification(NotificationDevice data) {
        Intent intent = new Intent(MyActivityManager.getInstance().getActivity(), HomepageActivity.class);
        PendingIntent pi;
        // From Android 12 a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE is
        // passed there. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getActivity(MyActivityManager.getInstance().getActivity(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(MyActivityManager.getInstance().getActivity(), 0, intent, 0);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance());
        builder.setSmallIcon(R.drawable.button_homepage_device);
        // The stored text is used first. Without it the code is looked up, and with neither
        // nothing is posted.
        if (data.getMessage() != null) {
            builder.setContentText(data.getMessage());
        } else {
            String errorMsg = null;
            if (data.getMsg() != null) {
                errorMsg = ErrorCodeUtil.getErrorMessage(data.getMsg().getCode());
            }
            if (errorMsg == null) return;
            builder.setContentText(errorMsg);
        }
        // The title is the machine name, or the sn when no name is set.
        builder.setContentTitle((MyApplication.getInstance().getUserData().getMachineName() != null)
                ? MyApplication.getInstance().getUserData().getMachineName()
                : MyApplication.getInstance().getUserData().getNowSn());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        builder.setContentIntent(pi);

        NotificationManager mNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from Android 8.0 on, and creating one again with the same id does not add
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(MyActivityManager.getInstance().getActivity().getPackageName(), "TAG", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }

        // the package name doubles as the channel id
        builder.setChannelId(MyActivityManager.getInstance().getActivity().getPackageName());

        Notification notification = builder.build();
        // Using the current time as the id gives each post its own notification instead of
        // replacing the last one. The cast keeps only the low 32 bits of the time.
        mNotificationManager.notify((int)System.currentTimeMillis(), notification);
    }

}
