/*
 * Checks and requests Android runtime permissions from any Activity or Context. A lookup table of
 * minimum API levels decides which permissions exist on the running device; any permission that
 * does not exist there is counted as granted. The batch checkers run each remaining permission
 * through hasSelfPermission. On API 23+ with one specific manufacturer string, that check goes
 * through the app-ops layer before the normal permission check. onRequestPermissions uses
 * noHasSelfPermissions to build the list it asks the system for, and callers can pass the grant
 * results back to verifyPermissions.
 */
package cn.meltazo.w020;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;

public final class PermissionUtils
{
    /**
     * Request code that onRequestPermissions attaches to its batch request, so the Activity's
     * result callback can recognise the reply.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 2018;

    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 2019;

    // Permissions that only exist from the given API level on
    private static final SimpleArrayMap<String, Integer> MIN_SDK_PERMISSIONS;

    static
    {
        // Initial capacity 8 matches the eight entries stored below, so the map does not need to
        // grow.
        MIN_SDK_PERMISSIONS = new SimpleArrayMap(8);
        MIN_SDK_PERMISSIONS.put("com.android.voicemail.permission.ADD_VOICEMAIL", Integer.valueOf(14));
        MIN_SDK_PERMISSIONS.put("android.permission.BODY_SENSORS", Integer.valueOf(20));
        MIN_SDK_PERMISSIONS.put("android.permission.READ_CALL_LOG", Integer.valueOf(16));
        MIN_SDK_PERMISSIONS.put("android.permission.READ_EXTERNAL_STORAGE", Integer.valueOf(16));
        MIN_SDK_PERMISSIONS.put("android.permission.USE_SIP", Integer.valueOf(9));
        MIN_SDK_PERMISSIONS.put("android.permission.WRITE_CALL_LOG", Integer.valueOf(16));
        MIN_SDK_PERMISSIONS.put("android.permission.SYSTEM_ALERT_WINDOW", Integer.valueOf(23));
        MIN_SDK_PERMISSIONS.put("android.permission.WRITE_SETTINGS", Integer.valueOf(23));
    }

    private PermissionUtils()
    {
    }

    public static boolean isPermissionOpen(Context context)
    {
        // Returns true only if every listed permission that exists on this API level is held; it
        // stops at the first one that is missing.
        return hasSelfPermissions(context, Manifest.permission.USE_FINGERPRINT, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CAMERA, Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.RESTART_PACKAGES, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_TASKS);
    }

    public static void onRequestPermissions(Activity activity)
    {
        // Collects every listed permission that exists on this device but is not yet held, in the
        // order given.
        ArrayList noRequestPermissionList = noHasSelfPermissions(activity, Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.VIBRATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.DISABLE_KEYGUARD,
                Manifest.permission.RESTART_PACKAGES,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_CONTACTS
                , Manifest.permission.GET_TASKS);
        // The system is only asked when something is missing, so a fully granted app shows no
        // dialog.
        if (noRequestPermissionList.size() > 0)
        {
            ActivityCompat.requestPermissions(activity, (String[]) noRequestPermissionList.toArray(new String[noRequestPermissionList.size()]), MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Treats an empty result array as a failure, since an interrupted request returns no results.
     * For example {0, 0} gives true and {0, -1} gives false.
     */
    public static boolean verifyPermissions(int... grantResults)
    {
        if (grantResults.length == 0)
        {
            return false;
        }

        for (int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * A permission with no table entry is assumed to exist everywhere. For BODY_SENSORS (20) on
     * SDK 19, 19 >= 20 fails, so the permission is skipped and callers count it as satisfied.
     */
    private static boolean permissionExists(String permission)
    {
        Integer minSdk = (Integer) MIN_SDK_PERMISSIONS.get(permission);
        return (minSdk == null) || (Build.VERSION.SDK_INT >= minSdk.intValue());
    }

    /**
     * With no permissions passed, the loop never runs and the result is true.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions)
    {
        String[] permissionArray = permissions;
        int count = permissions.length;
        for (int index = 0; index < count; index++)
        {
            String permission = permissionArray[index];
            if ((permissionExists(permission)) && (!hasSelfPermission(context, permission)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same test as hasSelfPermissions but checks every permission instead of stopping at
     * the first miss, so the caller gets the full list to request.
     */
    public static ArrayList<String> noHasSelfPermissions(Context context, String... permissions)
    {
        ArrayList list = new ArrayList();
        list.clear();
        String[] permissionArray = permissions;
        int count = permissions.length;
        for (int index = 0; index < count; index++)
        {
            String permission = permissionArray[index];
            if ((permissionExists(permission)) && (!hasSelfPermission(context, permission)))
            {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * On API 23+ with a manufacturer string equal to "Xiaomi" (any case), the app-op route is
     * used. Elsewhere PermissionChecker's result must be 0, which is PERMISSION_GRANTED. A
     * RuntimeException from the check is read as not granted.
     */
    private static boolean hasSelfPermission(Context context, String permission)
    {
        if ((Build.VERSION.SDK_INT >= 23) && ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)))
        {
            return hasSelfPermissionForXiaomi(context, permission);
        }
        try
        {
            return PermissionChecker.checkSelfPermission(context, permission) == 0;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    private static boolean hasSelfPermissionForXiaomi(Context context, String permission)
    {
        // A permission with no matching app op cannot be denied at that layer, so it counts as
        // granted right away.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null)
        {
            return true;
        }

        // noteOp both records the operation for this app's uid and package and returns its current
        // mode. Anything other than MODE_ALLOWED, such as ignored or errored, means denied.
        int result = AppOpsManagerCompat.noteOp(context, op, Process.myUid(), context.getPackageName());

        if (result != AppOpsManagerCompat.MODE_ALLOWED)
        {
            return false;
        }

        // The app op being allowed is not enough; the ordinary permission check must also report
        // granted.
        if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }

        return true;
    }

    /**
     * Returns true as soon as any one permission needs a rationale; an empty list gives false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions)
    {
        for (String permission : permissions)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Does the same as the Activity overload, but asks the support Fragment, so the answer
     * reflects that fragment's host.
     */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions)
    {
        for (String permission : permissions)
        {
            if (fragment.shouldShowRequestPermissionRationale(permission))
            {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public static void requestPermissions(Activity host, String[] permissions, int requestCode)
    {
        ActivityCompat.requestPermissions(host, permissions, requestCode);
    }
}
