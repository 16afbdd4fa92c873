package meldavia.gorovs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.io.File
import meldavia.gorovs.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app here, with Robolectric as its host (README.md): launches MainActivity as the
 * launcher does, then takes the steps in -Dsteps, comma-separated: a text shown on screen taps the
 * first view showing it, "id=value" types into that field, "back" presses the toolbar's back
 * button. After each step it prints what the screen shows, or the address sent to the browser,
 * and saves the screen as target/screen-N.png. Not a test: `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class Start {

    private val screens = mutableListOf<Activity>()

    @Test
    fun run() {
        screens += Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show(0)
        System.getProperty("steps", "").split(',').filter { it.isNotBlank() }.forEachIndexed { i, step ->
            val activity = screens.last()
            when {
                step == "back" -> activity.findViewById<View>(R.id.buttonBack).performClick()
                '=' in step -> activity.findViewById<EditText>(activity.resources.getIdentifier(
                    step.substringBefore('='), "id", activity.packageName)).setText(step.substringAfter('='))
                else -> clickable(find(activity.window.decorView, step) ?: error("\"$step\" is not on screen")).performClick()
            }
            val next: Intent? = shadowOf(activity).nextStartedActivity
            if (next?.action == Intent.ACTION_VIEW) println("The browser opens ${next.dataString}")
            else if (next != null) screens += Robolectric.buildActivity(
                Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            if (activity.isFinishing) screens.remove(activity)
            show(i + 1)
        }
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun clickable(view: View): View = if (view.isClickable) view else clickable(view.parent as View)

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> listOf()
        view is EditText -> listOf("[${view.hint}: ${view.text}]")
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /** Lets the screen load (the lists fetch from the backend), then prints and saves it. */
    private fun show(step: Int) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val root = screens.last().window.decorView
        println("== ${screens.last().javaClass.simpleName}: " + texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen-$step.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
