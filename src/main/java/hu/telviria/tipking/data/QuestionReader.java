/*
 * Reads single questions by id from a table named questions in the SQLite file given at
 * construction, through SQLiteOpenHelper. onCreate only logs, so the table must already exist in
 * that file. Column 1 is read as the text, column 2 as the points and column 3 as the value.
 */
package hu.telviria.tipking.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import hu.telviria.tipking.game.TipEntry;

public class QuestionReader extends SQLiteOpenHelper
{
    private static final int DB_VERSION = 1;
    /**
     * Static, so each new instance overwrites the name for all of them.
     */
    private static String databaseName;

    private final Context context;

    public QuestionReader(Context context, String databaseName)
    {
        super(context, databaseName, null, DB_VERSION);
        QuestionReader.databaseName = databaseName;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.d("DB", "create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public void prepare()
    {
    }

    public TipEntry getQuestion(String qid)
    {
        final String selectQuery = "SELECT  * FROM 'questions'" + " WHERE _id = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(qid) });

        String kerdes = "";
        int pont = 0;
        int ertek = 0;
        // When no row matches, the result is a TipEntry with empty text and zeros; Integer.valueOf
        // throws on a non-numeric column.
        if(cursor.moveToFirst())
        {
            kerdes = cursor.getString(1);
            pont = Integer.valueOf(cursor.getString(2));
            ertek = Integer.valueOf(cursor.getString(3));
        }
        cursor.close();

        return new TipEntry(kerdes, pont, ertek);
    }

    // a legnagyobb _id értékét adja vissza
    public int getQuestionCount()
    {
        final String selectQuery = "SELECT  * FROM 'questions'" + " ORDER BY _id DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        // Reads every row in descending id order and keeps column 0 of the first; an empty table
        // gives 0, and gaps in the ids make this differ from the row count.
        final Cursor cursor = db.rawQuery(selectQuery, null);

        int ertek = 0;
        if(cursor.moveToFirst())
        {
            ertek = cursor.getInt(0);
        }
        cursor.close();

        return ertek;
    }
}
