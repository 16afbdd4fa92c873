/*
 * Robolectric tests for the calculator screen that drive it only through its views. Each test
 * types sum, term and percent into the three fields, clicks a button, and checks the result texts,
 * the result container's visibility and the keyboard. JUnit creates a new test instance per
 * method, so each test gets a freshly built activity and no input carries over.
 */
package meldavia.gorovs

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import meldavia.gorovs.ui.activity.CalculatorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * click listeners are set before any test clicks.
     */
    private val activity = Robolectric.buildActivity(CalculatorActivity::class.java).setup().get()
    private val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private fun type(sum: String, term: String, percent: String) {
        activity.findViewById<EditText>(R.id.inputSum).setText(sum)
        activity.findViewById<EditText>(R.id.inputTerm).setText(term)
        activity.findViewById<EditText>(R.id.inputPercent).setText(percent)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun resultVisibility() = activity.findViewById<View>(R.id.containerResult).visibility

    @Test
    fun calculatesPaymentOverpaymentAndTotalAndHidesTheKeyboard() {
        assertEquals(activity.getString(R.string.calculator_title), text(R.id.textTitle))
        val input = activity.findViewById<EditText>(R.id.inputSum)
        input.requestFocus()
        // The keyboard is shown first so that the final assertion proves the calculate click hid
        // it.
        inputMethodManager.showSoftInput(input, 0)
        type("1200", "12", "12")

        activity.findViewById<View>(R.id.buttonCalculate).performClick()

        // With 1200 over 12 at 12, the expected total is sum plus overpayment, 1200 + 66.00 =
        // 1266.00, and the payment matches 1200 / 12. All are shown with two decimals.
        assertEquals("100.00", text(R.id.textPaymentAmount))
        assertEquals("66.00", text(R.id.textOverpayment))
        assertEquals("1266.00", text(R.id.textTotalSum))
        assertEquals(View.VISIBLE, resultVisibility())
        assertFalse(shadowOf(inputMethodManager).isSoftInputVisible)
    }

    @Test
    fun anEmptyFieldShowsNoResult() {
        type("1200", "12", "")
        activity.findViewById<View>(R.id.buttonCalculate).performClick()
        // INVISIBLE rather than GONE is expected, so the container keeps its layout space while
        // hidden.
        assertEquals(View.INVISIBLE, resultVisibility())
        assertEquals("", text(R.id.textTotalSum))
    }

    @Test
    fun clearEmptiesFieldsAndResultsWithNothingFocused() {
        type("1200", "12", "12")
        activity.findViewById<View>(R.id.buttonCalculate).performClick()
        // Focus is dropped so that clear is exercised when currentFocus is null.
        activity.currentFocus?.clearFocus()
        assertNull(activity.currentFocus)

        activity.findViewById<View>(R.id.buttonClear).performClick()

        for (id in listOf(R.id.inputSum, R.id.inputTerm, R.id.inputPercent,
                R.id.textPaymentAmount, R.id.textOverpayment, R.id.textTotalSum)) {
            assertEquals("", text(id))
        }
        assertEquals(View.INVISIBLE, resultVisibility())
    }

    @Test
    fun backButtonClosesTheScreen() {
        activity.findViewById<View>(R.id.buttonBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
