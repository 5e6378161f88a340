/*
 * Drives the calculator screen under Robolectric by clicking its on-screen keys, found by their
 * labels, and then checks the two display lines, the history panel, the result animation, speech,
 * the hand-off to settings, the exit on a second back press and the shortcut receiver. Every test
 * gets its activity from start(), which passes the isSplash extra. Key labels go through press(),
 * which finds each key by walking the view tree from mainPanel with find(). Tests share no fields;
 * history must outlive one activity, and a test shows this by calling start() a second time.
 */
package com.valvovo.calculators;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.pelverix.body.About;
import com.pelverix.body.AboutActivity;
import com.pelverix.body.GlobalConfigMgr;
import com.valvovo.calculators.utils.SoundPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    /**
     * setup() creates, starts and resumes the activity in one call; the isSplash extra is the same
     * one SplashActivityTest expects on the real hand-off from the splash screen.
     */
    static CalculatorActivity start() {
        return Robolectric.buildActivity(CalculatorActivity.class, new Intent().putExtra("isSplash", true)).setup().get();
    }

    /**
     * Keys are clicked in order; a label with no matching ColorButton makes find() return null, so
     * performClick throws and a renamed key fails the test at once.
     */
    static void press(CalculatorActivity activity, String... keys) {
        for (String key : keys) {
            find(activity.mainPanel, key).performClick();
        }
    }

    /**
     * Depth-first search that returns the first ColorButton whose text equals the label exactly,
     * so "−" and "-" are different keys; returns null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof ColorButton && ((ColorButton) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void keysCalculateWithPrecedenceAndShowErrors() {
        CalculatorActivity activity = start();
        press(activity, "1", "2", "+", "3", "×", "4");
        // The lower line echoes keys as typed, with × rather than *.
        assertEquals("12+3×4", activity.calculatorView.getWriteViewText());
        press(activity, "=");
        // 12+3×4 gives 24, i.e. 12+(3×4), not (12+3)×4=60, which is the precedence under test; the
        // expression then moves to the upper line with a trailing "=".
        assertEquals("24", activity.calculatorView.getWriteViewText());
        assertEquals("12+3×4=", activity.calculatorView.getShowViewText());
        // Shock is on by default: each key vibrates.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // 30 is the duration in milliseconds of the last vibration the shadow recorded.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
        String error = activity.getString(R.string.calculator_error);
        // Each case starts from C and ends with =, and results line up by index: 2÷0 errors, √9 is
        // 3, 5! is 120, (2+1)×1.5 is 4.5, an unclosed bracket errors, two operators in a row
        // error, DEL drops the 3 so 8−10 shows -2, and the factorial of 2.5 errors.
        String[][] cases = {{"2", "÷", "0"}, {"√", "9"}, {"5", "!"}, {"(", "2", "+", "1", ")", "×", "1", ".", "5"},
                {"(", "2"}, {"2", "+", "×"}, {"3", "DEL", "8", "−", "1", "0"}, {"2", ".", "5", "!"}};
        String[] results = {error, "3", "120", "4.5", error, error, "-2", error};
        for (int i = 0; i < cases.length; i++) {
            press(activity, "C");
            press(activity, cases[i]);
            press(activity, "=");
            assertEquals(results[i], activity.calculatorView.getWriteViewText());
        }
        // An operator after a result goes on from it.
        press(activity, "+", "1", "=");
        // After the last case the display holds the error text, so going on from it stays an
        // error.
        assertEquals(error, activity.calculatorView.getWriteViewText());
        // 6= then ×2= continues from the result 6, giving 12.
        press(activity, "C", "6", "=", "×", "2", "=");
        assertEquals("12", activity.calculatorView.getWriteViewText());
    }

    @Test
    public void historyListsResultsSurvivesRestartAndRecallsOne() {
        CalculatorActivity activity = start();
        // Three results, one of them an error; the second start() builds a new activity, so the
        // list read below must come from state that outlives the first one.
        press(activity, "1", "+", "1", "=", "C", "2", "÷", "0", "=", "C", "3", "×", "3", "=");
        activity = start();
        activity.findViewById(R.id.history_toggle).performClick();
        assertEquals(View.VISIBLE, activity.historyLayout.getVisibility());
        assertEquals(View.GONE, activity.mainPanel.getVisibility());
        // The list is taken as the first child of historyLayout.
        ListView list = (ListView) activity.historyLayout.getChildAt(0);
        // Errors are not kept; newest first.
        assertEquals(2, list.getAdapter().getCount());
        // Newest first puts 3×3 at row 0 and 1+1 at row 1, so row 1 recalls 2; the row is built
        // fresh by getView and clicked directly, so the recall must hang on the row view itself.
        list.getAdapter().getView(1, null, list).performClick();
        // Runs any work the click posted before the display is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", activity.calculatorView.getWriteViewText());
        assertEquals(View.GONE, activity.historyLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mainPanel.getVisibility());
        // The recalled 2 acts as a starting value: ×5 gives 10.
        press(activity, "×", "5", "=");
        assertEquals("10", activity.calculatorView.getWriteViewText());
        // The toggle closes history back to the keys.
        activity.findViewById(R.id.history_toggle).performClick();
        // The first toggle opens history and the second closes it.
        activity.findViewById(R.id.history_toggle).performClick();
        assertEquals(View.VISIBLE, activity.mainPanel.getVisibility());
    }

    @Test
    public void resultLeavesTheUpperLineInItsPlace() {
        CalculatorActivity activity = start();
        press(activity, "1", "+", "2");
        // A display taller than its two lines, as on a tall screen: the upper line sits below the top.
        View display = activity.calculatorView;
        // Measures at the current width and 300 px high, then lays out, so showView ends up below
        // the top of the display.
        display.measure(View.MeasureSpec.makeMeasureSpec(display.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        display.layout(display.getLeft(), display.getTop(), display.getRight(), display.getTop() + 300);
        press(activity, "=");
        TextView show = activity.calculatorView.showView;
        // Checks the setup itself: the upper line must sit lower than the top before the animation
        // is judged.
        assertTrue(show.getY() > 0);
        Animation animation = show.getAnimation();
        // The animation is sized and then ticked at 0 ms and 1000 ms, and the second
        // transformation is read as its end state.
        animation.initialize(show.getWidth(), show.getHeight(), activity.calculatorView.getWidth(), activity.calculatorView.getHeight());
        Transformation end = new Transformation();
        animation.getTransformation(0, end);
        animation.getTransformation(1000, end);
        // Shrunk about its bottom-right corner, which stays where it is laid out.
        float[] corner = {show.getWidth(), show.getHeight()};
        end.getMatrix().mapPoints(corner);
        // The mapped corner's y must stay within 1 px of the view's height; scaling about any
        // other pivot would move that corner.
        assertEquals(show.getHeight(), corner[1], 1);
    }

    @Test
    public void speechReadsResultWordByWord() throws Exception {
        // Sound is switched on before start(), so the new activity reads it when created.
        GlobalConfigMgr.setSound(RuntimeEnvironment.getApplication(), true);
        // The shadow player reports every source as 50 ms long, so each word ends quickly and
        // playback moves on to the next one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        CalculatorActivity activity = start();
        final List<String> played = Collections.synchronizedList(new ArrayList<String>());
        // The speaker is replaced by a subclass that logs each word before playing it; the list is
        // synchronized because words arrive from playback threads.
        activity.speaker = new SoundPlayer(activity) {
            @Override
            public void playWord(String word) {
                played.add(word);
                super.playWord(word);
            }
        };
        press(activity, "1", "0", "5", "=");
        waitFor(played, 8);
        // 105= is read as its keys "one zero five", then "equal", then the result 105 as "one
        // hundred zero five": eight words.
        assertEquals(Arrays.asList("one", "zero", "five", "equal", "one", "hundred", "zero", "five"), played);
        played.clear();
        press(activity, "C", "0", "−", "5", "=");
        waitFor(played, 7);
        // The first five words come from the keys; the last two read the result −5, with "fuhao"
        // for the sign.
        assertEquals(Arrays.asList("fuhao", "five"), played.subList(5, 7));
        // A result while the last one is still spoken: both threads live on.
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from every thread, so a crash in a playback thread is seen here
        // instead of going unnoticed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        played.clear();
        press(activity, "C", "1", "0", "5", "=");
        // Waits only for six words, so the first result is still being spoken when 2= arrives; 13
        // allows for the rest of both.
        waitFor(played, 6);
        press(activity, "C", "2", "=");
        waitFor(played, 13);
        // The old handler is restored before asserting, so a failure here does not leave the
        // collector in place.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void settingsOpensAboutWhoseSoundSwitchTheCalculatorReads() {
        // Clears the About singleton so that an instance left by an earlier test is not reused.
        About.instance = null;
        // Built without the isSplash extra, unlike start().
        ActivityController<CalculatorActivity> calculator = Robolectric.buildActivity(CalculatorActivity.class).setup();
        calculator.get().findViewById(R.id.settings).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping the sound image in the About screen turns speech on.
        Robolectric.buildActivity(AboutActivity.class, intent).setup().get().aboutView.mSoundImg.performClick();
        // pause() then resume() makes the calculator read the setting again; speechEnabled being
        // true shows that it did.
        calculator.pause().resume();
        assertTrue(calculator.get().speechEnabled);
    }

    static void waitFor(List<String> played, int size) throws InterruptedException {
        // Polls every 50 ms, at most 100 times (5 s), and returns quietly; a timeout shows up as
        // the following equality assertion failing.
        for (int i = 0; i < 100 && played.size() < size; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void secondBackWithinTwoSecondsCloses() {
        CalculatorActivity activity = start();
        activity.onBackPressed();
        // The first back press only arms the exit.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // After 2 s of looper time the press count has dropped back to 0.
        assertEquals(0, activity.clickCount);
        activity.onBackPressed();
        activity.onBackPressed();
        // Two presses in a row, with no idle between them, close the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortcutReceiverRecordsPermission() {
        Context app = RuntimeEnvironment.getApplication();
        // An empty Intent is enough; the flag is read from global_config under the key exactly as
        // it is written.
        new ShortcutReceiver().onReceive(app, new Intent());
        assertTrue(app.getSharedPreferences("global_config", 0).getBoolean("Has80ShortcutPernission", false));
    }
}
