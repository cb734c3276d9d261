/*
 * Exposes push-service operations on tags, alias, registration ID, badge and push stop/resume to
 * the plugin layer; each method takes a JSON argument object, a PluginCall that is passed straight
 * into JPushInterface, and a callback. Asynchronous tag and alias requests draw a number from the
 * shared static sequence counter and park their callback in callbacks under it, and JService later
 * answers that callback when the result with the same sequence arrives. The constructor publishes
 * itself in the static instance field so that JReceiver and JService can reach the pending
 * callbacks and the event listener. The listener stored by setListener receives message and
 * notification events through sendEvent.
 */
package com.lt.plugin.jpush;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPush implements IPluginApplicationInit {
    /**
     * Target of sendEvent; it stays null until setListener is called.
     */
    public PluginCallback listener=null;
    /**
     * Callbacks waiting for an asynchronous tag or alias result, keyed by request sequence;
     * JService removes each entry when it answers it.
     */
    public final HashMap<Integer,PluginCallback> callbacks=new HashMap<>(1);
    /**
     * Static, so numbering is shared by every instance; post-increment gives each request its own
     * number, starting at 1.
     */
    public static int callSequence=1;
    public static JPush instance;

    /**
     * 记录当前实例
     */
    public JPush(){
        // The most recently constructed instance wins; JReceiver and JService skip their work
        // while this is still null.
        instance=this;
    }

    /**
     * 添加标签
     */
    public void addTags(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        // A missing, non-array or empty "tags" value sends no request and answers "[]" at once,
        // the same shape JService returns for a tag result.
        Set<String> tags=parseTags(data);
        if(null!=tags&&tags.size()>0){
            // Example: with callSequence at 5 this request uses 5 and the next one gets 6.
            int seq=callSequence++;
            callbacks.put(seq,callback);
            JPushInterface.addTags(pluginCall,seq,tags);
        }else{
            PluginHelper.callbackString("[]",callback);
        }
    }
    /**
     * 清除所有标签
     */
    public void cleanTags(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        // Reads nothing from data; the result comes back through JService.onTagOperatorResult
        // under this sequence.
        int seq=callSequence++;
        callbacks.put(seq,callback);
        JPushInterface.cleanTags(pluginCall,seq);
    }
    /**
     * 删除别名
     */
    public void deleteAlias(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        // The result comes back through JService.onAliasOperatorResult, which answers an empty
        // string on error.
        int seq=callSequence++;
        callbacks.put(seq,callback);
        JPushInterface.deleteAlias(pluginCall,seq);
    }
    /**
     * 删除指定的标签
     */
    public void deleteTags(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        Set<String> tags=parseTags(data);
        if(null!=tags&&tags.size()>0){
            int seq=callSequence++;
            callbacks.put(seq,callback);
            JPushInterface.deleteTags(pluginCall,seq,tags);
        }else{
            PluginHelper.callbackString("[]",callback);
        }
    }
    /**
     * 获取当前配置的别名
     */
    public void getAlias(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        int seq=callSequence++;
        callbacks.put(seq,callback);
        JPushInterface.getAlias(pluginCall,seq);
    }
    /**
     * 获取所有标签
     */
    public void getAllTags(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        int seq=callSequence++;
        callbacks.put(seq,callback);
        JPushInterface.getAllTags(pluginCall,seq);
    }
    /**
     * 获取RegistrationID，为空时每秒重试，最多10次
     */
    public void getRegistrationID(final JSONObject data, final PluginCall pluginCall, final PluginCallback callback){
        // The handler is bound to the main looper, so every read and retry runs on the main thread
        // whatever thread the call came from.
        final Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            // The counter is a field of this Runnable, which is reposted itself, so it keeps
            // counting across retries.
            private int retryCount=0;
            @Override
            public void run() {
                String id=JPushInterface.getRegistrationID(pluginCall);
                // Example: if the ID stays empty, the first read plus ten retries one second apart
                // run, and after about ten seconds the callback gets whatever the last read
                // returned, possibly empty.
                if(TextUtils.isEmpty(id)&&retryCount<10){
                    retryCount++;
                    handler.postDelayed(this,1000);
                }else {
                    PluginHelper.callbackString(id,callback);
                }
            }
        });
    }

    /**
     * 判断推送是否已停止
     */
    public void isPushStopped(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        // Answers synchronously with the current state; no sequence is used.
        PluginHelper.callbackBoolean(JPushInterface.isPushStopped(pluginCall),callback);
    }
    /**
     * 恢复推送服务
     */
    public void resumePush(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        // No callback is invoked for this call.
        JPushInterface.resumePush(pluginCall);
    }
    /**
     * 设置新的别名
     */
    public void setAlias(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        int seq=callSequence++;
        callbacks.put(seq,callback);
        // optString gives an empty string when "alias" is missing.
        JPushInterface.setAlias(pluginCall,seq,data.optString("alias"));
    }
    /**
     * 设置角标数字
     */
    public void setBadge(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        // optInt gives 0 when "b" is missing or not numeric, and 0 is still sent; negative values
        // skip the call, and no callback is made in either case.
        int b = data.optInt("b");
        if(b>=0){JPushInterface.setBadgeNumber(pluginCall,b);}
    }
    /**
     * 设置事件监听回调
     */
    public void setListener(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        // Replaces any earlier listener; the callback is kept and reused for every later event.
        this.listener=callback;
    }
    /**
     * 设置新的标签
     */
    public void setTags(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        Set<String> tags=parseTags(data);
        if(null!=tags&&tags.size()>0){
            int seq=callSequence++;
            callbacks.put(seq,callback);
            JPushInterface.setTags(pluginCall,seq,tags);
        }else{
            PluginHelper.callbackString("[]",callback);
        }
    }
    /**
     * 停止推送
     */
    public void stopPush(JSONObject data,PluginCall pluginCall,PluginCallback callback){
        JPushInterface.stopPush(pluginCall);
    }



    @Override
    public void initPush(Application app) {
        JPushInterface.setDebugMode(true);
        // Collection authorization is granted before init is called.
        JCollectionAuth.setAuth(app, true);
        JPushInterface.init(app);
    }
    public void sendEvent(String payload){
        // Forwards the payload with event code 0; JReceiver passes a JSON string holding
        // messageId, payload and extra.
        PluginHelper.callbackEvent(0,payload,listener,true);
    }
    public final Set<String> parseTags(JSONObject data){
        // Returns null when "tags" is missing, not an array or empty, which is why callers check
        // both null and size.
        JSONArray tagsArray=data.optJSONArray("tags");
        Set<String> tags=null;
        if(null!=tagsArray&&tagsArray.length()>0){
            tags=new HashSet<>(tagsArray.length());
            for(int i=0;i<tagsArray.length();i++){
                // The set drops duplicates, so ["a","a"] becomes one tag.
                tags.add(tagsArray.optString(i));
            }
        }
        return tags;
    }
}
