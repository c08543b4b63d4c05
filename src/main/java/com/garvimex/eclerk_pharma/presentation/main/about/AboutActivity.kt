/*
 * A static about screen built from activity_about, with no view model, whose back image closes it.
 */
package com.garvimex.eclerk_pharma.presentation.main.about

import android.os.Bundle
import android.widget.ImageView
import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.presentation.base.BaseActivity

class AboutActivity : BaseActivity()
{
    /**
     * Left empty because this screen has no view model to set up.
     */
    override fun initializeViewModel() { }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_about
}
