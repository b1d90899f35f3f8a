/*
 * Fills the connection-mode screen with two fixed choices, Wi-Fi then Ethernet, and turns a tap
 * into an H5 action for the device service. setupList builds the items and wires MyAdapter, the
 * spacing and the layout manager, then installs a tap listener. On a tap the listener builds a
 * NetConfParams from the pk and sn stored by setParams, hands it to ServiceHub's device service
 * and closes the activity. ModeItem pairs an icon with a label resource, and the label id is what
 * the tap handler tests to pick the action.
 */
package com.q360.lanprot.core.presenter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solranex.core.divider.SpaceItemDecoration
import com.q360.common.module.api.bean.H5ActionInfo
import com.q360.common.module.api.bean.NetConfParams
import com.q360.common.module.manager.ServiceHub
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter
import com.q360.common.module.ui.recycleradapter.base.RecyclerViewHolder
import com.q360.common.module.ui.recycleradapter.iface.OnItemTouchListener
import com.q360.fastconnect.R
import com.q360.lanprot.core.viewmodel.ConnectListViewMode
import com.q360.lanprot.databinding.FcConnectlistFragmentBinding
import com.q360.middle.util.DensityUtils
import com.q360.middle.viper.core.view.BaseView

class ConnectListPresenter : BaseView<ConnectListViewMode<*>, FcConnectlistFragmentBinding>() {
    private var pk: String? = null

    private var sn: String? = null

    fun setParams(pk: String?, sn: String?) {
        this.pk = pk
        this.sn = sn
    }

    fun setupList() {
        val recyclerView: RecyclerView = binding.recyclerView
        val adapter = MyAdapter(context)
        val list = buildItems()
        adapter.addData(list)
        recyclerView.adapter = adapter
        // 8 dp spacing between rows, converted to pixels for the screen density.
        val spaceItemDecoration =
            SpaceItemDecoration(DensityUtils.dpToPx(context, 8f))
        recyclerView.addItemDecoration(spaceItemDecoration)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addOnItemTouchListener(object : OnItemTouchListener(recyclerView) {
            override fun onItemSingleTap(vh: RecyclerView.ViewHolder?, position: Int) {
                // the Wi-Fi item connects the device, any other item activates it
                var actionType: String = "action_connect_device"
                val item = adapter.getItem(position)
                // The test uses the label resource id, not the position, so reordering buildItems
                // keeps the mapping; the !! throws if no item exists at the tapped position.
                if (item!!.getTextResId() != R.string.link_mode_wifi_text) {
                    actionType = "action_active_device"
                }
                val info = H5ActionInfo()
                info.userSelConnectionMode = actionType
                // pk and sn are read when the tap happens, not when the listener is installed.
                info.data = NetConfParams(pk, sn, null)
                ServiceHub.getDeviceService().handleH5Action(activity, info)
                // Finishing right after the hand-off removes this screen from the back stack.
                activity.finish()
            }
        })
    }

    private fun buildItems(): ArrayList<ModeItem?> {
        val list = ArrayList<ModeItem?>()
        val wifiItem = ModeItem(R.drawable.ic_link_mode_wifi, R.string.link_mode_wifi_text)
        val ethernetItem =
            ModeItem(R.drawable.ic_link_mode_ethernet, R.string.link_mode_ethernet_text)
        list.add(wifiItem)
        list.add(ethernetItem)
        return list
    }

    class MyAdapter(context: Context) : BaseRecyclerAdapter<ModeItem?>(context) {
        override fun convert(holder: RecyclerViewHolder?, item: ModeItem?, position: Int) {
            val imageView = holder?.findView<ImageView?>(R.id.img)
            val textView = holder?.findView<TextView?>(R.id.text)
            // For a null item, the bound views keep whatever a recycled row last showed.
            if (item != null) {
                imageView?.setImageResource(item.getImageResId())
                textView?.setText(item.getTextResId())
            }
        }

        override fun getItemLayoutId(): Int {
            return R.layout.fc_connectlist_item
        }
    }

    /**
     * Pairs a drawable id with a string id; the string id also decides the tap action.
     */
    class ModeItem(private val imgId: Int, private val textId: Int) {
        fun getImageResId(): Int {
            return imgId
        }

        fun getTextResId(): Int {
            return textId
        }
    }

    override fun createViewModel(): ConnectListViewMode<*> {
        return ConnectListViewMode<Any?>()
    }
}
