/*
 * Computes a loan schedule from the sum, term and yearly percent fields. The principal is repaid
 * in equal parts, and interest is charged monthly on the falling balance. Tapping calculate hides
 * the keyboard, reads and checks the inputs, then writes the payment, overpayment and total into
 * the result views and shows their container. Tapping clear empties the inputs and results and
 * hides the container again.
 */
package meldavia.gorovs.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.android.synthetic.main.activity_calculator.*
import meldavia.gorovs.R
import meldavia.gorovs.util.KeyboardUtils

class CalculatorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)

        toolbarSetup()
        buttonCalculateSetup()
        buttonClearSetup()
    }

    private fun toolbarSetup() {
        buttonBack.setOnClickListener { onBackPressed() }
        textTitle.text = getString(R.string.calculator_title)
        imageIcon.setImageResource(R.drawable.calculator_black)
    }

    private fun buttonCalculateSetup() {
        buttonCalculate.setOnClickListener {
            hideKeyboard()
            calculate()
        }
    }

    private fun buttonClearSetup() {
        buttonClear.setOnClickListener {
            hideKeyboard()
            clear()
        }
    }

    @SuppressLint("DefaultLocale")
    private fun calculate() {
        val s: String = inputSum.text.toString()
        val t: String = inputTerm.text.toString()
        val p: String = inputPercent.text.toString()
        // Only emptiness is checked here; if any field is blank, the previous result stays on
        // screen.
        if ( !validate(s, t, p) ) {
            return
        }
        val sum: Double = s.toDouble()
        val term: Int = t.toInt()
        val percent: Double = p.toDouble()

        // A term of 0 divides by 1 instead, so the whole sum becomes one payment.
        val paymentAmount: Double = sum / if (term == 0) 1 else term

        // Monthly interest on the balance remaining after each payment
        var overpayment: Double = 0.0
        var restOfSum: Double = sum
        // The loop runs term-1 times; for a term of 0 or 1 the range is empty and the overpayment
        // stays 0.
        for(i in 1..term-1) {
            restOfSum -= paymentAmount
            overpayment += restOfSum * percent / 100 / 12
        }

        val totalSum: Double = sum + overpayment

        val symbols = DecimalFormatSymbols(Locale.GERMAN)
        symbols.decimalSeparator = '.'
        symbols.groupingSeparator = ','

        // The pattern has no grouping, so the separators give output such as "1212.00" with a dot
        // whatever the device locale.
        val decimalFormat = DecimalFormat("##0.00", symbols)
        textPaymentAmount.text = decimalFormat.format(paymentAmount)
        textOverpayment.text = decimalFormat.format(overpayment)
        textTotalSum.text = decimalFormat.format(totalSum)
        containerResult.visibility = View.VISIBLE
    }

    private fun validate(sum: String, term: String, percent: String): Boolean  {
        return sum.isNotEmpty() && term.isNotEmpty() && percent.isNotEmpty()
    }

    private fun clear() {
        inputSum.text?.clear()
        inputTerm.text?.clear()
        inputPercent.text?.clear()
        textPaymentAmount.text = ""
        textOverpayment.text = ""
        textTotalSum.text = ""
        // INVISIBLE keeps the container's space in the layout, so the inputs do not shift.
        containerResult.visibility = View.INVISIBLE
    }

    private fun hideKeyboard() {
        // Falls back to a new View when nothing has focus.
        KeyboardUtils.hideKeyboard(currentFocus ?: View(this))
    }
}
