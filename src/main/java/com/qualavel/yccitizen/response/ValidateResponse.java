/*
 * Handles the server's reply to an identity check. The constructor shows a loading indicator
 * through App.loading, and onFinish removes it. onSuccess reads the "message" and "success" fields
 * from the JSON body. When "success" is the text "true", it copies the held name and card number
 * onto App.User, calls App.User.updateState, opens CameraActivity and finishes the calling
 * activity; any other reply only shows the server's message. onFailure shows a string resource.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.CameraActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateResponse extends AsyncHttpResponseHandler {

    private Context context;

    private String name;

    private String cardnumber;

    /**
     * The context must be an Activity, because onSuccess casts it to Activity to call finish().
     * The name and card number are kept here and written to App.User only after the server
     * confirms them.
     */
    public ValidateResponse(Context context, String name, String cardnumber) {
        this.context = context;
        this.name = name;
        this.cardnumber = cardnumber;
        App.loading(context, "\u6b63\u5728\u9a8c\u8bc1\uff0c\u8bf7\u7a0d\u7b49\u3002");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Both values start empty rather than null, so the equals check below still runs when
        // parsing fails, and in that case the else branch is taken.
        String message = "";
        String validate = "";
        // new String(byte[]) decodes the body with the platform default charset.
        String content = new String(responseBody);
        try {
            JSONObject validateJson = new JSONObject(content);
            message = validateJson.getString("message");
            // The check below compares against the literal text "true", so any other value of this
            // field, or a missing field, counts as not validated.
            validate = validateJson.getString("success");
        } catch (JSONException e) {
            Toast toast = Toast.makeText(context, "\u5bf9\u4e0d\u8d77\uff0c\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff01", Toast.LENGTH_SHORT);
            toast.setGravity(
                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
        if (validate.equals("true")) {
            // Store the validated identity on the current user
            App.User.username = name;
            App.User.cardnumber = cardnumber;
            App.User.validate = "0";
            // Called only after all three App.User fields are assigned.
            App.User.updateState(context);
            Toast.makeText(context, "\u606d\u559c\u4f60\u8eab\u4efd\u9a8c\u8bc1\u5df2\u901a\u8fc7\uff01", Toast.LENGTH_SHORT).show();
            // Starting CameraActivity and then finishing this activity removes the verification
            // screen from the back stack, so Back does not return to it.
            context.startActivity(new Intent(context, CameraActivity.class));
            ((Activity) context).finish();
        } else {
            // Show the server's message
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.setGravity(
                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onFinish() {
        // Removes the indicator that the constructor showed.
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The same resource message is shown whatever the status code or error was.
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted,
                Toast.LENGTH_SHORT);
        toast.setGravity(
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

}
