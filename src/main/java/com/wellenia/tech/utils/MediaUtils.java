/*
 * Gathers media and permission helpers. It builds intents for camera capture, image and file
 * picking, chat, browser and app settings screens, and it turns picked content URIs into file
 * paths. Path lookups branch on KitKat: older releases query the DATA column directly, while newer
 * ones decode document ids, with queryDataColumn doing the content resolver work. Runtime
 * permission requests run only from Marshmallow on, and each request method pairs with an
 * is...Granted check that reads the result array. requestAllPermissions stores what it asked for
 * in pendingPermissions and a combined message in permissionMessage, and isAllGranted reads
 * pendingPermissions afterwards.
 */
package com.wellenia.tech.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.FileUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;

import java.io.File;

public class MediaUtils {

    /**
     * Holds the permissions asked for by the latest requestAllPermissions call, in reverse order
     * of collection; isAllGranted compares the result count to its length.
     */
    static String[] pendingPermissions = new String[0];
    /**
     * Holds the concatenated messages for each missing permission group; it is reset at each
     * requestAllPermissions call from Marshmallow on.
     */
    public static String permissionMessage = "";
    /**
     * Only builds a File object named after the current time in milliseconds plus .jpg, placed
     * under the Camera folder of the app root directory; new File does not create the file.
     */
    public static File createCameraFile() {
        File dir = FileUtils.getStorageDir(AppConfig.getRootDir() + "Camera/");
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    public static Intent createImageCaptureIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to this file URI instead of returning it in the result
        // data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        return intent;
    }

    public static Intent pickImageIntent() {
        // Below KitKat the plain GET_CONTENT picker is used; from KitKat the document picker is
        // used, and getImagePath decodes its result URIs by document id.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ?
            new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"):
            new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/*");
    }

    public static Intent pickFileIntent() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ?
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE):
                new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    public static Intent createSingleChatIntent(String userId) {
        return createChatIntent(userId, 1);
    }

    public static Intent createGroupChatIntent(String userId) {
        return createChatIntent(userId, 2);
    }

    /**
     * The action is the package name plus ".chat"; chatType is 1 for single chats and 2 for group
     * chats, as passed by the two helpers above.
     */
    public static Intent createChatIntent(String userId, int chatType) {
        return new Intent(AppConfig.getPackageName() + ".chat")
                .putExtra("userId", userId).putExtra("chatType", chatType);
    }

    public static Intent createBrowserIntent(String url, String title) {
        // The action is the package name plus ".browser", with url and title passed as extras.
        return new Intent(AppConfig.getPackageName() + ".browser")
                .putExtra("url", url).putExtra("title", title);
    }

    /**
     * Returns an empty string for a null intent; from KitKat on a "primary:" document id is turned
     * into an external storage path, and a media or download document is resolved as getImagePath
     * does.
     */
    public static String getFilePath(Intent intent) {
        String path = "";
        if (intent == null) return path;

        Uri uri = intent.getData();
        // Before KitKat the path is read from the DATA column of the first row of the URI's own
        // query.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String[] column = {MediaStore.Images.Media.DATA};
            Cursor cursor = AppConfig.getContext().getContentResolver().query(uri, column, null, null, null);

            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(0);
                path = cursor.getString(column_index);
            }
        } else {
            String wholeID = DocumentsContract.getDocumentId(uri);
            path = wholeID;

            // For example, "primary:DCIM/a.jpg" becomes the external storage path followed by
            // /DCIM/a.jpg.
            if (path.startsWith("primary:"))
                path = path.replace("primary:", Environment.getExternalStorageDirectory().getPath() + "/");
            else
                path = getImagePath(intent);
        }

        return path;
    }

    public static String getImagePath(Intent intent) {
        String path = "";
        if (intent == null)
            return path;

        Uri uri = intent.getData();
        Logger.log("MediaUtils", uri.toString());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String[] column = {MediaStore.Images.Media.DATA};
            Cursor cursor = AppConfig.getContext().getContentResolver().query(uri, column, null, null, null);

            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(0);
                path = cursor.getString(column_index);
            }
        } else if (DocumentsContract.isDocumentUri(AppConfig.getContext(), uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            Logger.log("MediaUtils", wholeID);
            // A primary id maps straight to a path under external storage, with no query.
            if (wholeID.startsWith("primary:"))
                return wholeID.replace("primary:", Environment.getExternalStorageDirectory().getPath() + "/");
            else if (!TextUtils.isEmpty(wholeID) && wholeID.matches("(image|video|audio):.*")) {
                // Split at colon, use second item in the array
                String[] split = wholeID.split(":");
                // For "image:42" the type is image and split[1] is 42, which queryDataColumn
                // matches against _ID in the external images table.
                String type = split[0];

                // The regex above only admits the three types, so one branch always sets
                // contentUri before the query.
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                return queryDataColumn(contentUri, split[1]);
            } else {
                // Any other id is parsed as a numeric download id; a non-numeric id gives an empty
                // path.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(wholeID));
                    return queryDataColumn(contentUri, null);
                } catch (NumberFormatException e) {
                    return path;
                }
            }
        }

        return path;
    }

    /**
     * Reads the DATA column from the first row of uri. A non-empty where is bound as the _ID
     * value; otherwise every row matches and the first one wins.
     */
    private static String queryDataColumn(Uri uri, String where) {
        String path = "";
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(where)) {
            selection = MediaStore.Images.Media._ID + " = ?";
            selectionArgs = new String[]{where};
        }

        try {
            Cursor cursor = AppConfig.getContext().getContentResolver().
                    query(uri, projection, selection, selectionArgs, null);
            // A null or empty cursor leaves path as the empty string.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(projection[0]);
                path = cursor.getString(index);
                cursor.close();
            }
        } catch (RuntimeException e) {
            // A runtime failure of the query, such as a SecurityException, shows the storage
            // permission toast and leaves path empty.
            AppConfig.showToast(AppConfig.getString(R.string.error_fail_permission_storage));
        } finally {
            // The finally block logs and returns path on every route, so the caller always gets a
            // string.
            Logger.log("MediaUtils", path);
            return path;
        }
    }

    public static Intent createAppSettingsIntent() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppConfig.getPackageName(), null));
        // NEW_TASK lets the intent start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Returns true at once below Marshmallow. Otherwise it checks storage, phone, camera and audio
     * in that order, adding a comma-joined entry and a message for each missing group. If any are
     * missing, it requests them with code 80 and returns false, and the outcome arrives in the
     * activity's permission result callback.
     */
    public static boolean requestAllPermissions(Activity activity) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionMessage = "";
            String permissions = "";
            // Storage counts as granted only when both read and write are granted.
            boolean isStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;

            if (!isStorage) {
                permissions += Manifest.permission.READ_EXTERNAL_STORAGE + "," +
                                Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permissionMessage += AppConfig.getString(R.string.error_permission_storage);
            }

            boolean isContact = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED;
            if (!isContact) {
                // A separator is added only after an earlier group has contributed, so the list
                // never starts with a comma.
                if (permissions.length() > 0)
                    permissions += ",";

                permissionMessage += AppConfig.getString(R.string.error_permission_phone);
                permissions += Manifest.permission.READ_PHONE_STATE + "," +
                        Manifest.permission.CALL_PHONE;
            }

            boolean isCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
            if (!isCamera) {
                if (permissions.length() > 0)
                    permissions += ",";

                permissionMessage += AppConfig.getString(R.string.error_permission_camera);
                permissions += Manifest.permission.CAMERA;
            }

            boolean isAudio = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            if (!isAudio) {
                if (permissions.length() > 0)
                    permissions += ",";

                permissionMessage += AppConfig.getString(R.string.error_permission_recorder);
                permissions += Manifest.permission.RECORD_AUDIO;
            }

            // Whatever splitByComma returns is copied in reverse order, so pendingPermissions
            // holds the last collected permission first.
            String[] requestPermissions = DateTimeUtils.splitByComma(permissions);
            int size = requestPermissions.length;
            pendingPermissions = new String[size];
            for (int i = 0; i < size; i++) {
                pendingPermissions[size - i - 1] = requestPermissions[i];
            }

            // When no entries remain, nothing is requested and hasPermission stays true.
            if (pendingPermissions.length > 0) {
                ActivityCompat.requestPermissions(activity,
                        pendingPermissions,
                        80);

                hasPermission = false;
            }
        }

        return hasPermission;
    }

    /**
     * Call this only after requestAllPermissions, since the result count must equal
     * pendingPermissions.length. A length mismatch, an empty array or any denied entry gives
     * false; for example, {0, 0, -1} against three pending permissions gives false.
     */
    public static boolean isAllGranted(int[] grantResults) {
        boolean isGranted = false;
        if (grantResults.length == pendingPermissions.length) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }

                isGranted = true;
            }
        }

        return isGranted;
    }

    public static boolean requestStoragePermission(Activity activity) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage counts as granted here when either read or write is granted; both are
            // requested under code 81 only when neither is held.
            hasPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;

            if (!hasPermission) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        81);
            }
        }

        return hasPermission;
    }

    /**
     * Expects the two results in the order requestStoragePermission asked for them, and both must
     * be granted.
     */
    public static boolean isStorageGranted(int[] grantResults) {
        return grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below Marshmallow this returns true; otherwise it requests READ_CONTACTS with code 83 when
     * the permission is not held, and returns false.
     */
    public static boolean requestContactsPermission(Activity activity) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED;

            if (!hasPermission) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        83);
            }
        }

        return hasPermission;
    }

    public static boolean isContactsGranted(int[] grantResults) {
        // True only for a single granted entry, matching the one permission requested with code
        // 83.
        return grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same pattern as the contacts check, for CAMERA under code 84.
     */
    public static boolean requestCameraPermission(Activity activity) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;

            if (!hasPermission) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        84);
            }
        }

        return hasPermission;
    }

    public static boolean isCameraGranted(int[] grantResults) {
        return grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same pattern again, for RECORD_AUDIO under code 85; isRecordAudioGranted reads its single
     * result.
     */
    public static boolean requestRecordAudioPermission(Activity activity) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;

            if (!hasPermission) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        85);
            }
        }

        return hasPermission;
    }

    public static boolean isRecordAudioGranted(int[] grantResults) {
        return grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
