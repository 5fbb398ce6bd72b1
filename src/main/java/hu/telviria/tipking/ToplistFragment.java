/*
 * Shows the local toplist of names and scores, and after a finished game asks for a player name
 * before storing that game's score. The host passes the result with setResult and the callbacks
 * with setListener, and it must do so before the fragment resumes. onResume opens ToplistDatabase,
 * redraws the list through refreshList and, while points is nonzero and no dialog is open, shows
 * the name dialog. Confirming the dialog stores the entry, remembers the name in shared
 * preferences, reports scores of at least 5000 through the listener, redraws the list and zeroes
 * points. Button taps and long clicks on rows are handed to the listener.
 */
package hu.telviria.tipking;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hu.telviria.tipking.data.ToplistAdapter;
import hu.telviria.tipking.data.ToplistDatabase;
import hu.telviria.tipking.data.ToplistEntry;

import java.util.List;
import java.util.Random;

public class ToplistFragment extends Fragment
{
    /**
     * Stays null until setListener is called; the button handlers and onCreateView check it for
     * null before using it.
     */
    ToplistListener listener = null;

    // a pont adatbázis elérése
    private ToplistDatabase toplistDb;

    // UI elemek
    private ListView lv;
    private ImageButton bleader;
    private ImageButton bagain;

    /**
     * Score of the finished game, set by setResult; a nonzero value makes onResume open the name
     * dialog.
     */
    private int points = 0;
    private int tries = 0;
    /**
     * Set when onResume found a score, so the again button picks onSinglePlay instead of onSignIn.
     */
    private boolean dialogPending = false;
    /**
     * Keeps a later onResume from opening a second dialog while one is still showing.
     */
    private boolean dialogOpen = false;

    /**
     * Point labels of the rows shown, indexed like the list positions; refreshList rebuilds it and
     * the long-click handler reads it.
     */
    private String[] titles;

    /**
     * Host callbacks; the return value of refresh is ignored in onCreateView.
     */
    public interface ToplistListener
    {
        public void onSignIn();

        public void onSinglePlay();

        public void onSignOut();

        public void openLeaderboard();

        public void onScoreSubmitted(int score);

        public boolean refresh();
    };

    private void showAd()
    {
        // Calls the static AdScheduler.showInterstitial, so no scheduler instance is needed here.
        hu.telviria.tipking.caramel.AdScheduler.showInterstitial();
    }

    private void saveUsername(String username)
    {
        // loadUsername reads the same file and key, so the name confirmed in the dialog is
        // prefilled the next time; commit writes synchronously and its result is ignored.
        SharedPreferences prefs = this.getActivity().getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("username", username);
        ed.commit();
    }

    private String loadUsername()
    {
        SharedPreferences prefs = this.getActivity().getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE);
        // Falls back to the playername string, which the OK handler rejects, so a first-time
        // player has to type a name.
        String username = prefs.getString("username", getString(R.string.playername));

        return username;
    }

    public static boolean shouldShowAd()
    {
        int randomNum = 0;

        Random rand = new Random();
        // nextInt(10) gives 0 to 9, plus 1 gives 1 to 10; values 1 to 7 return true, about seven
        // times in ten.
        randomNum = rand.nextInt((10 - 1) + 1) + 1;

        if(randomNum <= 7)
        {
            return true;
        }
        return false;
    }

    private void showNameDialog()
    {
        // Set before the dialog is built, so an onResume during the dialog does not open another
        // one.
        dialogOpen = true;

        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.dialog_toplist_input);
        // Not cancelable, so only the OK handler closes it, and only after a valid name.
        dialog.setCancelable(false);

        TextView dteli = (TextView) dialog.findViewById(R.id.dteli);
        TextView dpoint = (TextView) dialog.findViewById(R.id.dpoint);
        final TextView dgameend = (TextView) dialog.findViewById(R.id.dgameend);
        ImageButton rok = (ImageButton) dialog.findViewById(R.id.roundend_ok);

        final EditText name = (EditText) dialog.findViewById(R.id.editText1);
        name.setText(loadUsername(), TextView.BufferType.EDITABLE);
        dteli.setText(getString(R.string.gameteli) + ": " + tries);
        dpoint.setText(points + " " + getString(R.string.gamepoint));

        rok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // a megadott név ellenőrzése
                String ptName = name.getText().toString();
                // Rejects empty text and the default player name, ignoring case; leaving the
                // prefilled default in place shows the needname message instead.
                if(!ptName.equalsIgnoreCase("") && !ptName.equalsIgnoreCase(getString(R.string.playername)))
                {
                    // OK-ra kattintás
                    // bekerül a dicsőséglistába.
                    toplistDb.addEntry(new ToplistEntry(ptName, String.valueOf(points)));

                    // próbáljuk elmenteni az új usernevet
                    saveUsername(ptName);

                    // beküldjük az eredményt, ha legalább 5000 pontot
                    // értünk el
                    if(points >= 5000)
                    {
                        reportScore(points);

                    }

                    // lista frissítése
                    refreshList();
                    // Zeroing points keeps a later onResume from asking again for the same game.
                    points = 0;

                    dialogOpen = false;
                    dialog.cancel();

                }

                else
                {
                    dgameend.setText(getString(R.string.needname));

                }
            }

        });
        dialog.show();
    }

    public ToplistFragment()
    {

    }

    public void setListener(ToplistListener newListener)
    {
        this.listener = newListener;
    }

    /**
     * Must run before onResume for the dialog to appear; a points value of 0 means no dialog and
     * the back icon.
     */
    public void setResult(int points, int tries)
    {
        this.points = points;
        this.tries = tries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_toplist, container, false);

        bagain = (ImageButton) rootView.findViewById(R.id.bagain);
        bleader = (ImageButton) rootView.findViewById(R.id.bleader);
        lv = (ListView) rootView.findViewById(R.id.toplistView);

        if(listener != null)
        {
            listener.refresh();

        }

        // hosszú kattintás az egyik eredményre --> beküldjük az értéket

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Labels look like "7200 " followed by the gamepoint string, so the first
                // space-separated piece is the score: "7200" gives 7200. parseInt throws if the
                // stored point is not an integer.
                String pontszavak = titles[position];

                if(pontszavak != null)
                {

                    String[] darabok = pontszavak.split(" ");
                    int ponted = Integer.parseInt(darabok[0]);
                    reportScore(ponted);
                }
                // Returning true consumes the long click.
                return true;
            }

        });

        // dicsőséglista megnyitása

        bleader.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // The ad is requested before control goes to the listener.
                showAd();

                if(listener != null)
                {
                    listener.openLeaderboard();

                }

            }
        });

        // az elejéről

        bagain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                showAd();

                if(listener != null)
                {
                    // After a finished game this plays again. With the back icon it returns to
                    // the menu.
                    if(dialogPending)
                        listener.onSinglePlay();
                    else
                        listener.onSignIn();

                }

            }
        });

        return rootView;
    }

    @Override
    public void onResume()
    {
        // A new helper on each resume; refreshList closes it at its end, and a later
        // getWritableDatabase in addEntry reopens it.
        toplistDb = new ToplistDatabase(getActivity());
        refreshList();

        // While the dialog is open, neither the flags nor the button icon are touched.
        if(!this.dialogOpen)
        {
            if(points != 0)
            {
                this.dialogPending = true;

                showNameDialog();

            }

            else
            {

                this.dialogPending = false;
                // With no result pending, the again button shows the back icon and leads to
                // onSignIn.
                bagain.setImageResource(R.drawable.back);

            }

        }
        super.onResume();

    }

    protected void reportScore(int pontszam)
    {
        // Called from the dialog and from row long clicks.
        listener.onScoreSubmitted(pontszam);

    }

    // dicsőséglista kirajzolása

    protected void refreshList()
    {
        // pontok listájának lekérdezése az adatbázisból
        final List<ToplistEntry> pontlista = this.toplistDb.getEntries();
        // values and titles are parallel arrays in the order getEntries returns, highest score
        // first, which gives the adapter its ranks.
        String[] values = new String[pontlista.size()];
        titles = new String[pontlista.size()];

        int i = 0;
        for(ToplistEntry ter: pontlista)
        {
            values[i] = ter.getName();
            titles[i] = ter.getPoint() + " " + this.getResources().getString(R.string.gamepoint);
            ++i;

        }

        // saját adapter a lista-view kitöltéséhez
        ToplistAdapter adapter = new ToplistAdapter(getActivity(), values, titles);
        lv.setAdapter(adapter);
        // Closes the helper after reading; getEntries leaves its database open for this close.
        this.toplistDb.close();

    }

}
