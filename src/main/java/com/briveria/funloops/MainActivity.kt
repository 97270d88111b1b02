/*
 * Runs a sound board on one SoundPool, with four loop pads that switch a repeating clip on and off
 * and twenty-four one-shot pads that each play a clip once. onCreate must run first, because it
 * builds the pool and sets every sound ID that the tap handlers later pass to play. Each tap swaps
 * the tapped button's background to a lit drawable, and a delayed runnable swaps it back. For the
 * loop pads, the playingId flags, the streamId fields and the shared handler together track
 * whether a pad is on and when its lit state ends. onDestroy releases the pool and nulls it, so
 * any later call that reaches soundPool through ?. does nothing.
 */
package com.briveria.funloops

import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

class MainActivity : AppCompatActivity() {

    /**
     * Whether each loop pad is in its lit "on" state. A tap that starts the clip sets it, and a
     * second tap or that pad's timed reset clears it, so it can read false while the stream is
     * still looping.
     */
    var playingId1 = false
    var playingId2 = false
    var playingId3 = false
    var playingId4 = false

    /**
     * Null before onCreate and after onDestroy. Every use goes through ?. or !!, and the !! calls
     * appear only in onCreate, right after the pool is assigned.
     */
    private var soundPool: SoundPool? = null

    /**
     * Runs the loop pads' timed resets, each posted with its pad as token so a second tap can cancel it.
     */
    private val handler = Handler()

    /**
     * Sound IDs for the four loop pads. onCreate overwrites the initial 1 with what load returns,
     * before any tap can reach them.
     */
    private var soundId1Loop = 1
    private var soundId2Loop = 1
    private var soundId3Loop = 1
    private var soundId4Loop = 1

    /**
     * The stream each loop pad's last play started. stop and setLoop take this, not the sound ID.
     */
    private var streamId1Loop = 0
    private var streamId2Loop = 0
    private var streamId3Loop = 0
    private var streamId4Loop = 0

    /**
     * Sound IDs for Pad01 to Pad24, one per pad in matching order, overwritten in onCreate. Some
     * resources are loaded twice, so a loop pad and a one-shot pad can play the same clip under
     * different IDs.
     */
    private var soundId1 = 1
    private var soundId2 = 1
    private var soundId3 = 1
    private var soundId4 = 1
    private var soundId5 = 1
    private var soundId6 = 1
    private var soundId7 = 1
    private var soundId8 = 1
    private var soundId9 = 1
    private var soundId10 = 1
    private var soundId11 = 1
    private var soundId12 = 1
    private var soundId13 = 1
    private var soundId14 = 1
    private var soundId15 = 1
    private var soundId16 = 1
    private var soundId17 = 1
    private var soundId18 = 1
    private var soundId19 = 1
    private var soundId20 = 1
    private var soundId21 = 1
    private var soundId22 = 1
    private var soundId23 = 1
    private var soundId24 = 1

    override fun onBackPressed() {
        // empty override disables the back button
    }

    /**
     * Sets up the window, loads every clip and starts the advert request. The tap handlers depend
     * on the IDs assigned here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Fullscreen is requested before setContentView, so the layout is inflated into a window
        // that already has the flag set.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)


        // Six is the most streams the pool plays at once. Loop and one-shot pads all play at
        // priority 0, so they share those six slots on equal terms.
        soundPool = SoundPool(6,AudioManager.STREAM_MUSIC,0)
        // load returns an ID at once while decoding goes on in the background. A tap that arrives
        // before its clip has finished loading gets stream 0 from play and stays silent.
        soundId1Loop = soundPool!!.load(baseContext, R.raw.pinwheel,1)
        soundId2Loop = soundPool!!.load(baseContext, R.raw.moon,1)
        soundId3Loop = soundPool!!.load(baseContext, R.raw.zigzag,1)
        soundId4Loop = soundPool!!.load(baseContext, R.raw.bubbles,1)

        // Loaded in the same order that the Pad01 to Pad24 handlers use them. The trailing 1 is
        // the load priority.
        soundId1 = soundPool!!.load(baseContext, R.raw.bubbles,1)
        soundId2 = soundPool!!.load(baseContext, R.raw.clay,1)
        soundId3 = soundPool!!.load(baseContext, R.raw.confetti,1)
        soundId4 = soundPool!!.load(baseContext, R.raw.corona,1)
        soundId5 = soundPool!!.load(baseContext, R.raw.dottedspiral,1)
        soundId6 = soundPool!!.load(baseContext, R.raw.flash1,1)
        soundId7 = soundPool!!.load(baseContext, R.raw.flash2,1)
        soundId8 = soundPool!!.load(baseContext, R.raw.flash3,1)
        soundId9 = soundPool!!.load(baseContext, R.raw.glimmer,1)
        soundId10 = soundPool!!.load(baseContext, R.raw.moon,1)
        soundId11 = soundPool!!.load(baseContext, R.raw.pinwheel,1)
        soundId12 = soundPool!!.load(baseContext, R.raw.piston1,1)
        soundId13 = soundPool!!.load(baseContext, R.raw.piston2,1)
        soundId14 = soundPool!!.load(baseContext, R.raw.piston3,1)
        soundId15 = soundPool!!.load(baseContext, R.raw.prism1,1)
        soundId16 = soundPool!!.load(baseContext, R.raw.prism2,1)
        soundId17 = soundPool!!.load(baseContext, R.raw.prism3,1)
        soundId18 = soundPool!!.load(baseContext, R.raw.splits,1)
        soundId19 = soundPool!!.load(baseContext, R.raw.squiggle,1)
        soundId20 = soundPool!!.load(baseContext, R.raw.strike,1)
        soundId21 = soundPool!!.load(baseContext, R.raw.suspension,1)
        soundId22 = soundPool!!.load(baseContext, R.raw.timer,1)
        soundId23 = soundPool!!.load(baseContext, R.raw.ufo,1)
        soundId24 = soundPool!!.load(baseContext, R.raw.veil,1)


        // The advert container starts hidden, and CloseAdvert hides it the same way.
        findViewById<ConstraintLayout>(R.id.advertholder).visibility = View.INVISIBLE
        // Hands the request address, the banner ImageView, this activity and the still-hidden
        // container to AdNetwork.AdvertisingRequest.
        AdNetwork.AdvertisingRequest("https://ads-portal.example/ads/?sid=YOUR_SID&amp;token=YOUR_TOKEN",
            findViewById<ImageView>(R.id.BannerAdvertImage),
            this,
            findViewById<ConstraintLayout>(R.id.advertholder),

            )


    }

    /**
     * Toggles the first loop pad. A tap while on stops the stream, restores the idle background
     * and cancels the pending reset. A tap while off lights the button, starts the clip looping
     * and schedules an 18-second reset. The View parameter is the shape a layout onClick attribute
     * needs, and it is unused.
     */
    fun Pad01Loop(view: View){
        if (playingId1){
            findViewById<Button>(R.id.pad01Loop).setBackgroundResource(R.drawable.pad01loop)
            soundPool?.stop(streamId1Loop)
            soundPool?.setLoop(streamId1Loop,0)
            playingId1 = false
            handler.removeCallbacksAndMessages(findViewById<Button>(R.id.pad01Loop))
        } else if (!playingId1) {
            findViewById<Button>(R.id.pad01Loop).setBackgroundResource(R.drawable.pad03loop)
            // Stops whatever stream the previous start left behind. With loop set to 15, the clip
            // can outlast the timed reset, which clears playingId1 without touching the stream, so
            // without this stop a fresh tap would layer a second copy over the old one. On the
            // first tap streamId1Loop is still 0, which matches no stream, so the stop has no
            // effect.
            soundPool?.stop(streamId1Loop)
            soundPool?.setLoop(streamId1Loop,0)
            // A loop count of 15 plays the clip once and then repeats it 15 more times, 16 plays
            // in all, at full left and right volume and normal rate. A failed play returns 0, and
            // a null pool also leaves 0.
            streamId1Loop = soundPool?.play(soundId1Loop,1f,1f,0, 15,1f) ?: 0
            playingId1 = true
            if (playingId1){
                // Fires at an absolute uptime: tapped at uptime 100000 ms, it runs at 118000. The
                // button passed as token is the same instance that findViewById returns in the on
                // branch, which lets removeCallbacksAndMessages cancel exactly this pad's reset
                // and no other pad's.
                handler.postAtTime ({findViewById<Button>(R.id.pad01Loop).setBackgroundResource(R.drawable.pad01loop)
                playingId1 = false}, findViewById<Button>(R.id.pad01Loop), SystemClock.uptimeMillis() + 18000)
            }

        }


    }

    /**
     * Same toggle as Pad01Loop for the second pad, but its reset fires after 16 seconds.
     */
    fun Pad02Loop(view: View){
        if (playingId2){
            findViewById<Button>(R.id.pad02Loop).setBackgroundResource(R.drawable.pad01loop)
            soundPool?.stop(streamId2Loop)
            soundPool?.setLoop(streamId2Loop,0)
            playingId2 = false
            handler.removeCallbacksAndMessages(findViewById<Button>(R.id.pad02Loop))
        } else if (!playingId2) {
            findViewById<Button>(R.id.pad02Loop).setBackgroundResource(R.drawable.pad03loop)
            soundPool?.stop(streamId2Loop)
            soundPool?.setLoop(streamId2Loop,0)
            streamId2Loop = soundPool?.play(soundId2Loop,1f,1f,0, 15,1f) ?: 0
            playingId2 = true
            if (playingId2){
                handler.postAtTime ({findViewById<Button>(R.id.pad02Loop).setBackgroundResource(R.drawable.pad01loop)
                    playingId2 = false}, findViewById<Button>(R.id.pad02Loop), SystemClock.uptimeMillis() + 16000)
            }

        }


    }

    /**
     * Same toggle as Pad01Loop for the third pad, with a 32-second reset.
     */
    fun Pad03Loop(view: View){
        if (playingId3){
            findViewById<Button>(R.id.pad03Loop).setBackgroundResource(R.drawable.pad01loop)
            soundPool?.stop(streamId3Loop)
            soundPool?.setLoop(streamId3Loop,0)
            playingId3 = false
            handler.removeCallbacksAndMessages(findViewById<Button>(R.id.pad03Loop))
        } else if (!playingId3) {
            findViewById<Button>(R.id.pad03Loop).setBackgroundResource(R.drawable.pad03loop)
            soundPool?.stop(streamId3Loop)
            soundPool?.setLoop(streamId3Loop,0)
            streamId3Loop = soundPool?.play(soundId3Loop,1f,1f,0, 15,1f) ?: 0
            playingId3 = true
            if (playingId3){
                handler.postAtTime ({findViewById<Button>(R.id.pad03Loop).setBackgroundResource(R.drawable.pad01loop)
                    playingId3 = false}, findViewById<Button>(R.id.pad03Loop), SystemClock.uptimeMillis() + 32000)
            }

        }


    }

    /**
     * Toggles the fourth loop pad like the others but posts no timed reset. Its button stays lit
     * and playingId4 stays true until the next tap, even after the clip's 16 plays end.
     */
    fun Pad04Loop(view: View){
        if (playingId4){
            findViewById<Button>(R.id.pad04Loop).setBackgroundResource(R.drawable.pad01loop)
            soundPool?.stop(streamId4Loop)
            soundPool?.setLoop(streamId4Loop,0)
            // No handler call here, since this pad never posts a reset to cancel.
            playingId4 = false
        } else if (!playingId4) {
            findViewById<Button>(R.id.pad04Loop).setBackgroundResource(R.drawable.pad03loop)
            soundPool?.stop(streamId4Loop)
            soundPool?.setLoop(streamId4Loop,0)
            streamId4Loop = soundPool?.play(soundId4Loop,1f,1f,0, 15,1f) ?: 0
            playingId4 = true
        }


    }

    /**
     * Plays the bubbles clip once (loop 0) and lights the button for one second. Each of Pad01 to
     * Pad24 follows this pattern with its own button and sound ID.
     */
    fun Pad01(view: View){
        findViewById<Button>(R.id.pad01).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId1,1f,1f,0,0,1f)
        // Each tap makes a new Handler on the main thread's looper, and its reset is never
        // cancelled. Taps at 0 and 0.6 s post resets at 1.0 and 1.6 s, so the button goes dark at
        // 1.0 s and is set to idle again at 1.6 s.
        Handler().postDelayed ({ findViewById<Button>(R.id.pad01).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad02(view: View){
        findViewById<Button>(R.id.pad02).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId2,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad02).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad03(view: View){
        findViewById<Button>(R.id.pad03).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId3,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad03).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad04(view: View){
        findViewById<Button>(R.id.pad04).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId4,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad04).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad05(view: View){
        findViewById<Button>(R.id.pad05).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId5,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad05).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad06(view: View){
        findViewById<Button>(R.id.pad06).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId6,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad06).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad07(view: View){
        findViewById<Button>(R.id.pad07).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId7,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad07).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad08(view: View){
        findViewById<Button>(R.id.pad08).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId8,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad08).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad09(view: View){
        findViewById<Button>(R.id.pad09).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId9,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad09).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad10(view: View){
        findViewById<Button>(R.id.pad10).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId10,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad10).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad11(view: View){
        findViewById<Button>(R.id.pad11).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId11,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad11).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad12(view: View){
        findViewById<Button>(R.id.pad12).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId12,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad12).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad13(view: View){
        findViewById<Button>(R.id.pad13).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId13,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad13).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad14(view: View){
        findViewById<Button>(R.id.pad14).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId14,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad14).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad15(view: View){
        findViewById<Button>(R.id.pad15).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId15,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad15).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad16(view: View){
        findViewById<Button>(R.id.pad16).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId16,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad16).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad17(view: View){
        findViewById<Button>(R.id.pad17).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId17,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad17).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad18(view: View){
        findViewById<Button>(R.id.pad18).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId18,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad18).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad19(view: View){
        findViewById<Button>(R.id.pad19).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId19,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad19).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad20(view: View){
        findViewById<Button>(R.id.pad20).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId20,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad20).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad21(view: View){
        findViewById<Button>(R.id.pad21).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId21,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad21).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad22(view: View){
        findViewById<Button>(R.id.pad22).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId22,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad22).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    fun Pad23(view: View){
        findViewById<Button>(R.id.pad23).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId23,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad23).setBackgroundResource(R.drawable.pad01) }, 1000)
    }
    /**
     * Last one-shot pad, playing the veil clip loaded into soundId24.
     */
    fun Pad24(view: View){
        findViewById<Button>(R.id.pad24).setBackgroundResource(R.drawable.pad02)
        soundPool?.play(soundId24,1f,1f,0,0,1f)
        Handler().postDelayed ({ findViewById<Button>(R.id.pad24).setBackgroundResource(R.drawable.pad01) }, 1000)
    }


    /**
     * Releases the pool before the superclass teardown. Pending pad resets are not removed here,
     * but their runnables touch only button backgrounds and flags, not the pool.
     */
    override fun onDestroy() {
        soundPool?.release()
        // With the pool nulled, any ?. call that reaches it afterwards is skipped instead of using
        // a released pool.
        soundPool = null
        super.onDestroy()
    }

    /**
     * Hides the advert container again. Like the pads, it takes the View that the layout click
     * passes and ignores it.
     */
    fun CloseAdvert(view: View){
        findViewById<ConstraintLayout>(R.id.advertholder).visibility = View.INVISIBLE
    }




}
