package kotlinx.android.synthetic.main.item_reply_key.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout item_reply_key.
val android.view.View.et_keys: android.widget.EditText get() = findViewById(R.id.et_keys)
val android.view.View.rv_reply_content: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_reply_content)
val android.view.View.iv_content_add: android.widget.ImageView get() = findViewById(R.id.iv_content_add)
