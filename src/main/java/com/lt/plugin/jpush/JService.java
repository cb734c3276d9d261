/*
 * Receives the results of asynchronous alias and tag requests and completes the callback that
 * JPush stored under the result's sequence number. Each callback is removed before it is answered,
 * so a repeated result for the same sequence finds nothing; results are ignored when no JPush
 * instance exists or the sequence is unknown.
 */
package com.lt.plugin.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;

import java.util.Set;

import org.json.JSONArray;

public class JService extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Keeps the base class handling before the plugin's own handling.
        super.onAliasOperatorResult(context, jPushMessage);
        if(null!=JPush.instance){
            int seq = jPushMessage.getSequence();
            if(JPush.instance.callbacks.containsKey(seq)){
                PluginCallback callback = JPush.instance.callbacks.get(seq);
                if(null!=callback){
                    // Removed first so each stored callback is answered at most once.
                    JPush.instance.callbacks.remove(seq);
                    // Any non-zero error code reports an empty string instead of an error.
                    PluginHelper.callbackString(
                            jPushMessage.getErrorCode() == 0 ? jPushMessage.getAlias() : "", callback
                    );
                }
            }
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        if(null!=JPush.instance){
            int seq = jPushMessage.getSequence();
            if(JPush.instance.callbacks.containsKey(seq)){
                PluginCallback callback = JPush.instance.callbacks.get(seq);
                if(null!=callback){
                    JPush.instance.callbacks.remove(seq);
                    // An error and a success without tags both give "[]"; tags {a,b} give
                    // ["a","b"] in set iteration order.
                    JSONArray jsonArray=new JSONArray();
                    if(jPushMessage.getErrorCode()==0){
                        Set<String> tags = jPushMessage.getTags();
                        if(null!=tags&&tags.size()>0){
                            for(String tag:tags){ jsonArray.put(tag);}
                        }
                    }
                    PluginHelper.callbackString(jsonArray.toString(),callback);
                }
            }
        }
    }
}
