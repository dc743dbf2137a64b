package com.ne.hdv.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManagerHandler {

    private DBManager mDBManager;
    private SQLiteDatabase db;

    public DBManagerHandler(Context context) {
    	mDBManager = new DBManager(context);
    }
    
    /**
     * Closes whichever database the most recent call opened. db is still null until some other
     * method has run.
     */
    public void close(){
        db.close();
    }

    public void insert(String nm, String url, String mark, String icon) {
        // 추가하는 기능. 인자는 이름, url, 마크, 아이콘 이다.
        
        // 만들어진 db 를 사용할 수 있게, 즉 읽고 쓸 수 있게 연다
        db = mDBManager.getWritableDatabase();

        // 입력한 항목과 일치하는 행을 생성한다.
        ContentValues values = new ContentValues();
        values.put("name", nm);
        values.put("url", url);
        values.put("mark", mark);
        values.put("icon", icon);

        // 이제 할 일은 DB 에 추가만 하면 된다.
        db.insert(DBManager.TABLE_NAME, null, values);//삽입       
    }

    public void delete(int _id){
        // 삭제하는 기능. 인자는 구분할 수 있는 id 값이다.
        
        // 만들어진 db 를 사용할 수 있게, 즉 읽고 쓸 수 있게 연다
        db = mDBManager.getWritableDatabase();

        // If no row has this id, nothing is deleted and no error is raised.
        String query = "DELETE FROM " + DBManager.TABLE_NAME + " WHERE _id = '" + _id + "';" ;
        db.execSQL(query);
    }

    public void update(int _id, String nm, String url, String mark, String icon){
        // 수정하는 기능. 인자는 구분할 수 있는 id 값, 이름, url, 마크, 아이콘 이다.

        // 만들어진 db 를 사용할 수 있게, 즉 읽고 쓸 수 있게 연다
        db = mDBManager.getWritableDatabase();

        // UPDATE 쿼리문장 (값은 바인딩으로 전달)
        String query = "UPDATE " + DBManager.TABLE_NAME+
                " SET name = ?, " +
                "url = ?, " +
                "mark = ?, " +
                "icon = ?" +
                " WHERE _id = ?;";
        // Values bind in the order of the ? marks, so _id must stay last to match WHERE.
        db.execSQL(query, new Object[]{nm, url, mark, icon, _id});
    }

    public Cursor select(){
        // SELECT 쿼리문장을 실행하여 얻어온 값을 Cursor 형식으로 리턴
        db = mDBManager.getReadableDatabase();
        // The database stays open so the caller can read the returned Cursor. The caller must
        // close the Cursor.
        return db.query(DBManager.TABLE_NAME, null
                , null, null, null, null, null);
    }

}
