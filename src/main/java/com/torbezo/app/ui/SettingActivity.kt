/*
 * Settings screen built from torbezo_activity_setting. Its toolbar becomes the action bar with an
 * up arrow, and the linkRepair view opens RepairActivity.
 */
package com.torbezo.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.torbezo.app.R

/**
 * 设置页面：目前只有故障修复入口
 */
class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torbezo_activity_setting)

        val toolbar = findViewById<Toolbar>(R.id.navBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            // Going through the dispatcher lets registered back callbacks run first; when there
            // are none, the activity finishes.
            onBackPressedDispatcher.onBackPressed()
        }

        findViewById<View>(R.id.linkRepair).setOnClickListener {
            startActivity(Intent(this, RepairActivity::class.java))
        }
    }
}
