/*
 * Starts an activity whose class is named by a string and passes the bundle as extras. If the name
 * cannot be loaded, the class stays null and the Intent constructor throws, which is caught, so
 * nothing starts.
 */
package com.tp.velvotro.ultils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ClickActionHelper {
    public static void startActivity(String className, Bundle bundle, Context context) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ignore
        }

        try {
            Intent intent = new Intent(context, cls);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (NullPointerException e) {
            // ignore
        }
    }
}
