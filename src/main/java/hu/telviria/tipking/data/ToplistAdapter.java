/*
 * Fills the toplist rows: each position shows a name, a points label and a rank from two parallel
 * arrays. The rank is the position plus one, so the arrays must already be ordered best first, as
 * refreshList provides them.
 */
package hu.telviria.tipking.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.telviria.tipking.R;

public class ToplistAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater = null;
    private String[] names;
    private String[] points;
    private String[] labels;

    public ToplistAdapter(Activity a, String[] values, String[] pointString)
    {

        this.activity = a;
        names = values;
        points = pointString;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount()
    {
        // The row count follows names, so points must be at least as long.
        return names.length;
    }

    @Override
    public Object getItem(int position)
    {

        // Returns the position itself rather than the row data.
        return position;

    }

    @Override
    public long getItemId(int position)
    {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        // Reuses a recycled row when the list offers one and inflates a new row only otherwise.
        if(convertView == null)
            vi = inflater.inflate(R.layout.toplist_row, null);

        TextView ntw = vi.findViewById(R.id.nameTextView);
        TextView gtw = vi.findViewById(R.id.gameTextView);
        TextView ttw = vi.findViewById(R.id.topTextView);

        ntw.setText(names[position]);
        gtw.setText(points[position]);
        // Position 0 shows rank "1".
        ttw.setText(String.valueOf(position + 1));
        return vi;

    }
}
