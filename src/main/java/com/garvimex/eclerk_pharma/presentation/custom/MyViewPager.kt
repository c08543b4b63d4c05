package com.garvimex.eclerk_pharma.presentation.custom

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The main screen's pager of the info, data and report tabs.
 */
class MyViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
