/*
 * Both overloads show a short toast, one from literal text and the other from a string resource
 * id.
 */
package com.jalreza.frameworks.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String info){
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int info){
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
