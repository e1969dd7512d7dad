/*
 * Shows one of three characters, each with its own background, picture and three bubble strings,
 * plus a banner ad and an interstitial ad. The character is held in currentCharacter (1 to 3),
 * which onCreate sets at random, the info dialog changes, and the timer task reads every eight
 * seconds to swap the bubble text. The timer thread cannot touch views, so it posts its work
 * through a Handler made on the main thread, and all reads and writes of the shared state happen
 * there. The refresh button shows one of 110 reason strings at random, onDestroy stops the timer,
 * and leaving with Back first shows the interstitial if one has loaded.
 */
package com.jalvinor.leavemaster;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Character code: 1 is the man, 2 the waitress, 3 the lady. Any other value matches no branch,
     * so views and bubble text would stay unchanged.
     */
    private int currentCharacter;
    private TextView quoteText;
    private RelativeLayout rootLayout;
    private ImageView characterImage;
    private Button refreshButton;
    private ImageButton infoButton;
    private TextView reasonText;
    /**
     * Built in onCreate, so onBackPressed relies on onCreate having run first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Kept as a field so onDestroy can cancel it. Without that, its thread would keep posting
     * bubble changes after the activity is gone.
     */
    private Timer timer;

    // prepare data
    private int[] manBubbleTexts = new int[]{
            R.string.bubble_man_tx1_1,
            R.string.bubble_man_tx1_2,
            R.string.bubble_man_tx1_3,
    };
    /**
     * Like the man's array, this is indexed by a random 0 to 2 in the timer task, so it needs at
     * least three entries. Entry 0 is the text shown whenever this character is chosen.
     */
    private int[] waitressBubbleTexts = new int[]{
            R.string.bubble_waitress_tx1_1,
            R.string.bubble_waitress_tx1_2,
            R.string.bubble_waitress_tx1_3,
    };
    private int[] ladyBubbleTexts = new int[]{
            R.string.bubble_lady_tx1_1,
            R.string.bubble_lady_tx1_2,
            R.string.bubble_lady_tx1_3,
    };
    /**
     * Holds 110 entries. The refresh handler draws an index with the literal 110, so that number
     * must match this array's length; any entry past it would never be picked.
     */
    private int[] reasons = new int[]{
            R.string.reason1,
            R.string.reason2,
            R.string.reason3,
            R.string.reason4,
            R.string.reason5,
            R.string.reason6,
            R.string.reason7,
            R.string.reason8,
            R.string.reason9,
            R.string.reason10,
            R.string.reason11,
            R.string.reason12,
            R.string.reason13,
            R.string.reason14,
            R.string.reason15,
            R.string.reason16,
            R.string.reason17,
            R.string.reason18,
            R.string.reason19,
            R.string.reason20,
            R.string.reason21,
            R.string.reason22,
            R.string.reason23,
            R.string.reason24,
            R.string.reason25,
            R.string.reason26,
            R.string.reason27,
            R.string.reason28,
            R.string.reason29,
            R.string.reason30,
            R.string.reason31,
            R.string.reason32,
            R.string.reason33,
            R.string.reason34,
            R.string.reason35,
            R.string.reason36,
            R.string.reason37,
            R.string.reason38,
            R.string.reason39,
            R.string.reason40,
            R.string.reason41,
            R.string.reason42,
            R.string.reason43,
            R.string.reason44,
            R.string.reason45,
            R.string.reason46,
            R.string.reason47,
            R.string.reason48,
            R.string.reason49,
            R.string.reason50,
            R.string.reason51,
            R.string.reason52,
            R.string.reason53,
            R.string.reason54,
            R.string.reason55,
            R.string.reason56,
            R.string.reason57,
            R.string.reason58,
            R.string.reason59,
            R.string.reason60,
            R.string.reason61,
            R.string.reason62,
            R.string.reason63,
            R.string.reason64,
            R.string.reason65,
            R.string.reason66,
            R.string.reason67,
            R.string.reason68,
            R.string.reason69,
            R.string.reason70,
            R.string.reason71,
            R.string.reason72,
            R.string.reason73,
            R.string.reason74,
            R.string.reason75,
            R.string.reason76,
            R.string.reason77,
            R.string.reason78,
            R.string.reason79,
            R.string.reason80,
            R.string.reason81,
            R.string.reason82,
            R.string.reason83,
            R.string.reason84,
            R.string.reason85,
            R.string.reason86,
            R.string.reason87,
            R.string.reason88,
            R.string.reason89,
            R.string.reason90,
            R.string.reason91,
            R.string.reason92,
            R.string.reason93,
            R.string.reason94,
            R.string.reason95,
            R.string.reason96,
            R.string.reason97,
            R.string.reason98,
            R.string.reason99,
            R.string.reason100,
            R.string.reason101,
            R.string.reason102,
            R.string.reason103,
            R.string.reason104,
            R.string.reason105,
            R.string.reason106,
            R.string.reason107,
            R.string.reason108,
            R.string.reason109,
            R.string.reason110
    };


    @Override
    public void onBackPressed() {
        // Shows the ad only when one is ready; otherwise Back goes on at once.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // Called in every case, so the activity finishes whether or not the ad was shown.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops future runs of the bubble task. A run already posted to the Handler may still
        // reach quoteText.
        timer.cancel();
        super.onDestroy();
    }

    // randomly choose one character
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Load an AdView
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Load an interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Every call to onAdClosed() on this listener sends a new request, so the interstitial is
        // reloaded each time.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Random choose one character
        double r1 = Math.random() * 3; // random number [0, 3)
        // Truncation then plus one maps [0, 3) onto 1 to 3. For example, 2.7 becomes 2, then 3,
        // the lady. Math.random() is below 1, so 4 never occurs.
        currentCharacter = (int) r1 + 1; // [1,2,3]
        rootLayout = findViewById(R.id.layout1);
        characterImage = findViewById(R.id.imageView);
        quoteText = findViewById(R.id.textView);
        // Every branch sets all three views, so the screen always shows one whole character.
        if (currentCharacter == 1) { // man
            rootLayout.setBackgroundResource(R.drawable.bg1);
            characterImage.setImageResource(R.drawable.img02);
            quoteText.setText(manBubbleTexts[0]);
        } else if (currentCharacter == 2) { // waitress
            rootLayout.setBackgroundResource(R.drawable.bg2);
            characterImage.setImageResource(R.drawable.img03);
            quoteText.setText(waitressBubbleTexts[0]);
        } else if (currentCharacter == 3){ // lady
            rootLayout.setBackgroundResource(R.drawable.bg3);
            characterImage.setImageResource(R.drawable.img04);
            quoteText.setText(ladyBubbleTexts[0]);
        }

        // Set up timed scheduler for random change subtitle
        final Handler handler = new Handler();
        // The Timer runs its task on its own background thread, so the task only posts to the
        // main-thread Handler and never touches views directly.
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        double rSub = Math.random() * 3; // random [0, 3)
                        // Picks one of the three bubble strings. For example, 1.4 becomes 1, the
                        // second string. The same text can come up twice in a row.
                        int iSub = (int)rSub; // [0, 1, 2]
                        // Reads currentCharacter at each run, so a switch made in the dialog takes
                        // effect from the next tick.
                        if (currentCharacter == 1)
                            quoteText.setText(manBubbleTexts[iSub]);
                        else if (currentCharacter == 2)
                            quoteText.setText(waitressBubbleTexts[iSub]);
                        else if (currentCharacter == 3)
                            quoteText.setText(ladyBubbleTexts[iSub]);
                    }
                });
            }
        };
        // The first run comes after 8000 ms, and later runs follow 8000 ms after the previous one
        // started. Timer.schedule is fixed-delay, so late runs push back the ones after them.
        timer.schedule(doAsynchronousTask, 8000, 8000);

        // Add button functionality
        refreshButton = findViewById(R.id.button);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The multiplier must equal reasons.length. For example, 57.9 truncates to 57,
                // which shows reason58.
                double r1 = Math.random() * 110; // random number [0, 110)
                int index = (int) r1; // [0, 109]
                // Looks up the view on each click and keeps it in the field. Nothing else reads
                // that field.
                reasonText = findViewById(R.id.textView2);
                reasonText.setText(reasons[index]);
            }
        });

        // Add information button
        infoButton = findViewById(R.id.imageButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
                mBuilder.setTitle(R.string.functionChart);
                // The list has a single item, so position 0 is the only value this listener can
                // receive.
                mBuilder.setItems(new String[]{getResources().getString(R.string.listContent1)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {
                        switch (pos) {
                            case 0:
                                double r1 = Math.random() * 3; // random number [0, 3)
                                int index = (int) r1 + 1; // [1, 2, 3]
                                // Redraws until the result differs from the current character.
                                // Each draw succeeds with chance two in three, so the loop ends
                                // after one or two draws on average. For example, with current 2,
                                // a draw of 2 is thrown away.
                                while (index == currentCharacter) { // make sure not to change to the same role
                                    r1 = Math.random() * 3; // random number [0, 3)
                                    index = (int) r1 + 1; // [1, 2, 3]
                                }

                                // change character
                                currentCharacter = index;
                                // Same mapping as in onCreate, so any change to a character's
                                // images or texts must be made in both places.
                                if (currentCharacter == 1) { // man
                                    rootLayout.setBackgroundResource(R.drawable.bg1);
                                    characterImage.setImageResource(R.drawable.img02);
                                    quoteText.setText(manBubbleTexts[0]);
                                } else if (currentCharacter == 2) { // waitress
                                    rootLayout.setBackgroundResource(R.drawable.bg2);
                                    characterImage.setImageResource(R.drawable.img03);
                                    quoteText.setText(waitressBubbleTexts[0]);
                                } else if (currentCharacter == 3){ // lady
                                    rootLayout.setBackgroundResource(R.drawable.bg3);
                                    characterImage.setImageResource(R.drawable.img04);
                                    quoteText.setText(ladyBubbleTexts[0]);
                                }
                                break;
                        }
                    }
                });

                // show this dialog
                AlertDialog dialog = mBuilder.create();
                // An AlertDialog built with setItems closes itself once an item is tapped, so the
                // listener does not dismiss it.
                dialog.show();
            }
        });
    }
}
