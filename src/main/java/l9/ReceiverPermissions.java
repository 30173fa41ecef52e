/*
 * Builds the permission name from the package name, so a package a.b yields
 * a.b.permission.RECEIVER.
 */
package l9;

import android.content.Context;

/**
 * The permission a sender needs to reach the app's dynamically registered receivers. The manifest
 * declares it with signature protection.
 */
public class ReceiverPermissions {

    public static String getPermission(Context context) {
        return context.getPackageName() + ".permission.RECEIVER";
    }
}
