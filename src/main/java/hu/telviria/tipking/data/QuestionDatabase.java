/*
 * Loads quiz questions from the questions.json asset into a static list and serves them by 1-based
 * number, taking each question's text from the field that a language, derived from the database
 * name, selects. It is also an SQLiteOpenHelper with empty onCreate and onUpgrade that can copy a
 * database file from assets or from external storage into the app's database directory and open it
 * read-only; the question lookups here read only the list. The list and the language are static,
 * so every instance shares them and each prepare replaces them.
 */
package hu.telviria.tipking.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import hu.telviria.tipking.game.TipEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDatabase extends SQLiteOpenHelper
{
    /**
     * JSON keys read by parseQuestion for the id, the gold value and the points.
     */
    public final static String ID_COLUMN = "_id";
    public final static String GOLD_COLUMN = "arany";
    public final static String POINTS_COLUMN = "g";

    /**
     * The copy from assets writes to this directory and openDatabase opens from it.
     */
    private static String DB_PATH = "/data/data/hu.telviria.tipking/databases/";

    private String dbName;
    /**
     * Read by parseQuestion, so setLanguage must run before parsing; prepare does this first.
     */
    private static Language language;

    private static ArrayList<TipEntry> questions = new ArrayList<TipEntry>();

    private final Context context;
    private SQLiteDatabase database;

    /**
     * Reads id, the text under the language's key, points and gold; a missing key or a non-integer
     * number is printed and that question is skipped, so the list can be shorter than the JSON
     * array.
     */
    public static void parseQuestion(JSONObject questionObject)
    {
        try
        {
            int id = questionObject.getInt(ID_COLUMN);
            String assetColumn = language.assetName;

            TipEntry question = new TipEntry(id, questionObject.getString(assetColumn), questionObject.getInt(POINTS_COLUMN), questionObject.getInt(GOLD_COLUMN));
            questions.add(question);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void clearQuestions()
    {
        questions.clear();
    }

    public enum Language
    {
        /**
         * Each value holds the JSON key of the question text in that language.
         */
        HUN("q_hun"), ENG("q_eng"), ESP("q_esp");

        private String assetName;

        Language(String assetName)
        {
            this.assetName = assetName;
        }
    };

    public QuestionDatabase(Context context, String dbName)
    {
        super(context, dbName, null, 1);
        this.dbName = dbName;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Fills the question list from the questions.json asset, in the language that the database's
     * name gives.
     */
    public void prepare() throws IOException
    {
        // For example a name containing "hu" selects HUN and reads the q_hun field.
        setLanguage(dbName);
        // Cleared first, so calling prepare again does not duplicate questions.
        clearQuestions();
        InputStream is = context.getAssets().open("questions.json");
        try
        {
            // The "\\A" delimiter matches only at the start of input, so next returns the whole
            // stream as one string.
            JSONArray array = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            for(int i = 0; i < array.length(); i++)
            {
                parseQuestion(array.getJSONObject(i));
            }
        }
        catch(JSONException e)
        {
            // Wraps errors in the top-level array or in a non-object element so callers deal only
            // with IOException.
            throw new IOException(e);
        }
        finally
        {
            is.close();
        }
    }

    private void copyFromAssets() throws IOException
    {
        Log.d("asd", "masol");
        // The target file is named dbName, while the asset is dbName plus ".db".
        String path = DB_PATH + dbName;
        try(InputStream is = this.context.getAssets().open(dbName + ".db");
            OutputStream os = new FileOutputStream(path))
        {
            // Copies in 1024-byte chunks until read returns 0 or -1.
            byte[] buffer = new byte[1024];
            int length;
            while((length = is.read(buffer)) > 0)
            {
                os.write(buffer, 0, length);
            }
            os.flush();
            Log.d("db", "igen");
        }
        catch(Exception e)
        {
            // Logged here, then passed on to the caller.
            Log.d("db", "nem");
            e.printStackTrace();
            throw e;
        }

    }

    private void copyFromStorage(String lang) throws IOException
    {
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        String currentDBPath = "/data/hu.telviria.tipking/databases/" + dbName;

        // The source path lies under the external storage root; the destination, built from the
        // data directory, is the same file as DB_PATH plus dbName.
        String backupDBPath = "/TipKing/databeses/" + dbName + ".db";

        File backupDB = new File(sd, backupDBPath);
        File currentDB = new File(data, currentDBPath);
        Log.d("asd", currentDB.toString());
        try(FileChannel src = new FileInputStream(backupDB).getChannel();
            FileChannel dst = new FileOutputStream(currentDB).getChannel())
        {
            // Copies the whole source, from position 0 for src.size() bytes.
            dst.transferFrom(src, 0, src.size());
        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException
    {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try
        {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        }
        finally
        {
            // Nested finally blocks make sure toChannel is closed even if closing fromChannel
            // throws.
            try
            {
                if(fromChannel != null)
                {
                    fromChannel.close();
                }
            }
            finally
            {
                if(toChannel != null)
                {
                    toChannel.close();
                }
            }
        }
    }

    public static Language getLanguage()
    {
        return language;
    }

    public static void setLanguage(String languageString)
    {
        // The checks run in this order, so a name with both "hu" and "en" gives HUN; a name
        // matching none of them gives ENG.
        if(languageString.toLowerCase().contains("hu"))
        {
            language = Language.HUN;
        }
        else if(languageString.toLowerCase().contains("en"))
        {
            language = Language.ENG;
        }
        else if(languageString.toLowerCase().contains("es"))
        {
            language = Language.ESP;
        }
        else
            language = Language.ENG;
    }

    public void copyDatabase() throws IOException
    {
        try
        {
            copyFromAssets();
            Log.d("asd", "copyxx");
        }
        catch(IOException e)
        {
            Log.d("asd", "copyxyxy");
            throw e;
        }
    }

    @Override
    public synchronized void close()
    {
        // Closes the database from openDatabase, which the helper itself does not hold, before the
        // helper's own close.
        if(database != null)
            database.close();
        super.close();
    }

    public void importDatabase(String lang) throws IOException
    {
        try
        {
            copyFromStorage(lang);
            Log.d("asd", "copyxgdfgdfx");
        }
        catch(IOException e)
        {
            Log.d("asd", "copyxyxy");
            throw e;
        }
    }

    public TipEntry getQuestion(int questionNumber)
    {
        // Numbers run from 1, as the question ids do. A number past the end gives null, and 0 or
        // less throws.
        if(questions != null && questions.size() >= questionNumber)
            return questions.get(questionNumber - 1);
        else
            return null;
    }

    public int getQuestionCount()
    {
        return questions.size();
    }

    public void openDatabase() throws SQLException
    {
        String myPath = DB_PATH + dbName;
        // Throws SQLException if the file has not been copied there yet.
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }
}
