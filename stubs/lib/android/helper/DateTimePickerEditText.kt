// Stand-in for the date/time picker EditText (android.helper), which no registry serves here. It is a
// plain text field: the date or time is typed; setInitialDate keeps the date a picker would open on.
package android.helper

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.util.Date

class DateTimePickerEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    var pickerDate: Date = Date()
        private set

    fun setInitialDate(date: Date) {
        pickerDate = date
    }
}
