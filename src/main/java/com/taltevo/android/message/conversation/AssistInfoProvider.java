/*
 * Stores tag values in the content provider's ASSIST_INFO table and keeps an in-memory map from
 * short key to value in front of it, plus a list of short keys already known to have no value. A
 * short key is built from the hash codes of the session identifier and tag key. getInfoValue
 * checks the map and then runs one query. getMostAppropriateInfo also checks the no-value list,
 * then tries a session-scoped query and finally a query on the tag key alone. saveInfo updates the
 * map first, then updates or inserts the row, and reports whether the stored value differed.
 */
package com.taltevo.android.message.conversation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.data.AssistInfoBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class AssistInfoProvider {
    
    /**
     * Once the map holds more than 300 entries, checkCache empties it wholesale before the next
     * put. The noValue list has no such bound.
     */
    private final static int MAX_CACHE_COUNT = 300;
    private ContentResolver contentResolver;
    private HashMap<String, String> cache = new HashMap<String, String>();
    // short keys already looked up without finding a stored value
    private ArrayList<String> noValue = new ArrayList<String>();
    
    public AssistInfoProvider(Context context){
        contentResolver = context.getContentResolver();
    }
    
    /**
     * With a null session, the short key is just the tagKey hash and the query matches the escaped
     * tag_key text instead of short_key. This method skips the noValue list, so every miss queries
     * again.
     */
    public String getInfoValue(String sessionIdentifier, String tagKey){
    	assert tagKey != null;
        String value = null;
        String shortKey = makeShortKey(sessionIdentifier, tagKey);
        if(shortKey == null){
            return null;
        }
        
        value = cache.get(shortKey);
        if(value != null){
        	return value;
        }
        
        String where =  null;
        if(sessionIdentifier != null)
        	where = "short_key='"+shortKey+"'";
        else 
        	where = "tag_key="+DatabaseUtils.sqlEscapeString(String.valueOf(tagKey));
        value = getInfo(where, shortKey);
        return value;
    }
    
    /**
     * The caller's session comes first; failing that, the newest row with the same tag key from
     * any session is used.
     */
    public String getMostAppropriateInfo(String sessionIdentifier, String tagKey){
    	assert sessionIdentifier != null;
    	assert tagKey != null;
    	
        String value = null;
        String shortKey = makeShortKey(sessionIdentifier, tagKey);
        if(shortKey == null){
            return null;
        }
        
        if(noValue.contains(shortKey)){
        	return null;
        }
        
        value = cache.get(shortKey);
        if(value != null){
        	return value;
        }
        
        // A short key holds only digits and '-' (hash codes can be negative), so it is quoted
        // without escaping; the tag key below is escaped.
        String where =  "short_key='"+shortKey+"'";
        
        
        value = getInfo(where, shortKey);
        if(value != null){
        	return value;
        }
        
        where = "tag_key="+DatabaseUtils.sqlEscapeString(String.valueOf(tagKey));
        // A value found here is cached under this session's short key, so later calls are answered
        // from the map.
        value = getInfo(where, shortKey);
        if(value != null){
        	return value;
        }
        
        // Later calls for this key return null without querying, until getInfo or saveInfo stores
        // a value under the same short key.
        noValue.add(shortKey);
        
        return value;
    }
    
    private String getInfo(String where, String shortKey){
        String value = null;
        if(where== null){
            return null;
        }
        
        // Ordering by "_id DESC" makes the first row the most recently inserted match.
        Cursor cursor = contentResolver.query(CacheProvider.CacheUri.ASSIST_INFO, AssistInfoBuilder.PROJECTION, where, null, "_id DESC");
        if(cursor == null){
            return null;
        }
        
        if(cursor.moveToNext()){
            AssistInfo info = AssistInfoBuilder.build(cursor);
            value = info.tagValue;
            checkCache();
            noValue.remove(shortKey);
            cache.put(shortKey, value);
        }
        cursor.close();
        
        return value;
    }
    
    /**
     * @return flag表示是否改变了info的值
     */
    public boolean saveInfo(AssistInfo info){
        if(info == null){
            return false;
        }
        
        boolean reFlag = false;
        
        String shortKey = makeShortKey(info.sessionIdentifier, info.tagKey);
        if(shortKey == null){
            return false;
        }
        
        // The map is updated before the database write, so reads return the new value even if the
        // query below yields no cursor.
        checkCache();
        noValue.remove(shortKey);
        cache.put(shortKey, info.tagValue);
        
        String where = "short_key='"+shortKey+"'";
        Cursor cursor = contentResolver.query(CacheProvider.CacheUri.ASSIST_INFO, AssistInfoBuilder.PROJECTION, where, null, "_id DESC");
        
        // The short key is set on info so that toContentValues can carry it into the stored row.
        info.shortKey = shortKey;
        if(cursor == null){
            return false;
        }
        if(cursor.moveToFirst()){
        	// The new tagValue is compared with the value at index 6 of PROJECTION; a null there
        	// counts as a change, so saving null over null still updates and returns true.
        	String val = cursor.getString(6);
        	if(val == null || !val.equals(info.tagValue)){
        		reFlag = true;
        		contentResolver.update(CacheProvider.CacheUri.ASSIST_INFO, AssistInfoBuilder.toContentValues(info), where, null);
        	}
        }else{
        	reFlag = true;
            contentResolver.insert(CacheProvider.CacheUri.ASSIST_INFO, AssistInfoBuilder.toContentValues(info));
        }
        cursor.close();
        return reFlag;
    }
    
    private void checkCache(){
        if(cache.size() <= MAX_CACHE_COUNT){
            return;
        }
        cache.clear();
    }
    
    // joins the hash codes of the non-null parts with "-"
    private String makeShortKey(Object ... datas){
        if(datas == null){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for(Object data :datas){
            if(data == null){
                continue;
            }
            if(sb.length() > 0){
                sb.append("-");
            }
            sb.append(data.hashCode());
        }
        return sb.toString();
    }
    
}
