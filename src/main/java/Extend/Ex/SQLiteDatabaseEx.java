/*
 * Thin wrapper over one SQLiteDatabase opened read-write from a file path. The query, exec and
 * delete methods first check isOpen and return null or do nothing when no database is open.
 * isExists, the transaction calls and close use the field directly, so they require a successful
 * open first.
 */
package Extend.Ex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteDatabaseEx
{
    public SQLiteDatabase database = null;
    
    public SQLiteDatabaseEx()
    {
        
    }
    
    public SQLiteDatabaseEx(String filename)
    {
        this.openDatabase(filename);
    }
    
    public void openDatabase(String filename)
    {
        // Without a create flag the file must already exist; opening a missing path throws rather
        // than leaving database null.
        database = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READWRITE);
    }
    
    public boolean isOpen()
    {
        if (database != null && database.isOpen())
        {
            return true;
        }
        return false;
    }
    
    public Cursor rawQuery(String sql)
    {
        if (isOpen())
        {
            return database.rawQuery(sql, null);
        }
        return null;
    }
    
    public Cursor rawQuery(String sql, String[] args)
    {
        if (isOpen() == false)
            return null;
        return database.rawQuery(sql, args);
    }
    
    public boolean isExists(String table, String condition, String[] args)
    {
        // condition is spliced into the SQL text, so its ? placeholders must match args in count
        // and order, e.g. condition "W=?" with args {"apple"}.
        String strSQL = "select * from " + table + " where " + condition;
        Cursor cursor = database.rawQuery(strSQL, args);
        boolean result = false;
        if (cursor.getCount() > 0)
        {
            result = true;
        }
        cursor.close();
        cursor = null;
        return result;
    }
    
    public void execSQL(String sql)
    {
        if (isOpen())
            database.execSQL(sql);
    }
    
    public void execSQL(String sql, Object[] args)
    {
        if (isOpen())
        {
            if (args != null)
                database.execSQL(sql, args);
            else
                database.execSQL(sql);
        }
    }
    
    public void delete(String table)
    {
        if (isOpen())
            database.delete(table, null, null);
    }
    
    public void delete(String table, String condition, String[] args)
    {
        if (isOpen())
            database.delete(table, condition, args);
    }
    
    /**
     * Callers follow beginTransaction, setTransactionSuccessful, endTransaction; ending without
     * the success mark rolls the work back.
     */
    public void beginTransaction()
    {
        database.beginTransaction();
    }
    
    public void setTransactionSuccessful()
    {
        database.setTransactionSuccessful();
    }
    
    public void endTransaction()
    {
        database.endTransaction();
    }
    
    public void close()
    {
        database.close();
    }
}
