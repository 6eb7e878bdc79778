/*
 * Each check reads the field's text and shows a centered short toast built from the label when the
 * text fails. It returns whether the text passed, so callers can chain checks with && and stop at
 * the first bad field.
 */
package com.qualavel.yccitizen.utils;

import android.content.Context;
import android.util.Patterns;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Form checks: each tells the user what is wrong with the named field and returns false.
 */
public class FormValidation {

    public static boolean empty(Context context, EditText editText, String label) {
        if (editText.getText().toString().trim().length() == 0) {
            show(context, label + "不能为空");
            return false;
        }
        return true;
    }

    public static boolean email(Context context, EditText editText, String label) {
        // Surrounding spaces are trimmed before matching, so a padded address still passes; an
        // empty field fails here too.
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
            show(context, label + "格式不正确");
            return false;
        }
        return true;
    }

    private static void show(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
