/*
 * Plays the recorded clip for a word key, like those NumberSpeechUtils produces, by mapping the
 * key to a raw resource. Each call creates a fresh MediaPlayer, stores it in player and starts it
 * without stopping earlier ones, so clips can overlap. Each player releases itself when its clip
 * completes. Any exception from lookup or playback is printed and dropped, so a failed clip stays
 * silent.
 */
package com.valvovo.calculators.utils;

import android.app.Activity;
import android.media.MediaPlayer;

import com.cytalin.ggs.R;

public class SoundPlayer {
	public Activity activity;
	public MediaPlayer player;
	public SoundPlayer(Activity activity) {
		this.activity = activity;
		player = new MediaPlayer();
	}
	public void playWord(String word) {
		try {
			switch (word) {
			     case "plus":    
			    	 playResource(R.raw.plus);
			    	 break;
			     case "six": 
			    	 playResource(R.raw.six);
			         break;
			     case "e":
			    	 playResource(2131558405);
			    	 break;
			     case "ten":
			    	 playResource(R.raw.ten);
			    	 break;
			     case "rightbracket":
			    	 playResource(R.raw.rightbracket);
			    	 break;
			     case "five":
			    	 playResource(R.raw.five);
			    	 break;
			     case "two":
			    	 playResource(R.raw.two);
			    	 break;
			     case "zero":
			    	 playResource(R.raw.zero);
			    	 break;
			     case "fuhao":
			    	 playResource(R.raw.fuhao);
			    	 break;
			     case "four":
			    	 playResource(R.raw.four);
			    	 break;
			     case "nine":
			    	 playResource(R.raw.nine);
			    	 break;
			     case "point":
			    	 playResource(R.raw.point);
			    	 break;
			     case "seven":
			    	 playResource(R.raw.seven);
			    	 break;
			     case "tenthousand":
			    	 playResource(R.raw.tenthousand);
			    	 break;
			     case "minus":
			    	 playResource(R.raw.minus);
			    	 break;
			     case "divide":
			    	 playResource(R.raw.divide);
			    	 break;
			     case "one":
			    	 playResource(R.raw.one);
			    	 break;
			     case "leftbracket":
			    	 playResource(R.raw.leftbracket);
			    	 break;
			     case "three":
			    	 playResource(R.raw.three);
			    	 break;
			     case "eight":
			    	 playResource(R.raw.eight);
			    	 break;
			     case "equal":
			    	 playResource(R.raw.equal);
			    	 break;
			     case "hundredmillion":
			    	 playResource(R.raw.hundredmillion);
			    	 break;
			     case "multiply":
			    	 playResource(R.raw.multiply);
			    	 break;
			     case "thousand":
			    	 playResource(R.raw.thousand);
			    	 break;
			     case "hundred":
			    	 playResource(R.raw.hundred);
			    	 break;
			     // Keys with no case of their own, including unknown ones, play the clip at this
			     // numeric resource id.
			     default:
			    	 playResource(2131558433);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void playResource(int resId) {
		// MediaPlayer.create returns null when the clip cannot be prepared; the next line then
		// throws, and the catch in playWord absorbs it.
		player = MediaPlayer.create(activity, resId);
		player.setOnCompletionListener(new CompletionReleaseListener());
		player.start();
	}
    /**
     * Releasing on completion frees each clip's player without a stop call, but the player field
     * keeps referring to that instance afterwards.
     */
    public class CompletionReleaseListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != null) {
                mp.release();
            }
         }
     }
}
