/*
 * Builds the frame picker screen: it styles two buttons, loads a banner ad and sets the shared
 * category to "M" before wiring a grid and a menu list. Tapping a grid cell stores its one-based
 * position in Shared.int_frame_num, logs a frame_gallery analytics event and opens FrameEditor.
 * Tapping a menu row only moves the row highlight. Any exception while building the screen is
 * logged and reported to Firebase Crash rather than thrown. onStart logs the screen name each time
 * the activity becomes visible.
 */
package com.brarotia.moonframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotia.moonframes.gallery.MoonArray;
import com.brarotia.moonframes.menu.MenuAdapter;
import com.brarotia.moonframes.menu.MenuList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

public class FrameGallery extends Activity
{
    private GridView gridView;
    private ListView menu_list;
    private Typeface font, font_btn;
    private Button btn_single, btn_dual;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_view);

        // Everything after setContentView sits in one try block, so a missing view or font asset
        // stops the rest of the setup and the later click listeners are never attached.
        try
        {
            //font
            font = Typeface.createFromAsset(getResources().getAssets(), "fonts/header.ttf");
            font_btn = Typeface.createFromAsset(getResources().getAssets(), "fonts/menu.otf");

            btn_single = (Button) findViewById(R.id.btn_single);
            btn_dual = (Button) findViewById(R.id.btn_dual);

            btn_single.setTypeface(font_btn);
            btn_dual.setTypeface(font_btn);

            //Google Ad
            adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Shared fields are process-wide statics, so this overwrites whatever category another
            // screen stored earlier, before any grid tap can read it.
            Shared.str_category = "M";

            //GridView Frame
            gridView = (GridView) findViewById(R.id.gridView1);
            gridView.setAdapter(new MoonArray(this));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    // Grid positions start at 0 while frame numbers start at 1: tapping the third
                    // cell (position 2) stores frame 3.
                    Shared.int_frame_num = position + 1;

                    // The frame number is sent as text, for example "FrameNo: 3", together with
                    // the fixed option "gallery_selected".
                    TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "gallery_selected");

                    Intent intent = new Intent(FrameGallery.this, FrameEditor.class);
                    startActivity(intent);
                }
            });

            //Menu List
            //data array
            MenuList[] menu = {new MenuList("Nature"), new MenuList("Waterfall"), new MenuList("Jungle"), new MenuList("Garden"), new MenuList("Diwali")};

            menu_list = (ListView) findViewById(R.id.menu_list);

            //header
            View header = getLayoutInflater().inflate(R.layout.listview_menu_row, null);
            TextView heading = (TextView) header.findViewById(R.id.txtHeader);
            heading.setTypeface(font);

            // The header takes list position 0, so adapter rows arrive at positions 1 and up in
            // click callbacks; the handler below does not read the position.
            menu_list.addHeaderView(header);

            //adapter
            MenuAdapter adapter = new MenuAdapter(this, R.layout.listview_item_row, menu);
            menu_list.setAdapter(adapter);

            //list item click
            menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                // Only the child views currently on screen are cleared, since getChildCount counts
                // visible views rather than adapter items; the tapped view, the header included,
                // then gets the pressed colour.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    //reset other items
                    for (int i = 0; i < parent.getChildCount(); i++)
                        parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);

                    //set background
                    view.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                }
            });
        }
        catch (Exception e)
        {
            // The error is written to logcat through Firebase Crash and the exception is reported
            // as well, so the activity stays open with whatever was set up before the failure.
            FirebaseCrash.logcat(Log.ERROR, "FrameGrid", "Exception : " + e.getMessage());
            FirebaseCrash.report(e);
        }
    }

    //Override Back Button
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, so the screen view is logged again each time the activity comes
        // back to the foreground.
        ScreenSet();
    }

    //Screen Log
    private void ScreenSet()
    {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "FrameGrid", null);
    }

    //Log
    private void TrackEvent(String category)
    {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("category_name", category);
        // Sends a "category" event carrying only the category_name parameter.
        mFirebaseAnalytics.logEvent("category", params);
    }

    //Log
    private void TrackEvent(String category, String frameNo, String option)
    {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("category_name", category);
        params.putString("frame_no", frameNo);
        params.putString("option", option);
        // Unlike the one-argument overload, this logs a "frame_gallery" event carrying category,
        // frame number and option.
        mFirebaseAnalytics.logEvent("frame_gallery", params);
    }
}
