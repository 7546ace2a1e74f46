/*
 * Builds the sheet's whole content in code: onCreateView stacks an optional header above a
 * RecyclerView grid, and readOptions fills the grid from the arguments that newInstance writes.
 * Each row's click goes through deliver, which picks a listener, reports the option with this
 * fragment's tag and dismisses the sheet. Every input travels in the arguments Bundle except the
 * listener, which is set only on the instance newInstance returns.
 */
package com.android.newmusic.options.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.sheet.BaseFragment
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem

/**
 * Bottom sheet that lists options (the visible items of menu resources, or single entries) and
 * reports the picked one to [optionListener], then closes. Arguments: "options"
 * (ArrayList<MenuOptionItem>), "layout" (row layout with @android:id/text1 and @android:id/icon),
 * "columns", "header" (title text) and "header_layout_res" (layout with @android:id/text1).
 */
class OptionsBottomSheet : BaseFragment() {

    interface OptionListener {
        fun onOptionSelected(tag: String?, option: MenuOption)
    }

    var optionListener: OptionListener? = null

    /** The same listener as [optionListener]. */
    var listener: OptionListener?
        get() = optionListener
        set(value) {
            optionListener = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        val header = args.getString(KEY_HEADER)
        val headerLayout = args.getInt(KEY_HEADER_LAYOUT, 0)
        // The header is added only when both a text and a layout id are given; a layout without
        // text1 still shows, just without the text.
        if (header != null && headerLayout != 0) {
            val headerView = inflater.inflate(headerLayout, root, false)
            headerView.findViewById<TextView>(android.R.id.text1)?.text = header
            root.addView(headerView)
        }
        val list = RecyclerView(requireContext())
        // A columns value below 1 is raised to 1, so 0 or a negative count still gives a
        // one-column list.
        list.layoutManager = GridLayoutManager(requireContext(), args.getInt(KEY_COLUMNS, 1).coerceAtLeast(1))
        list.adapter = OptionAdapter(readOptions(), args.getInt(KEY_LAYOUT))
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    /** Menu resources give their visible items in order; single entries are added as they are. */
    fun readOptions(): List<MenuOption> {
        val options = ArrayList<MenuOption>()
        // Without an options list in the arguments, the sheet shows no rows.
        val items = requireArguments().getParcelableArrayList<MenuOptionItem>(KEY_OPTIONS) ?: return options
        for (holder in items) {
            val menuRes = holder.position
            if (menuRes != null) {
                // PopupMenu serves only to supply a Menu and a MenuInflater; its anchor view is
                // created here and never added to a layout.
                val popup = PopupMenu(requireContext(), View(requireContext()))
                val menu: Menu = popup.menu
                popup.menuInflater.inflate(menuRes, menu)
                for (i in 0 until menu.size()) {
                    val item = menu.getItem(i)
                    // Hidden items are skipped and a null title becomes an empty string. Menu
                    // order is kept, so items A, hidden B and C give rows A and C.
                    if (item.isVisible) options.add(MenuOption(item.itemId, item.title ?: "", item.icon))
                }
            } else {
                // An entry with neither a menu resource nor an item is skipped.
                val entry = holder.item ?: continue
                // badge is a drawable resource id; without one the option has no icon, and its row
                // hides the icon view.
                val icon = entry.badge?.let { ContextCompat.getDrawable(requireContext(), it) }
                options.add(MenuOption(entry.id, entry.title, icon))
            }
        }
        return options
    }

    /** The set listener, else a parent fragment or host activity that implements OptionListener. */
    fun deliver(option: MenuOption) {
        // For example, with no listener set and a host activity that implements OptionListener,
        // the activity receives the pick.
        val target = optionListener ?: (parentFragment as? OptionListener) ?: (activity as? OptionListener)
        target?.onOptionSelected(tag, option)
        // The sheet closes even when no listener was found; the state-loss variant lets it dismiss
        // after the host has saved its state.
        dismissAllowingStateLoss()
    }

    inner class OptionAdapter(val options: List<MenuOption>, val layoutRes: Int) : RecyclerView.Adapter<OptionHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
            OptionHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            val option = options[position]
            holder.title?.text = option.title
            holder.icon?.setImageDrawable(option.icon)
            // GONE rather than INVISIBLE, so rows without an icon don't keep the icon's space.
            holder.icon?.visibility = if (option.icon == null) View.GONE else View.VISIBLE
            // The click listener is replaced at every bind, so a recycled row always reports the
            // option it now shows.
            holder.itemView.setOnClickListener { deliver(option) }
        }

        override fun getItemCount(): Int = options.size
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are nullable because a row layout may lack either id, and binding then skips
         * that view.
         */
        val title: TextView? = view.findViewById(android.R.id.text1)
        val icon: ImageView? = view.findViewById(android.R.id.icon)
    }

    companion object {
        const val KEY_OPTIONS = "options"
        const val KEY_LAYOUT = "layout"
        const val KEY_COLUMNS = "columns"
        const val KEY_HEADER = "header"
        const val KEY_HEADER_LAYOUT = "header_layout_res"

        /**
         * JvmOverloads gives Java callers overloads that drop trailing defaults, such as
         * newInstance(options, layoutRes).
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            options: ArrayList<MenuOptionItem>,
            layoutRes: Int,
            columns: Int = 1,
            header: String? = null,
            headerLayoutRes: Int = 0,
            listener: OptionListener? = null
        ): OptionsBottomSheet {
            val sheet = OptionsBottomSheet()
            val args = Bundle()
            args.putParcelableArrayList(KEY_OPTIONS, options)
            args.putInt(KEY_LAYOUT, layoutRes)
            args.putInt(KEY_COLUMNS, columns)
            args.putString(KEY_HEADER, header)
            args.putInt(KEY_HEADER_LAYOUT, headerLayoutRes)
            sheet.arguments = args
            // The listener is not in the arguments Bundle, so only this instance carries it;
            // without it, deliver falls back to the parent fragment or activity.
            sheet.optionListener = listener
            return sheet
        }
    }
}
