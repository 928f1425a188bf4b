/*
 * Shows only the app name in a bare TextView; nothing in this activity reads a file or an intent
 * extra.
 */
package com.ixsano.actress.wallpapers.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixsano.actress.wallpapers.R

class PDFReaderActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.app_name) })
    }
}
