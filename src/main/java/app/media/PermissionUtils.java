/*
 * Turns a PermissionType into the Android runtime permissions that apply on the running API level,
 * then checks them, asks about rationale, or requests them through a caller-supplied
 * ActivityResultLauncher. Each operation has two variants: the plain ones treat AUDIO as the only
 * media type with its own permission on API 33+, while isMediaPermissionGranted,
 * shouldShowRationaleForType and launchPermissionRequestForType give MEDIA, IMAGE, VIDEO and AUDIO
 * their own READ_MEDIA_* permissions there. Below API 33 both variants agree: API 30–32 uses
 * READ_EXTERNAL_STORAGE alone, and API 29 and below also needs WRITE_EXTERNAL_STORAGE. showDialog
 * shows a rationale dialog whose Allow button calls one of the two launch methods, chosen by its
 * isMultiPermission flag.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Only static helpers; being abstract it cannot be instantiated directly.
 */
public abstract class PermissionUtils {

    /**
     * Permission groups every helper switches on; the concrete permission strings for each group
     * change with the API level, and each method has its own fallback for groups it does not
     * branch on.
     */
    public enum PermissionType {
        CAMERA, MEDIA, IMAGE, MEDIA_VISUAL_USER_SELECTED, VIDEO, AUDIO, NOTIFICATION
    }

    /**
     * Below API 33 every media type maps to the same storage check, so IMAGE, VIDEO and AUDIO give
     * identical answers; on API 31, for example, all three check READ_EXTERNAL_STORAGE.
     */
    public static boolean isPermissionGranted(Context context, PermissionType permissionType) {

        if (permissionType == PermissionType.CAMERA) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        } else if (permissionType == PermissionType.NOTIFICATION) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13
                return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            }
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices are
            // reported as granted.
            return true;
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13
                if (permissionType == PermissionType.AUDIO) {
                    return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
                }
                // On API 33+ every type other than AUDIO returns true here without a check;
                // per-type checks of READ_MEDIA_IMAGES and READ_MEDIA_VIDEO live in
                // isMediaPermissionGranted.
                return true;
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //android 11
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            } else {//android 10 and below
                // Both storage permissions must be granted; if read is granted and write is not,
                // the result is false.
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
        }
    }


    /**
     * return true then permission granted
     * if return false then Permission is not granted, can call <code>launchPermissionRequest</code>
     *
     * @param context        AppCompatActivity context
     * @param permissionType the permission type to check
     * @return boolean true or false
     */
    public static boolean isMediaPermissionGranted(Context context, PermissionType permissionType) {
        // CAMERA, NOTIFICATION and the pre-API-33 branches match isPermissionGranted; only the API
        // 33+ branch differs, checking the permission that belongs to each media type.
        if (permissionType == PermissionType.CAMERA) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        } else if (permissionType == PermissionType.NOTIFICATION) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13
                return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            }
            return true;
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13
                if (permissionType == PermissionType.MEDIA) {
                    // MEDIA needs both images and video, so with images granted and video denied
                    // the result is false.
                    return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                } else if (permissionType == PermissionType.MEDIA_VISUAL_USER_SELECTED) {
                    // On API 33 itself this inner branch does not return, so control falls through
                    // to the final return false below.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {//android 14
                        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                                == PackageManager.PERMISSION_GRANTED;
                    }
                } else if (permissionType == PermissionType.IMAGE) {
                    return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                } else if (permissionType == PermissionType.VIDEO) {
                    return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                } else if (permissionType == PermissionType.AUDIO) {
                    return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
                }
                // Only MEDIA_VISUAL_USER_SELECTED on API 33 reaches this line, because every other
                // type returns in its own branch.
                return false;
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//android 11
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            } else {//android 10 and below
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    /**
     * It will display permission show rationale Dialog
     *
     * @param context           AppCompatActivity context
     * @param permissionFor     why permission needed, reason
     * @param shouldShowSetting if true will show Go to Setting button
     * @param permissionType    PermissionType given by <code>PermissionUtils.PermissionType</code>
     * @param launcher          launcher to show permission request
     */
    public static void showPermissionDialog(final Context context, final String permissionFor, boolean shouldShowSetting, final PermissionType permissionType, final ActivityResultLauncher<String[]> launcher) {
        // Passes isMultiPermission false, so the dialog's Allow button goes through
        // launchPermissionRequest.
        showDialog(context, permissionFor, shouldShowSetting, permissionType, launcher, false);
    }

    /**
     * It will display permission show rationale Dialog
     *
     * @param context           AppCompatActivity context
     * @param permissionFor     why permission needed, reason
     * @param shouldShowSetting if true will show Go to Setting button
     * @param permissionType    PermissionType given by <code>PermissionUtils.PermissionType</code>
     * @param launcher          launcher to show permission request
     */
    public static void showPermissionDialogMulti(final Context context, final String permissionFor, boolean shouldShowSetting, final PermissionType permissionType, final ActivityResultLauncher<String[]> launcher) {
        // Passes isMultiPermission true, so Allow goes through launchPermissionRequestForType and
        // asks for the per-type READ_MEDIA_* permissions.
        showDialog(context, permissionFor, shouldShowSetting, permissionType, launcher, true);
    }

    /**
     * @param launcher       launcher
     * @param permissionType the permission type to request
     */
    public static void launchPermissionRequest(final ActivityResultLauncher<String[]> launcher, final PermissionType permissionType) {
        // Launches at most one request per call; the result arrives in the callback the caller
        // registered when it created the launcher.
        if (permissionType == PermissionType.CAMERA) {
            launcher.launch(new String[] {Manifest.permission.CAMERA });
        } else if (permissionType == PermissionType.NOTIFICATION) {
            // POST_NOTIFICATIONS exists only from API 33. Below that the empty request asks for
            // nothing and still reaches the caller's result callback.
            launcher.launch(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0]);
        } else {
            // On API 33+ only AUDIO launches a request; for the other media types nothing is
            // launched and no result callback fires, which fits isPermissionGranted reporting them
            // as granted there.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13
                if (permissionType == PermissionType.AUDIO) {
                    launcher.launch(new String[]{Manifest.permission.READ_MEDIA_AUDIO});
                }
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //android 11
                launcher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            } else {//android 10 and below
                // Both storage permissions go out in one system request, matching the two checks
                // in isPermissionGranted for API 29 and below.
                launcher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

            }
        }
    }

    /**
     * @param launcher       launcher
     * @param permissionType the permission type to request
     */
    public static void launchPermissionRequestForType(final ActivityResultLauncher<String[]> launcher, final PermissionType permissionType) {
        // Same CAMERA, NOTIFICATION and pre-API-33 requests as launchPermissionRequest; on API 33+
        // each media type asks for its own READ_MEDIA_* permissions.
        if (permissionType == PermissionType.CAMERA) {
            launcher.launch(new String[] {Manifest.permission.CAMERA });
        } else if (permissionType == PermissionType.NOTIFICATION) {
            // POST_NOTIFICATIONS exists only from API 33. Below that the empty request asks for
            // nothing and still reaches the caller's result callback.
            launcher.launch(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0]);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13
                if (permissionType == PermissionType.MEDIA) {
                    // MEDIA asks for images and video together, the pair isMediaPermissionGranted
                    // requires for MEDIA.
                    launcher.launch(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO});
                } else if (permissionType == PermissionType.IMAGE) {
                    // On API 34+ READ_MEDIA_VISUAL_USER_SELECTED is requested alongside images so
                    // the user can grant access to selected items only; API 33 lacks that
                    // permission, so only images are requested there.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {//android 14
                        launcher.launch(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED});
                    } else {
                        launcher.launch(new String[]{Manifest.permission.READ_MEDIA_IMAGES});
                    }
                } else if (permissionType == PermissionType.VIDEO) {
                    // Same split as IMAGE: video plus the selected-items permission on API 34+,
                    // video alone on API 33.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {//android 14
                        launcher.launch(new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED});
                    } else {
                        launcher.launch(new String[]{Manifest.permission.READ_MEDIA_VIDEO});
                    }
                } else if (permissionType == PermissionType.AUDIO) {
                    // On API 33 and above, MEDIA_VISUAL_USER_SELECTED launches nothing here.
                    launcher.launch(new String[]{Manifest.permission.READ_MEDIA_AUDIO});
                }
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //android 11
                // Same single storage request as launchPermissionRequest for API 30–32.
                launcher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            } else {//android 10 and below
                launcher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

            }
        }
    }

    /**
     * call this method to see whether rationale needed or not
     *
     * @param context        from where this method is calling from
     * @param permissionType the permission type to check
     * @return boolean true or false
     */
    public static boolean shouldShowRationale(Context context, final PermissionType permissionType) {
        // Rationale is queried on an Activity, so any Context that is not an AppCompatActivity, an
        // application context for example, ends in the RuntimeException below.
        if (context instanceof AppCompatActivity) {
            Activity activity = (AppCompatActivity) context;
            if (permissionType == PermissionType.CAMERA) {
                return activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            } else if (permissionType == PermissionType.NOTIFICATION) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13 or above
                    return activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
                }
                // Below API 33 there is no notification permission to explain, so no rationale is
                // needed.
                return false;
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13 or above
                    if (permissionType == PermissionType.AUDIO) {
                        return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                    // On API 33+ non-AUDIO types return false, consistent with
                    // launchPermissionRequest asking for nothing for them.
                    return false;
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//android 11 or above
                    return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {//android 10 and below
                    // True only when both storage permissions call for a rationale; if either one
                    // does not, the result is false.
                    return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                            && activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        } else {
            throw new RuntimeException("Context should be instanceof AppCompatActivity.");
        }
    }

    /**
     * call this method to see whether rationale needed or not
     *
     * @param context        from where this method is calling from
     * @param permissionType the permission type to check
     * @return boolean true or false
     */
    public static boolean shouldShowRationaleForType(Context context, final PermissionType permissionType) {
        // Same contract and exception as shouldShowRationale, but on API 33+ it checks the
        // permission of each media type.
        if (context instanceof AppCompatActivity) {
            Activity activity = (AppCompatActivity) context;
            if (permissionType == PermissionType.CAMERA) {
                return activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            } else if (permissionType == PermissionType.NOTIFICATION) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13 or above
                    return activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
                }
                return false;
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13 or above
                    // MEDIA needs a rationale for both images and video; IMAGE, VIDEO and AUDIO
                    // check their own permission, and MEDIA_VISUAL_USER_SELECTED ends in the final
                    // false.
                    return permissionType == PermissionType.MEDIA ? activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES) &&
                            activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO) :
                            permissionType == PermissionType.IMAGE ? activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)
                                    : permissionType == PermissionType.VIDEO ? activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)
                                    : permissionType == PermissionType.AUDIO ? activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO) : false;
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//android 11 or above
                    return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {//android 10 and below
                    return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                            && activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        } else {
            throw new RuntimeException("Context should be instanceof AppCompatActivity.");
        }
    }


    /**
     * Builds and shows a non-cancelable rationale dialog; the request starts only when the user
     * taps Allow, and isMultiPermission picks which launch method Allow calls.
     */
    private static void showDialog(
            final Context context,
            final String permissionFor,
            boolean shouldShowSetting,
            final PermissionType permissionType,
            final ActivityResultLauncher<String[]> launcher,
            final boolean isMultiPermission) {


        // Device-default dialog theme without an action bar, so only the layout's own title and
        // buttons appear.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

        dialog.setContentView(PermissionDialogLayout.PERMISSION_DIALOG_LAYOUT);
        dialog.setTitle(context.getResources().getString(StringIds.permissionDialogTitle));
        // Back and outside taps do not close the dialog, so it ends only through Deny, Allow or Go
        // to Setting.
        dialog.setCancelable(false);

        // These lookups expect the layout to contain these ids; if one is missing, findViewById
        // returns null and the later setText or setOnClickListener call throws a
        // NullPointerException.
        Button btnDeny = (Button) dialog.findViewById(ViewIds.btnDeny);
        Button btnAllow = (Button) dialog.findViewById(ViewIds.btnAllow);
        TextView textMessage = (TextView) dialog.findViewById(ViewIds.textMessage);

        // Message is prefix, space, caller's reason, space, suffix; with permissionFor "to split
        // videos" it reads "<prefix> to split videos <suffix>".
        StringBuilder permissionWhy = new StringBuilder();
        permissionWhy.append(context.getResources().getString(StringIds.permissionMessagePrefix))
                .append(" ")
                .append(permissionFor)
                .append(" ")
                .append(context.getResources().getString(StringIds.permissionMessageSuffix));

        // Media texts are the default, so AUDIO, CAMERA, NOTIFICATION and
        // MEDIA_VISUAL_USER_SELECTED, whose branches set no text, show the media label and
        // details.
        String strPermission = context.getResources().getString(StringIds.permissionMedia);
        String strDetails = "(" + context.getResources().getString(StringIds.permissionMediaDetails) + ")";

        // Each branch hides the rows of the other groups; MEDIA, IMAGE and VIDEO share the media
        // row and differ only in text, while NOTIFICATION and MEDIA_VISUAL_USER_SELECTED hide no
        // row.
        if (permissionType == PermissionType.MEDIA) {
            dialog.findViewById(ViewIds.layoutCamera).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.layoutAudio).setVisibility(View.GONE);
            strPermission = context.getResources().getString(StringIds.permissionMedia);
            strDetails = "(" + context.getResources().getString(StringIds.permissionMediaDetails) + ")";
        } else if (permissionType == PermissionType.IMAGE) {
            dialog.findViewById(ViewIds.layoutCamera).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.layoutAudio).setVisibility(View.GONE);
            strPermission = context.getResources().getString(StringIds.permissionImage);
            strDetails = "(" + context.getResources().getString(StringIds.permissionImageDetails) + ")";
        } else if (permissionType == PermissionType.VIDEO) {
            dialog.findViewById(ViewIds.layoutCamera).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.layoutAudio).setVisibility(View.GONE);
            strPermission = context.getResources().getString(StringIds.permissionVideo);
            strDetails = "(" + context.getResources().getString(StringIds.permissionVideoDetails) + ")";
        } else if (permissionType == PermissionType.AUDIO) {
            dialog.findViewById(ViewIds.layoutCamera).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.layoutMedia).setVisibility(View.GONE);
        } else if (permissionType == PermissionType.CAMERA) {
            dialog.findViewById(ViewIds.layoutMedia).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.layoutAudio).setVisibility(View.GONE);
        }

        String strPermissionTag = context.getResources().getString(StringIds.permissionTag);
        // Wraps the tag in parentheses, the same way as the details text above.
        strPermissionTag = "(" + strPermissionTag + ")";

        ((TextView) dialog.findViewById(ViewIds.textPermissionTag)).setText(strPermissionTag);
        ((TextView) dialog.findViewById(ViewIds.textPermission)).setText(strPermission);
        ((TextView) dialog.findViewById(ViewIds.textDetails)).setText(strDetails);
        textMessage.setText(permissionWhy.toString());

        // Deny only closes the dialog: no request is launched and the launcher's callback is not
        // invoked.
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag fixed at creation decides which mapping runs, plain for
                // showPermissionDialog and per-type for showPermissionDialogMulti.
                if (isMultiPermission) {
                    launchPermissionRequestForType(launcher, permissionType);
                } else {
                    launchPermissionRequest(launcher, permissionType);
                }
                dialog.dismiss();
            }
        });

        // Go to Setting is made visible and wired only when asked for; otherwise it keeps the
        // visibility set in the layout.
        if (shouldShowSetting) {
            Button btnGoToSetting = (Button) dialog.findViewById(ViewIds.btnGoToSetting);
            btnGoToSetting.setVisibility(View.VISIBLE);
            btnGoToSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's details screen in system Settings, addressed by a
                    // "package:" URI built from the app's package name, where the user can grant
                    // permissions by hand.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

}
