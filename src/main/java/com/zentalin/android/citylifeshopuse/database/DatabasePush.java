/*
 * Stores and pages through push messages in the push_history table of a local SQLite database
 * named citylife, created through DataBaseOpenHelper at version 1. Callers must call open before
 * insert or getAllData, since both use the db field that open fills, and call close when done.
 * insert writes one row from its three values, and getAllData reads up to 20 rows per page and
 * maps each one to a PushMessage.
 */
package com.zentalin.android.citylifeshopuse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zentalin.android.citylifeshopuse.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class DatabasePush {
    String[] strs = new String[] {"id","title","content"};

    private final Context mContext;
    /**
     * Null until open succeeds; if getWritableDatabase throws, open only logs and leaves this
     * field as it was.
     */
    private SQLiteDatabase db;
    private final DataBaseOpenHelper dbhelper;
    
    public DatabasePush(Context context) {
        this.mContext = context;
        dbhelper = new DataBaseOpenHelper(this.mContext,"citylife",null,1);
        }

    public void close()
    {db.close();
    }

    public void open() throws SQLException
    {
     try{
        db = dbhelper.getWritableDatabase();}
     catch(Exception ex){
    	 Log.e("Database", "打开数据库失败");
    	 }
        
     }

    public boolean insert(int id, String title, String content) 
    {
    	boolean flag = false;
        try {
          ContentValues initialValues = new ContentValues();
          initialValues.put("id", id);
          initialValues.put("title", title);
          initialValues.put("content", content);
          
          // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
          // sets flag to true; "id" is passed as the nullColumnHack column.
          long result = db.insert("push_history", "id", initialValues);
    		if(result > 0){
    			flag = true;
    		}
        } catch (SQLException ex) {
            Log.w("DatabasePush", "插入数据失败");
          }
        return flag;
        }
        
    public List<PushMessage> getAllData(int page){                	
    	Cursor c = null;
    	try {
        	 List<PushMessage> list = new ArrayList<PushMessage>();
        	 // Pages are numbered from 1: page 1 gives offset 0 and page 3 gives offset 40, each
        	 // reading at most 20 rows.
        	 int start = (page-1)*20;//以20条为一页 
                   c = db.rawQuery("SELECT id,title,content FROM push_history limit 20 offset " +  
                           start, null); 		
        	                    while (c.moveToNext()) 
        	                     { 
                    // Column indexes are looked up by name, so the mapping does not depend on
                    // column order in the SELECT.
                    int idc = c.getColumnIndex("id");
                    int titlec = c.getColumnIndex("title");
                    int contentc = c.getColumnIndex("content");
                    
                   int id = c.getInt(idc);
                    String title = c.getString(titlec);
                    String content = c.getString(contentc);  
                   PushMessage opush = new PushMessage();
                   opush.setId(id);
                   opush.setTitle(title);
                   opush.setContent(content);
                   list.add(opush);
                    }  
        	return list;
        	} finally {
        	  if (c != null)
        	    c.close();
        	  }  
        }
    
    
}
