/*
 * Shows a list of DeviceInfo rows passed in through the intent, titled after the first row's left
 * value.
 */
package com.veldenix.mxrbapw.com.activity

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.zenbeto.com.adapter.DeviceInfoAdapter
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.entity.DeviceInfo

import kotlinx.android.synthetic.main.activity_device_detail.*

import yegn.bcuhi.hus.zhaoz.R

/**
 * 设备详情
 */
class DeviceDetailActivity: BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_device_detail
    }

    private lateinit var adapter: DeviceInfoAdapter

    override fun init() {

        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        // The list arrives as a serializable extra under the key that start writes.
        val dataList = intent.getSerializableExtra("dataList") as ArrayList<DeviceInfo>

        topBar.setTitle(dataList[0].left)

        adapter = DeviceInfoAdapter()
        adapter.setNewInstance(dataList)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    companion object {

        /**
         * Puts the list and title into the intent extras and starts the screen; the screen reads
         * only dataList and uses its first row for the title.
         */
        fun start(context: Context, title:String, dataList: ArrayList<DeviceInfo>){
            val intent = Intent(context, DeviceDetailActivity::class.java)
            intent.putExtra("dataList", dataList)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
