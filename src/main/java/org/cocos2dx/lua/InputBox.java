/*
 * Shows a modal text-entry dialog for Lua on the UI thread and returns the outcome as a JSON
 * string to the given Lua handle on the GL thread. init must be given a MyAppActivity, since
 * showInputBox casts the stored context to reach both threads. The button handlers answer and
 * release the handle.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.qianqi.oversea.fingertennis.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class InputBox {
    /**
     * Cast to MyAppActivity on every use, so another Context type fails at the cast.
     */
    private static Context s_context = null;

    public static void init(Context context) {
        s_context = context;
    }

    /**
     * type 1 asks for a numeric ID of at most nine digits; any other type asks for a name as plain
     * text.
     */
    public static void showInputBox(final String hintStr, final int luaCallback, final int type) {
        Log.d("showInputBox~", ""+luaCallback);
        ((MyAppActivity)s_context).runOnUiThread(new Runnable() {
            public void run() {
                final View textEntryView =  LayoutInflater.from(s_context).inflate(R.layout.dialoglayout, null);
                final EditText edtInput = textEntryView.findViewById(R.id.edtInput);
                if (1 == type ) {
                    edtInput.setHint("请输入数字ID(设置按钮中可查看)");
                    // Nine digits stay below Integer.MAX_VALUE (2147483647), so any accepted entry
                    // fits an int.
                    edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                    edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    edtInput.setHint("请输入姓名:");
                    edtInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(s_context);
                // Back and outside taps do not dismiss the dialog, so the reply comes from one of
                // its two buttons.
                builder.setCancelable(false);
                builder.setIcon(R.drawable.icon);
                builder.setTitle(hintStr);
                builder.setView(textEntryView);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Read on the UI thread before posting, since the EditText belongs to that
                        // thread.
                        final String content = edtInput.getText().toString();
                        ((MyAppActivity)s_context).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // JSONObject.quote escapes the text, e.g. input a"b gives
                                // {"status":true, "content":"a\"b"}.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, "{\"status\":true, \"content\":" + JSONObject.quote(content) + "}");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((MyAppActivity)s_context).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cancel reports {"status":false} with no content field.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, "{\"status\":false}");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                            }
                        });
                    }
                } );
                builder.show();
            }
           

        });

		
    }
}
