/*
 * Checks and requests Android runtime permissions, grouped by feature. Each hasPermissionFor*
 * method returns true at once below API 23, where permissions are granted at install time. On API
 * 23 and above, it asks ContextCompat.checkSelfPermission about each permission in its group.
 * requestPermissions hands the request to ActivityCompat, and the system later delivers the
 * results to the activity. onRequestPermissionResult turns those results into one
 * PermissionListener callback.
 */
package com.taltevo.android.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static final int REQEUST_CODE_LOCATION = 0x01;

    /**
     * Receives the outcome from onRequestPermissionResult; both callbacks get the request code the
     * result came back with, so one listener can tell several requests apart.
     */
    public interface PermissionListener {
        void onPermissionGranted(int requestCode);
        void onPermissionDenied(int requestCode);
    }

    /**
     * Permission groups in the array form that requestPermissions takes; each entry is a manifest
     * permission name.
     */
    public static final String[] PERMISSION_LOCATION = new String[] {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    public static final String[] PERMISSION_STORAGE = new String[] {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    public static final String[] PERMISSION_PHONE_STATE = new String[] {
            "android.permission.READ_PHONE_STATE",
    };
    public static final String[] PERMISSION_CAMERA = new String[]{
            "android.permission.CAMERA"};
    public static final String[] PERMISSION_CONTACTS = new String[] {
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS"
    };
    public static final String[] PERMISSION_AUDIO = new String[] {
            "android.permission.RECORD_AUDIO",
    };
    public static final String[] PERMISSION_CALENDAR = new String[]{
            "android.permission.WRITE_CALENDAR",
            "android.permission.READ_CALENDAR"};


    /**
     * True only when both fine and coarse location are granted; if either is missing the result is
     * false. Both checks run before either one is tested.
     */
    public static boolean hasPermissionForLocation(Context context){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return true;
        }

        int fineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest
                .permission.ACCESS_COARSE_LOCATION);

        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED){
            return false;
        } else if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED){
            return false;
        }
        return true;
    }

    /**
     * Same shape as the location check: write and read external storage must both be granted.
     */
    public static boolean hasPermissionForStorage(Context context){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return true;
        }

        int write = ContextCompat.checkSelfPermission(context, Manifest
                .permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(context, Manifest
                .permission.READ_EXTERNAL_STORAGE);

        if (write != PackageManager.PERMISSION_GRANTED){
            return false;
        } else if (read != PackageManager.PERMISSION_GRANTED){
            return false;
        }
        return true;
    }

    /**
     * The single-permission checks from here on share one shape: true only when that one
     * permission's check returns PERMISSION_GRANTED.
     */
    public static boolean hasPermissionForPhone(Context context){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return true;
        }

        int read = ContextCompat.checkSelfPermission(context, Manifest
                .permission.READ_PHONE_STATE);
        if (read == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    public static boolean hasPermissionForCamera(Context context){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return true;
        }

        int camera = ContextCompat.checkSelfPermission(context, Manifest
                .permission.CAMERA);
        if (camera == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * Only READ_CONTACTS decides the result, so true here says nothing about WRITE_CONTACTS, even
     * though PERMISSION_CONTACTS lists both.
     */
    public static boolean hasPermissionForContacts(Context context){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return true;
        }

        int contact = ContextCompat.checkSelfPermission(context, Manifest
                .permission.READ_CONTACTS);
        if (contact == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    public static boolean hasPermissionForAudio(Context context){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return true;
        }

        int audio = ContextCompat.checkSelfPermission(context, Manifest
                .permission.RECORD_AUDIO);
        if (audio == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * Read and write calendar must both be granted; the read result is tested first.
     */
    public static boolean hasPermissionForCalendar(Context context){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return true;
        }

        int read = ContextCompat.checkSelfPermission(context, Manifest
                .permission.READ_CALENDAR);
        int write = ContextCompat.checkSelfPermission(context, Manifest.
                permission.WRITE_CALENDAR);

        if (read != PackageManager.PERMISSION_GRANTED){
            return false;
        } else if (write != PackageManager.PERMISSION_GRANTED){
            return false;
        }
        return true;
    }

    /**
     * Opens the system permission dialog for the given array. The answer arrives later in the
     * activity's onRequestPermissionsResult with the same requestCode, not as a return value here.
     */
    public static void requestPermissions(Activity activity, @NonNull String[] permissions,
                                          @NonNull String message1, @NonNull String message2,
                                          int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Returns false when there is nothing to report (null or empty permissions) or no listener,
     * and true once a callback has fired.
     */
    public static boolean onRequestPermissionResult(int requestCode,
                                                    @NonNull String[] permissions,
                                                    @NonNull int[] grantResults,
                                                    @NonNull PermissionListener permissionListener){
        if(permissions==null || permissions.length==0){
            return false;
        }

        if(permissionListener!=null){
           // Assumes grantResults is at least as long as permissions; a shorter array makes the
           // indexing throw. The first DENIED entry ends the loop: for results {GRANTED, DENIED}
           // the listener gets onPermissionDenied once and never gets onPermissionGranted.
           for(int i = 0, len = permissions.length; i<len; i++){
               if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                   permissionListener.onPermissionDenied(requestCode);
                   return true;
               }
           }
            // Reached only when every entry was granted, so a partial grant never reports success.
            permissionListener.onPermissionGranted(requestCode);
            return true;
        }
        return false;
    }
}
