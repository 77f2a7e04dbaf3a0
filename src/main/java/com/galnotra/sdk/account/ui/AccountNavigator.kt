/*
 * Shows the SDK's account dialogs on top of the game's activity. Each screen collects input in an
 * AlertDialog, calls AccountService, and wraps its callback with onMainThread, so toasts and
 * follow-up dialogs run on the UI thread. Screens lead into each other: a failed auto login or an
 * empty account list falls back to the login dialog, and the profile leads to bind and switch.
 * Bind in turn leads to the email dialog, or to a third-party authorize followed by bind. Results
 * reach the game through the service and broadcasts, while the dialogs only toast the error code.
 */
package com.galnotra.sdk.account.ui

import android.app.Activity
import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.AccountServiceFactory
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.interfaces.account.BindFailResult
import com.galnotra.sdk.account.interfaces.account.SendCodeResult
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.account.login.mno.MnoLoginManager
import com.galnotra.sdk.account.ui.view.AccountPicker
import com.galnotra.sdk.account.ui.view.AutoLoginUserDisplay
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.constant.SendCodeScene
import com.galnotra.sdk.common.constant.SendCodeType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.onMainThread
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast

/**
 * The account screens, as plain dialogs over the game's activity. They call the account API
 * ([AccountService]); login and bind results reach the game through that API (SDKObserver), the
 * dialogs only show a short notice on failure.
 */
object AccountNavigator {
    private const val TAG = "AccountNavigator"

    /**
     * The service is looked up on every use rather than cached, so it is whatever
     * AccountServiceFactory.instance holds at call time.
     */
    private val service: AccountService
        get() = AccountServiceFactory.instance

    /**
     * What the switch-account screen offers: the current user among the saved ones, a new login,
     * and in the login dialog guest, email and third-party logins.
     */
    class SwitchAccountOptions(
        val showCurrentUser: Boolean,
        val showNewLogin: Boolean,
        val showGuest: Boolean,
        val showEmail: Boolean,
        val showThirdParty: Boolean,
    )

    /**
     * Every option is on; auto login and the profile's switch button use it, so those paths offer
     * every login type.
     */
    private val ALL = SwitchAccountOptions(true, true, true, true, true)

    /** Logs in the user that logged in last; with none saved, or when that fails, the login dialog. */
    fun showAutoLogin(activity: Activity) {
        /**
         * Only the last saved user is tried here; other saved users are reached through
         * showSwitchAccount.
         */
        val user = AutoLoginUtil.lastAutoLoginUser
        if (user == null) {
            showLogin(activity, ALL)
            return
        }
        /**
         * The callback handles only failure; success needs no dialog because UserManager already
         * notifies the game's observers.
         */
        service.autoLogin(activity, user, ResultCallback<User, ExtraInfo> { result ->
            if (result is CallResult.Error) {
                LLog.w(TAG, "auto login failed: ${result.code}")
                // Any error code leads to the full login dialog.
                showLogin(activity, ALL)
            }
        }.onMainThread())
    }

    /** The saved users (AccountPicker): the chosen one logs in; or a new login. */
    fun showSwitchAccount(activity: Activity, options: SwitchAccountOptions) {
        // This is null when nobody is logged in, so then no saved user is filtered out.
        val current = UserManager.getInstance().currentUser?.appUid
        // With showCurrentUser false, the logged-in account is removed from the list.
        val users = AutoLoginUtil.reversedAutoLoginUsers
            .filter { options.showCurrentUser || it.appUid != current }
        // With nothing to pick, the login dialog opens directly with the same options.
        if (users.isEmpty()) {
            showLogin(activity, options)
            return
        }
        // The lambda is passed only when showNewLogin is set; otherwise AccountPicker gets null.
        val onNewLogin: (() -> Unit)? = if (options.showNewLogin) ({ showLogin(activity, options) }) else null
        // The positive button logs in picker.selectedUser; with no selection it does nothing.
        AccountPicker(activity, users, onNewLogin) { alert, picker ->
            alert.setTitle(R.string.lilith_sdk_select_account)
                .setCloseButton(true)
                .setPositiveButton(R.string.lilith_sdk_new_login) { _, _ ->
                    picker.selectedUser?.let { service.autoLogin(activity, it, loginResult(activity)) }
                }.show()
        }
    }

    /** Binds an email to the current user: email, code, send-code and bind. */
    fun showBindEmail(activity: Activity) {
        // The BIND scene also makes showEmailDialog broadcast the send-code results.
        showEmailDialog(activity, R.string.lilith_sdk_bind_email_title, R.string.lilith_sdk_bind, SendCodeScene.BIND) { params ->
            service.bind(activity, params, ResultCallback<Unit, BindFailResult> { result ->
                if (result is CallResult.Error) {
                    // Email binds broadcast their outcome through CommSendBroadcast as well as
                    // showing a toast; third-party binds in bindThirdParty only toast.
                    CommSendBroadcast.getInstance().sendBindEmailFailBroadcast(activity, result.code)
                    failed(activity, result.code)
                } else {
                    CommSendBroadcast.getInstance().sendBindEmailSuccessBroadcast(activity)
                    toast(activity, activity.getString(R.string.lilith_sdk_bind_success))
                }
            }.onMainThread())
        }
    }

    /**
     * Binds one of the installed third-party types the current user has not bound
     * ([includeEmail]: email too).
     */
    fun showBind(activity: Activity, includeEmail: Boolean) {
        // With no current user, this returns after a not-logged-in toast.
        val user = currentUserOrNotice(activity) ?: return
        val types = mutableListOf<LoginType>()
        // Email is offered only when neither TYPE_LILITH_LOGIN nor TYPE_EMAIL_LOGIN is bound (see
        // hasEmail).
        if (includeEmail && !hasEmail(user)) {
            types += LoginType.TYPE_EMAIL_LOGIN
        }
        // Installed types the user already has are dropped; for example, with types A and B
        // installed and B bound, only A is listed, plus email when allowed.
        types += service.getAvailableLoginTypes().filter { !user.userInfo.containsLoginType(it) }
        if (types.isEmpty()) {
            toast(activity, activity.getString(R.string.lilith_sdk_nothing_to_bind))
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.lilith_sdk_bind_title)
            .setItems(types.map { AutoLoginUserDisplay.typeName(it) }.toTypedArray()) { _, which ->
                val type = types[which]
                // The index maps back through types. Email needs a code, so it opens the email
                // dialog; the other types authorize first and then bind.
                if (type == LoginType.TYPE_EMAIL_LOGIN) showBindEmail(activity) else bindThirdParty(activity, type)
            }
            .setNegativeButton(R.string.lilith_sdk_hint_cancel, null)
            .show()
    }

    /** The current account and its bound types; binding and switching from there. */
    fun showProfile(activity: Activity) {
        val user = currentUserOrNotice(activity) ?: return
        // Types with an empty display name are dropped, and distinct merges types that show the
        // same name.
        val bound = user.userInfo.boundLoginTypes.map { AutoLoginUserDisplay.typeName(it) }
            .filter { it.isNotEmpty() }.distinct().joinToString(", ")
        // The user is wrapped as an AutoLoginUser to reuse the display name given to saved users.
        val name = AutoLoginUserDisplay.getUserDisplayName(AutoLoginUser(user.appUid, user.appToken, user.loginType))
        AlertDialog.Builder(activity)
            .setTitle(R.string.lilith_sdk_profile_title)
            .setMessage("$name\n" + activity.getString(R.string.lilith_sdk_profile_bound, bound))
            .setPositiveButton(R.string.lilith_sdk_bind_title) { _, _ -> showBind(activity, true) }
            .setNeutralButton(R.string.lilith_sdk_switch_account) { _, _ -> showSwitchAccount(activity, ALL) }
            .setNegativeButton(R.string.lilith_sdk_hint_cancel, null)
            .show()
    }

    /**
     * Deletes the current account on the server (domestic builds confirm with the real name and
     * ID number) and logs the user out.
     */
    fun showDeleteAccount(activity: Activity) {
        // This only checks for a logged-in user and toasts when there is none; the user itself is
        // not needed.
        currentUserOrNotice(activity) ?: return
        val domestic = !SDKConfig.isForeign
        // Both fields are always built, but they are added to the dialog only in domestic builds.
        val name = input(activity, R.string.lilith_sdk_real_name_hint, InputType.TYPE_CLASS_TEXT)
        val id = input(activity, R.string.lilith_sdk_id_number_hint, InputType.TYPE_CLASS_TEXT)
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.lilith_sdk_delete_account_title)
            .setMessage(R.string.lilith_sdk_delete_account_message)
        if (domestic) {
            builder.setView(column(activity, name, id))
        }
        builder.setPositiveButton(R.string.lilith_sdk_delete_account_confirm) { _, _ ->
            val realName = if (domestic) name.text.toString().trim() else null
            // Overseas builds pass null for both values; domestic builds send the trimmed text,
            // which may be empty.
            val idNumber = if (domestic) id.text.toString().trim() else null
            // Success only shows a toast; no login dialog follows.
            service.cancelAccount(realName, idNumber, ResultCallback<Unit, Unit> { result ->
                if (result is CallResult.Error) {
                    failed(activity, result.code)
                } else {
                    toast(activity, activity.getString(R.string.lilith_sdk_account_delete))
                }
            }.onMainThread())
        }.setNegativeButton(R.string.lilith_sdk_hint_cancel, null).show()
    }

    /**
     * The login dialog: guest, email + code, the third-party types installed and, when a carrier
     * service is ready, one-key login.
     */
    private fun showLogin(activity: Activity, options: SwitchAccountOptions) {
        // The order is guest, email, installed third-party types, then one-key; the index chosen
        // in setItems maps back through this list.
        val types = mutableListOf<LoginType>()
        if (options.showGuest) types += LoginType.TYPE_QUICK_LOGIN
        if (options.showEmail) types += LoginType.TYPE_EMAIL_LOGIN
        if (options.showThirdParty) types += service.getAvailableLoginTypes()
        val oneKey = MnoLoginManager.getInstance()
        // One-key is added whenever the carrier service is available, whatever the options say.
        if (oneKey.isAvailable()) types += oneKey.loginType
        AlertDialog.Builder(activity)
            .setTitle(R.string.lilith_sdk_new_login)
            .setItems(types.map { AutoLoginUserDisplay.typeName(it) }.toTypedArray()) { _, which ->
                when (val type = types[which]) {
                    LoginType.TYPE_QUICK_LOGIN -> service.quickLogin(activity, loginResult(activity))
                    LoginType.TYPE_EMAIL_LOGIN -> showEmailDialog(
                        activity, R.string.lilith_sdk_new_login, R.string.lilith_sdk_new_login, SendCodeScene.LOGIN
                    ) { service.accountLogin(activity, it, loginResult(activity)) }
                    // The one-key type is matched by value before else, so it goes to oneKeyLogin
                    // instead of thirdPartyLogin.
                    oneKey.loginType -> oneKeyLogin(activity, oneKey)
                    else -> service.thirdPartyLogin(activity, type, loginResult(activity))
                }
            }
            .setNegativeButton(R.string.lilith_sdk_hint_cancel, null)
            .show()
    }

    /** The carrier's auth page (preAuth), then a login with its token; its error is a failed login. */
    private fun oneKeyLogin(activity: Activity, oneKey: MnoLoginManager) {
        // The carrier auth runs first. Its failure never reaches a login call, so it is reported
        // to UserManager here, which gives observers a failed login as well.
        oneKey.preAuth(activity, ResultCallback<AuthorizationParams, Unit> { result ->
            when (result) {
                is CallResult.Error -> {
                    UserManager.getInstance().onLoginFailed(oneKey.loginType, result.code)
                    failed(activity, result.code)
                }
                is CallResult.Success -> service.accountLogin(activity, accountParams(result.value), loginResult(activity))
            }
        }.onMainThread())
    }

    /**
     * Adapts authorization output to IAccountParams, so one-key login and third-party bind can
     * reuse accountLogin and bind; the params map is returned as it is.
     */
    private fun accountParams(auth: AuthorizationParams) = object : IAccountParams {
        override val loginType: LoginType = auth.loginType
        override fun toRequestParams(): Map<String, String> = auth.params
    }

    private fun bindThirdParty(activity: Activity, type: LoginType) {
        // Two steps: authorize produces the credentials, then bind sends them; each callback is
        // posted to the main thread.
        service.authorize(activity, type, ResultCallback<AuthorizationParams, Unit> { result ->
            when (result) {
                is CallResult.Error -> failed(activity, result.code)
                is CallResult.Success -> service.bind(activity, accountParams(result.value), ResultCallback<Unit, BindFailResult> { bound ->
                    if (bound is CallResult.Error) failed(activity, bound.code)
                    else toast(activity, activity.getString(R.string.lilith_sdk_bind_success))
                }.onMainThread())
            }
        }.onMainThread())
    }

    /** Email, code, a send-code button (which keeps the dialog open) and [confirm]. */
    private fun showEmailDialog(
        activity: Activity, title: Int, confirm: Int, scene: SendCodeScene,
        onConfirm: (EmailLoginParams) -> Unit,
    ) {
        val email = input(activity, R.string.lilith_sdk_email_hint,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val code = input(activity, R.string.lilith_sdk_code_hint, InputType.TYPE_CLASS_NUMBER)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(column(activity, email, code))
            .setNeutralButton(R.string.lilith_sdk_send_code, null)
            .setPositiveButton(confirm) { _, _ ->
                onConfirm(EmailLoginParams().apply {
                    // The text is trimmed, but empty fields are not rejected here; they reach
                    // onConfirm as empty strings.
                    account = email.text.toString().trim()
                    this.code = code.text.toString().trim()
                })
            }
            .setNegativeButton(R.string.lilith_sdk_hint_cancel, null)
            .show()
        // The listener is attached after show() and not through the builder, because a builder
        // button closes the dialog on click; this way the user can enter the code afterwards.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
            // Each press sends another request with the current email text.
            service.sendCode(email.text.toString().trim(), SendCodeType.EMAIL, scene,
                ResultCallback<SendCodeResult, Unit> { result ->
                    val bindScene = scene == SendCodeScene.BIND
                    if (result is CallResult.Error) {
                        // Code broadcasts go out only in the bind scene; in the login scene there
                        // is only a toast.
                        if (bindScene) CommSendBroadcast.getInstance().sendEmailCodeFailBroadcast(activity, result.code)
                        failed(activity, result.code)
                    } else {
                        if (bindScene) CommSendBroadcast.getInstance().sendEmailCodeSuccessBroadcast(activity)
                        toast(activity, activity.getString(R.string.lilith_sdk_code_sent))
                    }
                }.onMainThread())
        }
    }

    /**
     * Shared login callback: only failures get a toast, since UserManager tells the game's
     * observers of success.
     */
    private fun loginResult(activity: Activity) = ResultCallback<User, ExtraInfo> { result ->
        if (result is CallResult.Error) failed(activity, result.code)
    }.onMainThread()

    /**
     * Either type counts as having an email, matching the types for which UserManager.fillUserInfo
     * sets bindEmail.
     */
    private fun hasEmail(user: User) = user.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN) ||
            user.userInfo.containsLoginType(LoginType.TYPE_EMAIL_LOGIN)

    private fun currentUserOrNotice(activity: Activity): User? {
        val user = UserManager.getInstance().currentUser
        if (user == null) toast(activity, activity.getString(R.string.lilith_sdk_not_logged_in))
        return user
    }

    /**
     * hint is a string resource id and type an InputType flag combination.
     */
    private fun input(activity: Activity, hint: Int, type: Int) = EditText(activity).apply {
        setHint(hint)
        inputType = type
    }

    private fun column(activity: Activity, vararg fields: EditText) = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        fields.forEach { addView(it) }
    }

    private fun failed(activity: Activity, code: Int) {
        // The error code fills the format argument of lilith_sdk_account_failed.
        toast(activity, activity.getString(R.string.lilith_sdk_account_failed, code))
    }

    private fun toast(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}
