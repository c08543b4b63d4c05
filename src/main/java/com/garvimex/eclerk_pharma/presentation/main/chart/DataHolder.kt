/*
 * Binds one measurement row in a list: it shows the session number, formatted date and converted
 * value, then colours the value red or grey according to Logger.loggerType.
 */
package com.garvimex.eclerk_pharma.presentation.main.chart

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.domain.model.Data
import com.garvimex.eclerk_pharma.presentation.RecyclerItemHolder
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger

class DataHolder(val view: View) : RecyclerItemHolder<Data>(view)
{
    @SuppressLint("SetTextI18n")
    override fun initViews(measure: Data)
    {
        itemView.findViewById<TextView>(R.id.sessnum).text = measure.sessNum.toString()
        itemView.findViewById<TextView>(R.id.date).text = Logger.dateToString(measure.date)
        itemView.findViewById<TextView>(R.id.value).text = Logger.measToFloat(measure.value).toString()

        // FA tests the raw measure bits, so 0x2000 turns red while 0x1FFF stays grey; FI turns red
        // whenever bByteFarmaI is non-zero; other logger types leave the colour untouched.
        when(Logger.loggerType)
        {
            // Any bit above the low 13 bits marks the value red
            Logger.TYPES.FA ->  itemView.findViewById<TextView>(R.id.value).setTextColor(itemView.resources.getColor(
                if ((measure.value.measure and 0x1fff.inv().toUShort()).toUInt() != 0u) R.color.red else R.color.grey
            ))
            Logger.TYPES.FI ->  itemView.findViewById<TextView>(R.id.value).setTextColor(itemView.resources.getColor(
                if (measure.value.bByteFarmaI != 0u.toUByte()) R.color.red else R.color.grey
            ))
            else -> { }
        }
    }
}
