/*
 * Lets the user choose favourite long-audio tags in a grid dialog and saves the choice.
 * fetchTagsAndShow loads the tags off the main thread, then builds the dialog with the given width
 * and shows it over the current fragment. onViewCreated wires up the grid, the buttons and the
 * count label, and onResume sizes the window. TagSelectAdapter flips each tag's selected field in
 * place, so getSelectedTagIds reflects the latest taps. Confirm sends the selected ids to the
 * server.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding.TagSelectDialogBinding
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi
import com.zaltatro.ultimatetv.entity.LongAudioTag
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * itemWidth becomes the window width in onResume. tags is both the grid's data and the record of
 * which tags are selected.
 */
class TagSelectDialog(private val itemWidth: Int = 0, var tags: List<LongAudioTag> = emptyList()): AbsDriveDialogFragment() {

    /**
     * Assigned in onCreateView, so reading it earlier throws.
     */
    lateinit var binding: TagSelectDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Recreated by the system: the width and the tags are gone, so close.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the window's size is set in onResume instead of by layout
        // params from a container.
        binding = TagSelectDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
    @SuppressLint("SetTextI18n")
    private fun initView() {
        // 横屏4列，竖屏3列
        binding.recyclerView.layoutManager =
            GridLayoutManager(context, if (SystemUtil.isLandScape()) 4 else 3)
        binding.cancelButton.setOnClickListener {
            dismiss()
        }
        // The dialog closes on success and stays open on failure. The change broadcast goes out only on
        // success.
        binding.confirmButton.setOnClickListener {
            // 提交选中的标签，成功后发送广播
            val selectedTags = getSelectedTagIds()
            // The request runs on the io scheduler, and both callbacks run on the main thread,
            // where views can be updated and the dialog dismissed. Each tap on confirm starts a
            // new request.
            UltimateLongAudioApi.setFavTag(selectedTags).subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { _ ->  // success
                    BroadcastUtil.sendBroadcast(Intent("ACTION_LONG_AUDIO_DIY_CHANGE"))
                    dismiss()
                }, { _ -> // fail
                    ToastUtil.makeText(KGCommonApplication.getContext(), true, -1, "保存失败，请稍后重试", 0).show()
                }
            )
        }
        // 设置Recyclerview的adapter
        val adapter = TagSelectAdapter(tags, object : TagSelectAdapter.OnSelectionChangedListener {
            override fun onSelectionChanged() { // 监听选中的变化，修改完成的数量
                // Recounts the whole list on each toggle. For example, three tags with selected 1
                // show 完成 (3个).
                binding.confirmButton.text = "完成 (${getSelectedTagIds().size}个)"
            }
        })
        binding.recyclerView.adapter = adapter
        binding.confirmButton.text = "完成 (${getSelectedTagIds().size}个)" // 初始化button选中的数量
    }

    /**
     * Keeps the list's order and counts only tags whose selected is exactly 1. If no tag is
     * selected, the result is an empty list, and confirm still sends it.
     */
    private fun getSelectedTagIds(): List<String> {
        val selectedIds = mutableListOf<String>()
        tags.forEach { tag ->
            if (tag.selected == 1) {
                selectedIds.add(tag.tagId)
            }
        }
        return selectedIds
    }

    override fun onResume() {
        super.onResume()
        // If the dialog or its window is null, the size is left as it was.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = itemWidth
            params.height = WindowManager.LayoutParams.WRAP_CONTENT  // 高度随内容
            window.attributes = params
            // A transparent window background leaves only the layout's own background visible.
            window.setBackgroundDrawableResource(R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so binding is already set.
        initView()
    }

    companion object {
        /**
         * Both callbacks run on the main thread, so the dialog can be shown directly from them.
         */
        fun fetchTagsAndShow(itemWidth: Int) {
            UltimateLongAudioApi.getFavTag()
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Nothing is shown if the response, its data or its list is null. An empty
                    // list still opens a dialog with no tags.
                    it?.data?.list?.let { list ->
                        TagSelectDialog(itemWidth, list)
                            .apply {
                                setStyle(STYLE_NORMAL, R.style.NewUiDialogTheme)
                            }
                            .show(FragmentLauncher.getCurrentFragment().childFragmentManager, "ActivityResultDialog")
                    }
                }, { 
                    // On failure only a log line and a toast appear, and no dialog opens.
                    KGLog.d("LongAudioDiyDialog", "E= ${it}")
                    ToastUtil.makeText(KGCommonApplication.getContext(), true,-1, "定制首页接口异常，请稍后重试", 0).show()
                })
        }
    }
}
