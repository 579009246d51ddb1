package kotlinx.android.synthetic.main.rly_script.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout rly_script.
val android.view.View.tv_script: android.widget.TextView get() = findViewById(R.id.tv_script)
