/*
 * Drives MainActivity under Robolectric through its pads, advert and back key. It checks which
 * background drawable each pad was loaded from and which samples the sound pool played, with what
 * loop count. The activity's private soundPool is read by reflection so the shadow can report
 * those playbacks. Timed behaviour is checked by advancing the main looper clock.
 */
package com.briveria.funloops

import android.media.SoundPool
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSoundPool

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own created, started and
     * resumed activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * This must come after activity, because property initializers run in order and this reads the
     * activity.
     */
    private val pool = MainActivity::class.java.getDeclaredField("soundPool")
        .apply { isAccessible = true }.get(activity) as SoundPool

    private fun pad(name: String) = activity.findViewById<Button>(id(name, "id"))

    /**
     * getIdentifier returns 0 for an unknown name, so a misspelled pad name shows up as a null
     * view rather than a clear failure.
     */
    private fun id(name: String, type: String) = activity.resources.getIdentifier(name, type, activity.packageName)

    /**
     * This compares resource ids recorded by the shadow, not pixels.
     */
    private fun shows(name: String) = shadowOf(pad(name).background).createdFromResId

    /**
     * This gives one entry per play of that sample. A loop of 15 means one play plus fifteen
     * repeats (sixteen in all), and 0 means it plays once.
     */
    private fun loops(sample: String) = shadowOf(pool).getResourcePlaybacks(id(sample, "raw")).map { it.loop }

    /**
     * Runs every delayed post that falls due within the advanced time.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Index n - 1 holds the sample for loop pad n.
     */
    private val loopSamples = listOf("pinwheel", "moon", "zigzag", "bubbles")

    @Test
    fun startShowsThePadScreenFullScreen() {
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        for (n in 1..4) assertEquals(R.drawable.pad01loop, shows("pad%02dLoop".format(n)))
        for (n in 1..24) assertEquals(R.drawable.pad01, shows("pad%02d".format(n)))
        assertNotNull(activity.findViewById<ImageView>(R.id.BannerAdvertImage))
    }

    @Test
    fun loopPadLightsPlaysSixteenTimesAndGoesIdleOnSecondTap() {
        for (n in 1..4) {
            pad("pad%02dLoop".format(n)).performClick()
            assertEquals(R.drawable.pad03loop, shows("pad%02dLoop".format(n)))
            pad("pad%02dLoop".format(n)).performClick()
            assertEquals(R.drawable.pad01loop, shows("pad%02dLoop".format(n)))
            // Two taps leave a single playback entry, so the second tap starts nothing new.
            assertEquals(listOf(15), loops(loopSamples[n - 1]))
        }
    }

    @Test
    fun loopPadsOneToThreeGoIdleAfterTheirTimeAndPadFourStaysLit() {
        for (n in 1..4) pad("pad%02dLoop".format(n)).performClick()
        // The durations add up, giving checks at 15.5, 16.5, 17.5, 18.5, 31.5 and 32.5 s. Pad 2
        // goes dark by 16.5 s, pad 1 by 18.5 s and pad 3 by 32.5 s, while pad 4 stays lit
        // throughout.
        for ((millis, lit) in listOf(15_500 to listOf(1, 2, 3, 4), 1_000 to listOf(1, 3, 4), 1_000 to listOf(1, 3, 4),
                1_000 to listOf(3, 4), 13_000 to listOf(3, 4), 1_000 to listOf(4))) {
            idleFor(millis.toLong())
            // Collects the numbers of the pads whose background is the lit loop drawable.
            assertEquals(lit, (1..4).filter { shows("pad%02dLoop".format(it)) == R.drawable.pad03loop })
        }
        // The reset cleared the flag too, so the next tap lights the pad and plays again.
        pad("pad01Loop").performClick()
        assertEquals(R.drawable.pad03loop, shows("pad01Loop"))
        // Two playbacks of pinwheel, both looped 15 times, one from each tap that lit pad 1.
        assertEquals(listOf(15, 15), loops("pinwheel"))
    }

    @Test
    fun oneShotPadPlaysItsSampleOnceAndLightsForOneSecond() {
        // The names are listed in pad order, so pad01 plays bubbles and pad24 plays veil.
        val samples = ("bubbles clay confetti corona dottedspiral flash1 flash2 flash3 glimmer moon pinwheel piston1 " +
            "piston2 piston3 prism1 prism2 prism3 splits squiggle strike suspension timer ufo veil").split(" ")
        for ((i, sample) in samples.withIndex()) {
            pad("pad%02d".format(i + 1)).performClick()
            // The sample name is the failure message, so a failure says which pad went wrong.
            assertEquals(sample, listOf(0), loops(sample))
            assertEquals(R.drawable.pad02, shows("pad%02d".format(i + 1)))
            idleFor(500)
            assertEquals(R.drawable.pad02, shows("pad%02d".format(i + 1)))
            // Together with the wait above, this makes one second in all, when the pad must be
            // back to idle.
            idleFor(500)
            assertEquals(R.drawable.pad01, shows("pad%02d".format(i + 1)))
            // Clears the recorded playbacks before the next pad is checked.
            shadowOf(pool).clearPlayed()
        }
    }

    @Test
    fun advertShowsAndTheCloseTapHidesIt() {
        val holder = activity.findViewById<View>(R.id.advertholder)
        assertEquals(View.VISIBLE, holder.visibility)
        assertNotNull(activity.findViewById<ImageView>(R.id.BannerAdvertImage).drawable)
        (holder as ViewGroup).getChildAt(1).performClick()
        assertEquals(View.INVISIBLE, holder.visibility)
    }

    @Test
    fun backDoesNothing() {
        // Sends a full press, down then up, so a handler on either event is exercised.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.isFinishing)
    }

    @Test
    @Config(shadows = [StopRecordingSoundPool::class])
    fun secondTapStopsTheStreamTheFirstTapStarted() {
        val shadow = Shadow.extract<StopRecordingSoundPool>(pool)
        for (n in 1..4) {
            pad("pad%02dLoop".format(n)).performClick()
            // Drops any stop from the first tap, so that only the second tap's calls are compared.
            shadow.stopped.clear()
            pad("pad%02dLoop".format(n)).performClick()
            // If the second tap played again, lastStream would have moved on. For pad 1 the first
            // play returns 101, so the list must be exactly [101].
            assertEquals(listOf(shadow.lastStream), shadow.stopped)
        }
    }
}

/** ShadowSoundPool records no stop() and its play() always returns stream 1; this one numbers streams from 101. */
@Implements(SoundPool::class)
class StopRecordingSoundPool : ShadowSoundPool() {
    /**
     * Stream ids passed to stop, in call order.
     */
    val stopped = mutableListOf<Int>()
    /**
     * Starts at 100, so the first play returns 101.
     */
    var lastStream = 100

    @Implementation
    fun stop(streamID: Int) {
        // Only records the id and does not call the base shadow.
        stopped.add(streamID)
    }

    @Implementation
    override fun _play(soundID: Int, leftVolume: Float, rightVolume: Float, priority: Int, loop: Int, rate: Float,
            playerIId: Int): Int {
        // The base shadow still runs, so getResourcePlaybacks keeps working under this shadow.
        super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId)
        return ++lastStream
    }
}
