package com.galnotra.sdk.account.ui.view

import android.app.Activity
import android.app.AlertDialog
import android.widget.ArrayAdapter
import android.widget.ListView
import com.galnotra.sdk.R
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.ui.Alert

/**
 * Lists saved users (newest first, the first one selected) inside an [Alert]. [configure] gets
 * the builder, already holding the list, to add title and buttons and show it; [onNewLogin],
 * when given, adds a last row "use another account" that closes the picker and runs it.
 */
class AccountPicker(
    activity: Activity,
    users: List<AutoLoginUser>,
    onNewLogin: (() -> Unit)? = null,
    configure: (Alert.Builder, AccountPicker) -> Unit,
) {
    /** The user whose row is checked; null when the list is empty. */
    var selectedUser: AutoLoginUser? = users.firstOrNull()
        private set

    private var dialog: AlertDialog? = null

    init {
        val rows = users.map { AutoLoginUserDisplay.getUserDisplayName(it) }.toMutableList<CharSequence>()
        if (onNewLogin != null) rows += activity.getString(R.string.lilith_sdk_other_account)
        val list = ListView(activity)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_single_choice, rows)
        if (users.isNotEmpty()) list.setItemChecked(0, true)
        list.setOnItemClickListener { _, _, position, _ ->
            if (position < users.size) {
                selectedUser = users[position]
            } else {
                dismiss()
                onNewLogin?.invoke()
            }
        }
        val builder = object : Alert.Builder(activity) {
            override fun show(): AlertDialog = super.show().also { dialog = it }
        }
        configure(builder.setView(list), this)
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
