/*
 * Sends web page links through the WeChat SDK, either to a chat or to the timeline depending on
 * the object's flag. Both share methods create and register a new IWXAPI into the shared static
 * field, wrap a WXWebpageObject in a WXMediaMessage, attach a thumbnail decoded from a local file
 * or the launcher icon, and send a SendMessageToWX request. wechatShare builds the link and text
 * from the store or goods fields of a WeiXinObject, while wechatShareArticle uses the object's own
 * URL and title.
 */
package android.common.util;

import android.Constants;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.WeiXinObject;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享
 *
 */
public class ShareWeiXinUtils {
    /**
     * Replaced on every share call by a newly created and registered client.
     */
    private static IWXAPI api;

    /**
     * 微信分享（会话或朋友圈，由 flag 决定）
     *
     */
    public static void wechatShare(WeiXinObject object, Context context) {
        api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
        String webpageUrl = "http://www.gemstore.example/index.php?";
        // nearType picks the link: 1 points to a store page by store id, 0 to a goods page by
        // goods id, and any other value to a goods page with extra query parameters; each variant
        // carries the user id as the recommend parameter.
        if (1 == object.getNearType()) {
            webpageUrl += "app=store&" + "id="
                    + object.getStore_id() + "&recommend=" + object.getUserId();
        } else if (object.getNearType()== 0) {
            webpageUrl += "app=goods&" + "id="
                    + object.getGoods_id() + "&recommend=" + object.getUserId();
        } else {
            webpageUrl += "app=goods&" + "id="
                    + object.getGoods_id() + "&store_id=" + object.getUserId()
                    + "&recommend=" + object.getUserId() + "&home=1" + "&new_app=new_app";
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title;

        // Every nearType except 1 shows the goods name and price; 1 shows the store name. The
        // price is turned to text, any 元 is stripped and the rest parsed as a double, so "12.5元"
        // becomes 12.5, while non-numeric text throws NumberFormatException.
        if (object.getNearType() == 0) {
            String good_pc = object.getGoods_price() + "";
            title = "【宝贝名称】-" + object.getGoods_name() + "\n【价格】- " + IntervalUtil.getPrice(Double
                    .parseDouble(good_pc.replace("元", "")));
        } else if (object.getNearType() == 1){
            title = "快去看看吧！\n我的宝店：" + object.getStore_name();
        } else {
            String good_pc = object.getGoods_price() + "";
            title = "【宝贝名称】-" + object.getGoods_name() + "\n【价格】- " + IntervalUtil.getPrice(Double
                    .parseDouble(good_pc.replace("元", "")));
        }

        // With flag 1 the title holds the full text; otherwise it is the store name for nearType 5
        // or 0 and empty for the rest, and in every case the description holds the full text.
        if (1 == object.getFlag()) {
            msg.title = title;
        } else {
            if (object.getNearType() == 5) {
                msg.title = object.getStore_name();
            } else if (object.getNearType() == 0){
                msg.title = object.getStore_name();
            }else {
                msg.title = "";
            }

        }
        msg.description = title;
        Bitmap thumbBmp  = null;
        // The thumbnail falls back to the launcher icon when the path is empty, the file does not
        // exist, or decoding returns null.
        if (!StringUtil.isStrEmpty(object.getImagePath())) {
            File fileCheck = new File(object.getImagePath());
            if (fileCheck.exists()) {
                thumbBmp  = BitmapFactory.decodeFile(object.getImagePath());
                if (null == thumbBmp) {
                    thumbBmp  = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher);
                }
            } else {
                thumbBmp  = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher);
            }
        } else {
            thumbBmp  = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        msg.setThumbImage(thumbBmp );
        // Recycling comes only after setThumbImage has taken the bitmap; moving it earlier would
        // hand the message a recycled bitmap.
        recycleBitmap(thumbBmp );
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 sends to a chat; any other value, not only 1, goes to the timeline.
        req.scene = object.getFlag() == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Recycles a bitmap at most once, skipping null or already recycled ones, then requests
     * garbage collection and logs the release.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
            LogUtil.e("Bitmap", "回收资源");
        }
    }

    /**
     * 分享文章
     */

    public static void wechatShareArticle(WeiXinObject object, Context context) {
        api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);

        api.registerApp(Constants.APP_ID);
        // The link is used exactly as the object holds it, with no query parameters added.
        String webpageUrl = object.getUrl();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title;
        // Flag 0 (chat) leaves the title empty and puts the article title in the description; any
        // other flag does the reverse.
        if (object.getFlag() == 0){

            title = object.getTitle();
            msg.title = "";
            msg.description = title;
        } else {
            title = "";
            msg.title = object.getTitle();
            msg.description = title;
        }
        Bitmap thumbBmp = null;
        // Same thumbnail fallback and recycle order as wechatShare.
        if (!StringUtil.isStrEmpty(object.getImagePath())) {
            File fileCheck = new File(object.getImagePath());
            if (fileCheck.exists()) {
                thumbBmp  = BitmapFactory.decodeFile(object.getImagePath());
                if (null == thumbBmp) {
                    thumbBmp  = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher);
                }
            } else {
                thumbBmp  = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher);
            }
        } else {
            thumbBmp  = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        msg.setThumbImage(thumbBmp );
        recycleBitmap(thumbBmp );
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        req.scene = object.getFlag() == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
