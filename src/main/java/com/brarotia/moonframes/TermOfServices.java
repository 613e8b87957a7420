/*
 * Shows the terms-of-service text in a custom font with a linked policy line, and records
 * acceptance. Pressing the yes button stores the terms flag as "yes" through Utili, the flag
 * StartActivity checks on later launches, then opens FrameGallery and finishes. Back presses are
 * ignored, so accepting is the only way forward.
 */
package com.brarotia.moonframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarotia.moonframes.utili.Utili;

public class TermOfServices extends Activity
{
    private TextView txt_title, txt_one, txt_two, txt_three, txt_four, txt_five, txt_six, txt_seven, txt_eight;
    private Button btn_yes;
    private Typeface font;

    /*
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_policy);

        // One typeface loaded from assets is shared by all nine text views and the button.
        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/f3.otf");

        //new TextView
        txt_title = (TextView) findViewById(R.id.text_title);
        txt_one = (TextView) findViewById(R.id.text_one);
        txt_two = (TextView) findViewById(R.id.text_two);
        txt_three = (TextView) findViewById(R.id.text_three);
        txt_four = (TextView) findViewById(R.id.text_four);
        txt_five = (TextView) findViewById(R.id.text_five);
        txt_six = (TextView) findViewById(R.id.text_six);
        txt_seven = (TextView) findViewById(R.id.text_seven);
        txt_eight = (TextView) findViewById(R.id.text_eight);

        btn_yes = (Button) findViewById(R.id.btn_yes);

        //set customized font
        txt_title.setTypeface(font);
        txt_one.setTypeface(font);
        txt_two.setTypeface(font);
        txt_three.setTypeface(font);
        txt_four.setTypeface(font);
        txt_five.setTypeface(font);
        txt_six.setTypeface(font);
        txt_seven.setTypeface(font);
        txt_eight.setTypeface(font);

        btn_yes.setTypeface(font);

        //html text and link
        txt_eight.setClickable(true);
        // LinkMovementMethod makes the anchor in txt_eight react to taps; without it the link
        // would look styled but open nothing.
        txt_eight.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='http://privacy-policy.example'> Privacy Policy </a>";
        // Html.fromHtml turns the anchor markup into a clickable span whose target is fixed in the
        // string above.
        txt_eight.setText(Html.fromHtml(text));

        btn_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag is written before navigating, so StartActivity already sees acceptance
                // on the next launch.
                Utili.setTermsId(TermOfServices.this, "yes");
                Intent intent = new Intent(TermOfServices.this, FrameGallery.class);
                startActivity(intent);
                // Finishing keeps the terms screen out of the back stack, so pressing back in the
                // gallery does not return here.
                finish();
            }
        });
    }

    /**
     * Empty body that never calls super, so back is ignored and the user cannot leave before
     * accepting.
     */
    @Override
    public void onBackPressed()
    {}
}
