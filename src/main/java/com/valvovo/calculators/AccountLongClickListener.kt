/*
 * Handles a long press on an account book title. The default book shows a toast saying it cannot
 * be deleted, and any other book reveals its delete icon and puts the activity into edit mode.
 * Tapping that icon deletes the book's rows from the account table and resets the activity to the
 * default book, or shows a failure toast when no row matched.
 */
package com.valvovo.calculators

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dotools.umlibrary.UMPostUtils
import com.valvovo.calculators.account.AccountUtils

class AccountLongClickListener(private val activity: CalculatorActivity,
                               private val textView: TextView,
                               private val deleteView: ImageView,
                               private val context: Context) : View.OnLongClickListener {

    @SuppressLint("WrongConstant")
    override fun onLongClick(v: View): Boolean {
        // The default book is recognised by comparing the visible text with its localized name.
        if (textView.text.toString() == activity.getString(R.string.default_bookname)) {
            if (AccountUtils.isChineseLocale(activity.applicationContext)) {
                Toast.makeText(activity, activity.getString(R.string.default_bookname) + "不能删除", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, activity.getString(R.string.default_bookname) + " is couldn't delet", Toast.LENGTH_SHORT).show()
            }
        } else {
            deleteView.visibility = View.VISIBLE
            activity.editMode = true
            // A new delete listener is attached on every long press, replacing any earlier one on
            // this icon.
            deleteView.setOnClickListener(AccountDeleteListener(this))
        }
        return true
    }

    class AccountDeleteListener(private val parent: AccountLongClickListener) : View.OnClickListener {
        override fun onClick(v: View) {
            val activity = parent.activity
            // Rows are matched on the bookname column using the title's current text. delete
            // returns the number of removed rows, so zero means nothing matched.
            if (activity.database.delete("account", "bookname = ?", arrayOf(parent.textView.text.toString())) > 0) {
                UMPostUtils.onEvent(activity.applicationContext, "account_delete")
                activity.titleText.text = activity.getString(R.string.default_bookname)
                // The book list is reset to just the default book name before refreshList and
                // refreshTotal run.
                activity.container.removeAllViews()
                activity.categoryList.clear()
                activity.categoryList.add(activity.getString(R.string.default_bookname))
                activity.refreshList()
                activity.refreshTotal()
                activity.container.visibility = View.GONE
                activity.updateTitle(activity.applicationContext, activity.titleText.text.toString())
                // The title animator is pointed at the title view and replayed.
                activity.animator.target = activity.titleText
                activity.animator.start()
                activity.accountAdapter.items = activity.accountItems
                activity.accountAdapter.notifyDataSetChanged()
                System.gc()
            } else {
                Toast.makeText(parent.context, "删除失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
