/*
 * Grid adapter over a fixed array of 49 drawable thumbnails, one cell per entry. getCount reports
 * the array length, getItem returns the drawable id at a position, and getView builds a new
 * ImageView showing that drawable.
 */
package com.brarotia.moonframes.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarotia.moonframes.R;

public class MoonArray extends BaseAdapter
{
    /**
     * Context used only to create each cell's ImageView.
     */
    private Context mContext;

    //references to moon images
    public Integer[] mThumbIds = {
            R.drawable.n_1m, R.drawable.n_2m,
            R.drawable.n_3m, R.drawable.n_4m, R.drawable.n_5m,
            R.drawable.n_6m, R.drawable.n_7m, R.drawable.n_8m,
            R.drawable.n_9m, R.drawable.n_10m, R.drawable.n_11m,
            R.drawable.n_12m, R.drawable.n_13m, R.drawable.n_14m,
            R.drawable.n_15m, R.drawable.n_16m, R.drawable.n_17m,
            R.drawable.n_18m, R.drawable.n_19m, R.drawable.n_20m,
            R.drawable.n_21m, R.drawable.n_22m, R.drawable.n_23m,
            R.drawable.n_24m, R.drawable.n_25m, R.drawable.n_26m,
            R.drawable.n_27m, R.drawable.n_28m, R.drawable.n_29m,
            R.drawable.n_30m, R.drawable.n_31m, R.drawable.n_32m,
            R.drawable.n_33m, R.drawable.n_34m, R.drawable.n_35m,
            R.drawable.n_36m, R.drawable.n_37m, R.drawable.n_38m,
            R.drawable.n_39m, R.drawable.n_40m, R.drawable.n_41m,
            R.drawable.n_42m, R.drawable.n_43m, R.drawable.n_44m,
            R.drawable.n_45m, R.drawable.n_46m, R.drawable.n_47m,
            R.drawable.n_48m, R.drawable.n_49m
    };

    public MoonArray(Context c)
    {
        mContext = c;
    }

    @Override
    public int getCount()
    {
        // The count follows the array, so adding a drawable to mThumbIds adds a grid cell with no
        // other change.
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed resource id; positions outside 0 to 48 throw
        // ArrayIndexOutOfBoundsException.
        return mThumbIds[position];
    }

    @Override
    public long getItemId(int position)
    {
        // Every item reports id 0, so listeners must rely on the position argument rather than the
        // id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is not used, so a new ImageView is created every time the grid asks for a
        // cell.
        ImageView imageView = new ImageView(mContext);
        // Position 0 shows n_1m and position 48 shows n_49m, so a cell's one-based number matches
        // the drawable's numeral.
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }
}
