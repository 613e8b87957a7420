/*
 * List adapter that shows each MenuList title in an inflated row, using a view holder. New rows
 * are inflated from the given layout and tagged with a holder for their title view; recycled rows
 * take the holder back from the tag. The context must be an Activity, because rows are inflated
 * through its layout inflater.
 */
package com.brarotia.moonframes.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarotia.moonframes.R;

public class MenuAdapter extends ArrayAdapter<MenuList>
{
    private Context context;
    private int layoutResourceId;
    private MenuList[] data = null;
    private Typeface font;

    public MenuAdapter(Context context, int layoutResourceId, MenuList[] data)
    {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MoreHolder holder;

        //font
        font = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/menu.otf");

        if (convertView == null)
        {
            // Throws ClassCastException if the adapter was built with a context that is not an
            // Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing parent with attachToRoot false gives the row the list's layout params
            // without adding it to the list.
            convertView = inflater.inflate(layoutResourceId, parent, false);

            holder = new MoreHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);

            convertView.setTag(holder);
        }
        else
            holder = (MoreHolder) convertView.getTag();

        //Assemble
        MenuList more = data[position];

        //Title
        holder.txtTitle.setText(more.title);
        holder.txtTitle.setTypeface(font);

        return convertView;
    }

    static class MoreHolder
    {
        TextView txtTitle;
    }
}
