/*
 * Stores toplist scores in a toplist table of id, name and point inside toplistdb, through
 * SQLiteOpenHelper. addEntry and clearEntries open the writable database and close it after their
 * write. getEntries returns every row as a ToplistEntry, highest point first, and leaves the
 * database open for the caller to close through the helper, as refreshList does.
 */
package hu.telviria.tipking.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ToplistDatabase extends SQLiteOpenHelper
{
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "toplistdb";

    private static final String TABLE_NAME = "toplist";
    private static final String ID_COLUMN = "id";
    private static final String NAME_COLUMN = "name";
    private static final String POINT_COLUMN = "point";

    public ToplistDatabase(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // valaki felkerül a dicső társaságba
    public void addEntry(ToplistEntry h)
    {
        final SQLiteDatabase db = this.getWritableDatabase();

        // az ID automatikusan generálódik a hozzáadáskor
        final ContentValues values = new ContentValues();
        values.put(NAME_COLUMN, h.getName());
        values.put(POINT_COLUMN, h.getPoint());

        // The id is left out, so SQLite assigns the next rowid; the -1 that insert returns on
        // failure is ignored.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    // a dicsőséglista teljes törlése
    public void clearEntries()
    {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);

        db.close();
    }

    // lekérdezi a pontokat
    public List<ToplistEntry> getEntries()
    {
        final List<ToplistEntry> res = new ArrayList<ToplistEntry>();
        // The point column has INTEGER affinity, so integer text is stored as a number and sorts
        // numerically: 12000 comes before 900.
        final String istring = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + POINT_COLUMN + " DESC";
        final SQLiteDatabase db = this.getWritableDatabase();
        final Cursor c = db.rawQuery(istring, null);

        if(c.moveToFirst())
        {
            do
            {
                final ToplistEntry h = new ToplistEntry();
                // Column positions 0, 1 and 2 follow the column order in onCreate, so a schema
                // change must keep them.
                h.setId(Integer.parseInt(c.getString(0)));
                h.setName(c.getString(1));
                h.setPoint(c.getString(2));

                res.add(h);

            }

            while(c.moveToNext());

        }
        c.close();

        return res;

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // INTEGER PRIMARY KEY makes id an alias of the rowid, which is why addEntry can leave it
        // out.
        final String szovegkeplet = "CREATE TABLE " + TABLE_NAME + "(" + ID_COLUMN + " INTEGER PRIMARY KEY," + NAME_COLUMN + " TEXT," + POINT_COLUMN + " INTEGER" + ")";
        db.execSQL(szovegkeplet);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Raising DB_VERSION drops every stored score before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(db);
    }
}
