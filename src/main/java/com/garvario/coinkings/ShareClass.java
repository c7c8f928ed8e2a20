package com.garvario.coinkings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * The system's generic share sheet, used where the Facebook dialogs fail.
 */
public class ShareClass {

    /**
     * Shares the text "message" through a chooser titled "title". The reply says whether the
     * chooser could be started.
     */
    public static void ShareObject(String paramString) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(paramString);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, (String) paramDic.get("message"));
        try {
            FBSdk.activity.startActivity(Intent.createChooser(intent, (String) paramDic.get("title")));
            paramDic.put("success", true);
        } catch (Exception e) {
            paramDic.put("success", false);
            paramDic.put("msg", e.getMessage());
        }
        SDKHandleClass.clientCall(paramDic);
    }

    /**
     * The image bytes decoded and written again as PNG.
     */
    public static byte[] getCompressImageData(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
